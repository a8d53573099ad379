/*
 * Confirmation dialog shown before leaving a call. OK only calls listener.onExit, while Cancel or
 * the back key just close the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import live.vego.me.R;
import app.call.ui.CallExitListener;

public class ExitCallDialog extends Dialog {
    public final ExitCallListener listener;
    public View okButton, cancelButton;

    public ExitCallDialog(Context context, ExitCallListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exit_call_dialog);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The dialog is cancelable, so the back key dismisses it without calling onExit.
        setCancelable(true);
        okButton = findViewById(R.id.ExitCallDialog_okeyBtn);
        cancelButton = findViewById(R.id.ExitCallDialog_cancelBtn);

        // OK does not dismiss the dialog, so it stays open unless onExit closes it or ends the
        // screen behind it.
        okButton.setOnClickListener(v -> listener.onExit());
        cancelButton.setOnClickListener(v -> dismiss());
    }

    /**
     * Listener interface
     */
    public interface ExitCallListener {
        void onExit();
    }
}
