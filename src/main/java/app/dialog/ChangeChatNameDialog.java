/*
 * Title-less, cancelable dialog for renaming a chat. showWithName puts the current name in the
 * text field, stores the callback, shows the dialog and focuses the field. The cancel button only
 * dismisses. The change button hands the work to ChatNameSaveListener, which reads messageInput
 * and callback straight from this dialog, so showWithName has to run before a change click can
 * succeed.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;

import live.vego.me.R;

public class ChangeChatNameDialog extends Dialog {
    public RelativeLayout changeBtn;
    public RelativeLayout cancelBtn;
    public EditText messageInput;
    /**
     * Null until showWithName sets it; a change click before that fails inside the save listener
     * when it reads the callback's activity.
     */
    public ChatNameCallback callback;

    public ChangeChatNameDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.change_chat_name_dialog);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);

        messageInput = findViewById(R.id.ChangeChatName_editText);

        changeBtn = findViewById(R.id.ChangeChatName_changeBtn);
        cancelBtn = findViewById(R.id.ChangeChatName_cancelBtn);
        cancelBtn.setOnClickListener(v -> dismiss());

        changeBtn.setOnClickListener(new ChatNameSaveListener(this));
    }

    /**
     * The callback must be a ChatRenameCallback, because the save listener casts it without a type
     * check.
     */
    public void showWithName(String name, ChatNameCallback callback) {
        messageInput.setText(name);
        this.callback = callback;
        super.show();
        // Focus is requested after show, once the dialog's window exists.
        messageInput.requestFocus();
    }

    public interface ChatNameCallback {

    }
}
