/*
 * Chat input bar that inflates chat_box_view and shows either the send button or the audio, media
 * and emoji buttons, depending on whether the field holds non-whitespace text. Taps are routed to
 * the callback. Sending goes through ChatActivity.sendText with the activity carried by the
 * callback, so setCallback must receive a ChatBoxCallbacks before any button is tapped.
 */
package live.vego.me.wedgit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.listener.ChatBoxCallbacks;

import live.vego.me.Activites.ChatActivity;
import live.vego.me.R;

public class ChatBoxView extends FrameLayout {

    public ChatBoxCallback callback;
    public Context context;
    public EditText editText;
    public View sendTextButton;
    public View audioButton;
    public View sendMediaButton;
    public View giftButton;
    public View sendEmojiButton;

    public View rootView;

    public ChatBoxView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        this.context = context;
        // Inflated with no parent, so the layout is attached only by addView at the end of the
        // constructor; the child lookups below work on the detached tree.
        this.rootView = inflate(getContext(), R.layout.chat_box_view,null);

        sendTextButton = rootView.findViewById(R.id.ChatBoxView_sendTextBtn);
        audioButton = rootView.findViewById(R.id.ChatBoxView_audioBtn);
        sendMediaButton = rootView.findViewById(R.id.ChatBoxView_sendMediaBtn);
        sendEmojiButton = rootView.findViewById(R.id.ChatBoxView_sendEmojiBtn);
        editText = rootView.findViewById(R.id.ChatBoxView_editText);
        giftButton = rootView.findViewById(R.id.ChatBoxView_giftBtn);

        // textWatcher is a field initializer, which runs after super() and before this body, so it
        // is already set here.
        editText.addTextChangedListener(textWatcher);
        sendTextButton.setOnClickListener(v -> {
            sendMessage();
        });
        // A null callback throws here.
        audioButton.setOnClickListener(v -> {callback.onAudioClick();});
        sendMediaButton.setOnClickListener(v -> {callback.onMediaClick();});
        sendEmojiButton.setOnClickListener(v -> {callback.onEmojiClick();});
        giftButton.setOnClickListener(v -> {callback.onGiftClick();});

        addView(rootView);
    }

    public final void sendMessage(){
        String message = editText.getText().toString();
        // Only space characters are stripped for this check: "   " shows the too-short toast,
        // while "a b" (length 2 after stripping) is sent.
        if (message.replace(" ","").length() < 1){
            Toast.makeText(context, context.getResources().getString(R.string.msg_too_short), Toast.LENGTH_SHORT).show();
            return;
        }
        // The callback is cast to ChatBoxCallbacks to reach its activity; any other
        // ChatBoxCallback implementation fails here with ClassCastException.
        ChatActivity.sendText(((ChatBoxCallbacks) callback).activity, message);

        // Clearing the field fires textWatcher, which hides the send button and brings back the
        // audio, media and emoji buttons.
        editText.setText("");
    }

    public void setCallback(ChatBoxCallback callback) {
        this.callback = callback;
    }

    public void setEnableFloat(boolean state){
    }
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // trim() also drops tabs and newlines, so whitespace-only text keeps the idle buttons;
            // the gift button is never toggled.
            if (s.toString().trim().length() > 0) {
                sendTextButton.setVisibility(VISIBLE);
                audioButton.setVisibility(GONE);
                sendMediaButton.setVisibility(GONE);
                sendEmojiButton.setVisibility(GONE);
            } else {
                sendTextButton.setVisibility(GONE);
                audioButton.setVisibility(VISIBLE);
                sendMediaButton.setVisibility(VISIBLE);
                sendEmojiButton.setVisibility(VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public interface ChatBoxCallback {
        void onAudioClick();

        void onEmojiClick();

        void onGiftClick();

        void onMediaClick();
    }
}
