/*
 * Builds an untitled dialog whose OK button only dismisses; the dismiss listener then calls
 * callback.onClose, so every way of closing ends in the same notification.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;

import live.vego.me.R;

/**
 * Shown to a user when a test meet ends. Closing it tells callback, which resumes matching.
 */
public class DidMeetFemaleDialog extends Dialog {
    /**
     * Set after construction by the caller; null is allowed and simply skips the notification.
     */
    public DidMeetFemaleListener callback;

    public DidMeetFemaleDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.did_meet_female_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.DidMeetFemaleDialog_okBtn).setOnClickListener(v -> dismiss());
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs for any dismissal, whether from OK, back or code, which is why the
                // notification sits here rather than in the button.
                if (callback != null) callback.onClose();
            }
        });
    }

    public interface DidMeetFemaleListener {
        void onClose();
    }
}
