/*
 * Text input for chat during a call. textWatcher enables the send button only while the field has
 * non-whitespace text. onSendClick sends through the CallFragment held as the callback, or ends
 * the call when there is no room. The constructor inflates nothing, so sendButton and editText
 * must be assigned before the watcher or onSendClick runs.
 */
package live.vego.me.wedgit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import app.call.ui.CallFragment;

import live.vego.me.R;

public class ChatMeetBox extends FrameLayout {

    public View contentView;
    public Context context;

    public ImageButton sendButton;
    public SwitchButton switchButton;
    public EditText editText;
    public ChatMeetBoxCallback callback;

    public ChatMeetBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;

    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().trim().length() > 0 ) {
                // State changes only on a transition, so typing more characters does not re-set a
                // button that is already enabled.
                if (!sendButton.isEnabled()) {
                    sendButton.setEnabled(true);
                    sendButton.setClickable(true);
                }
            } else {
                if (sendButton.isEnabled()) {
                    sendButton.setEnabled(false);
                    sendButton.setClickable(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public final void onSendClick(View view) {
        String message = editText.getText().toString();
        // Needs at least two characters after removing spaces: "a " leaves 1 and is rejected,
        // while "hi" passes.
        if (message.replace(" ", "").length() < 2) {
            Toast.makeText(context, context.getResources().getString(R.string.msg_too_short), Toast.LENGTH_SHORT).show();
            return;
        }
        // The callback must be a CallFragment; the empty interface marks the type but offers no
        // methods.
        CallFragment callFragment = ((CallFragment) callback);
        if (callFragment.callRoom != null) {
            callFragment.chatController.sendText(message, callFragment.callRoom.roomId);
        }else {
            // With no room the text is not sent, yet the field below is still cleared.
            callFragment.endCall();
        }
        editText.setText("");
    }

    public void setCallback(ChatMeetBoxCallback callback) {
        this.callback = callback;
    }

    public interface ChatMeetBoxCallback {
    }
}
