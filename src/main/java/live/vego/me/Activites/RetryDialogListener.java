/*
 * Turns the no-connection dialog's buttons into actions on the month screen: close finishes it,
 * and retry calls loadMonth with the month stored in the error listener.
 */
package live.vego.me.Activites;

import app.dialog.NoInternetDialog;

public class RetryDialogListener implements NoInternetDialog.NoInternetListener{

    public final ErrorRetryListener errorListener;

    public RetryDialogListener(ErrorRetryListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onClose() {
        errorListener.activity.finish();
    }

    @Override
    public void onRetry() {
        errorListener.activity.loadMonth(errorListener.previous);
    }

}
