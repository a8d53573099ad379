/*
 * Volley error handler for the call-price change: it logs the error, closes the loading dialog if
 * it is showing, and shows the connection toast for every kind of failure, leaving the price
 * dialog open.
 */
package app.dialog;

import android.widget.Toast;

import app.util.SharedHelpers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import live.vego.me.R;

public class CallPriceErrorListener implements Response.ErrorListener {

    public final ChangeCallPriceDialog dialog;

    public CallPriceErrorListener(ChangeCallPriceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        if (dialog.loadingDialog.isShowing())
            dialog.loadingDialog.dismiss();
        SharedHelpers.showToast(dialog.context, R.string.checkInternetConnection, dialog.context, Toast.LENGTH_SHORT);
    }
}
