/*
 * Full-width notice whose only ways out are one retry button and the back key. Each path closes
 * the dialog first and then calls the listener: onRetry from the button through
 * NoInternetRetryClickListener, and onClose from the back key.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import live.vego.me.R;

/**
 * Non-cancelable dialog that reports either retry or close to its listener.
 */
public class NoInternetDialog extends Dialog {

    /**
     * Must not be null: both the retry handler and the back-key handler call it without a check.
     */
    public NoInternetListener listener;

    public NoInternetDialog(@NonNull Context context, NoInternetListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.no_internet_dialog);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches do not close the dialog.
        setCancelable(false);
        LinearLayout retryBtn = findViewById(R.id.NoInternetDialog_retryBtn);
        retryBtn.setOnClickListener(new NoInternetRetryClickListener(this));
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog and counts as a close. Returning true consumes the
                // key, so the default cancel does not run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    NoInternetDialog.this.dismiss();
                    listener.onClose();
                    return true;
                }
                // Other keys return false and keep the dialog's normal handling.
                return false;
            }
        });
    }

    public interface NoInternetListener {

        void onRetry();

        void onClose();

    }

}
