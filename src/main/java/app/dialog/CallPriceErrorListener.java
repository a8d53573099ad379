package app.dialog;

import common.helpers.BundleUtil;
import c.b.d.l;

import com.android.volley.VolleyError;

import live.vego.me.R;

/**
 * Reports a failed call-price request.
 */
public class CallPriceErrorListener implements l.a_2 {

    public final ChangeCallPriceDialog dialog;

    public CallPriceErrorListener(ChangeCallPriceDialog d) {
        dialog = d;
    }

    @Override
    public void a(VolleyError error) {
        error.printStackTrace();
        // Hides the loading dialog before the connection message so the user is not left waiting.
        if (dialog.loadingDialog.isShowing())
            dialog.loadingDialog.dismiss();
        BundleUtil.D(dialog.context, R.string.checkInternetConnection, dialog.context, 0);
    }
}
