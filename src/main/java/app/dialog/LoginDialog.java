/*
 * Shows an untitled, non-cancelable login dialog and passes the typed user id and password to the
 * LoginListener given at construction. Each field must be at least three characters long. A failed
 * check shows a short toast, moves focus to that field and leaves the dialog open. A passing check
 * calls the listener and then dismisses. The close button dismisses without calling the listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import live.vego.me.R;

public class LoginDialog extends Dialog {

    public final Context context;
    public final LoginListener listener;
    public ImageView closeButton;
    public EditText userIdInput, passwordInput;
    public RelativeLayout loginButton;

    public LoginDialog(Context context, final LoginListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_dialog);

        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(false);

        closeButton = findViewById(R.id.LoginDialog_closeBtn);
        userIdInput = findViewById(R.id.LoginDialog_editTextUserId);
        passwordInput = findViewById(R.id.LoginDialog_editTextPassword);
        loginButton = findViewById(R.id.LoginDialog_loginBtn);

        closeButton.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });

        loginButton.setOnClickListener(this::onLoginClick);
    }

    /**
     * The user id is checked before the password, so at most one toast appears per click. Example:
     * id "ab" stops at the first check; id "abc" with password "12" reaches the second check and
     * focuses the password field.
     */
    public final void onLoginClick(View view) {
        if (userIdInput.getText().length() < 3) {
            app.util.SharedHelpers.showToast(context, R.string.please_enter_valid_userId, context, Toast.LENGTH_SHORT);
            userIdInput.requestFocus();
            return;
        } else if (passwordInput.getText().length() < 3) {
            app.util.SharedHelpers.showToast(context, R.string.please_enter_valid_password, context, Toast.LENGTH_SHORT);
            passwordInput.requestFocus();
            return;
        } else {
            // The listener runs before dismiss, so it still sees the dialog showing.
            listener.onLoginClick(userIdInput.getText().toString(), passwordInput.getText().toString());
        }

        if (isShowing()) {
            dismiss();
        }

    }

    /**
     * Receives the text of both fields as entered, each at least three characters long.
     */
    public interface LoginListener {
        void onLoginClick(String userId, String password);
    }
}
