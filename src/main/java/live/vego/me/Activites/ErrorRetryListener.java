/*
 * Volley error callback for the month screen. It hides the activity's loading dialog and shows a
 * NoInternetDialog whose retry reloads the month this listener was created for.
 */
package live.vego.me.Activites;

import app.dialog.NoInternetDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorRetryListener implements Response.ErrorListener{

    public final EarningsActivity_Old activity;
    /**
     * The month that failed; RetryDialogListener reads it back on retry.
     */
    public final boolean previous;

    public ErrorRetryListener(EarningsActivity_Old activity, boolean previous){
        this.activity = activity;
        this.previous = previous;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if(activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();

        NoInternetDialog noInternetDialog = new NoInternetDialog(activity, new RetryDialogListener(this));
        noInternetDialog.show();
    }

}
