/*
 * Small wrap-content dialog telling the user a login is needed, with a close button and a login
 * button handled by LoginRedirectListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import live.vego.me.R;

public class LoginRequireDialog extends Dialog {

    public final Context context;

    public LoginRequireDialog(Context context) {
        super(context);
        // LoginRedirectListener reads this context to start LoginActivity.
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_require_dialog);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Back also closes it, like the close button.
        setCancelable(true);

        ImageView close = findViewById(R.id.loginRequireDialog_closeBtn);
        close.setOnClickListener(v -> dismiss());

        TextView login = findViewById(R.id.loginRequireDialog_loginBtn);
        // The login button only acts for a device account (points 0).
        login.setOnClickListener(new LoginRedirectListener(this));
    }
}
