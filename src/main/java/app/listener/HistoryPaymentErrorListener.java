/*
 * Handles a failed payment-history request. It prints the stack trace, closes the loading dialog
 * if it is still showing, and shows a check-your-connection toast.
 */
package app.listener;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import live.vego.me.Activites.HistoryPaymentActivity;
import live.vego.me.R;

public class HistoryPaymentErrorListener implements Response.ErrorListener {

    public final HistoryPaymentActivity activity;

    public HistoryPaymentErrorListener(HistoryPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();

        // Skips the dismiss when the dialog has already been closed.
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }

        Toast.makeText(activity, activity.getString(R.string.checkInternetConnection), Toast.LENGTH_SHORT).show();
    }
}
