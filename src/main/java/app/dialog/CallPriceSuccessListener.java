/*
 * Handles the server's reply to a call-price change, updating the stored user price and the
 * profile's price text and closing the dialog only when the reply reports success with a positive
 * price.
 */
package app.dialog;

import android.widget.Toast;

import com.android.volley.Response;

import es.dmoral.toasty.Toasty;

import app.discover.ProfileFragment;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

import app.util.AppUtils;

public class CallPriceSuccessListener implements Response.Listener {

    public final ChangeCallPriceDialog dialog;

    public CallPriceSuccessListener(ChangeCallPriceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonResponse = (JSONObject) response;

        if (dialog.loadingDialog.isShowing())
            dialog.loadingDialog.dismiss();

        // Missing keys read as false and 0, so a reply such as {"success":true,"callPrice":0}
        // takes the else branch; with no msg either, nothing is shown and the dialog stays open.
        boolean success = jsonResponse.optBoolean("success");
        int price = jsonResponse.optInt("callPrice");
        if (success && price > 0) {
            SplashActivity.currentUser.callPrice = price;
            ((ProfileFragment.PriceChangeCallback) dialog.host).owner.callPriceText.setText(String.valueOf(price));
            AppUtils.showToast(dialog.context, dialog.context.getString(R.string.call_price_changed));
            dialog.dismiss();
        } else {
            String msg = jsonResponse.optString("msg");
            if (!msg.isEmpty())
                Toasty.error(dialog.context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
