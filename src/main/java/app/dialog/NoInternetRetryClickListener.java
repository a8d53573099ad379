package app.dialog;

import android.view.View;

/**
 * The retry button reports onRetry, while the back key reports onClose.
 */
public class NoInternetRetryClickListener implements View.OnClickListener {

    public final NoInternetDialog dialog;

    public NoInternetRetryClickListener(NoInternetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.listener.onRetry();
    }

}
