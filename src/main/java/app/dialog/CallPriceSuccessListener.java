package app.dialog;

import c.b.d.l;

import d.a.a.e_2;

import app.discover.CallPriceFragment$PriceChangeCallback;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

import common.util.AppUtils;

/**
 * Handles the server's reply to a call-price change.
 */
public class CallPriceSuccessListener implements l.b_2 {

    public final ChangeCallPriceDialog dialog;

    public CallPriceSuccessListener(ChangeCallPriceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void a(Object response) {
        JSONObject jsonResponse = (JSONObject) response;

        // The loading dialog is hidden first so it closes whatever the outcome.
        if (dialog.loadingDialog.isShowing())
            dialog.loadingDialog.dismiss();

        boolean success = jsonResponse.optBoolean("success");
        int price = jsonResponse.optInt("callPrice");
        // Needs both success and a positive price; a missing callPrice reads as 0 and counts as
        // failure.
        if (success && price > 0) {
            SplashActivity.currentUser.callPrice = price;
            ((CallPriceFragment$PriceChangeCallback) dialog.host).owner.callPriceText.setText(String.valueOf(price));
            AppUtils.showMessage(dialog.context, dialog.context.getString(R.string.call_price_changed));
            dialog.dismiss();
        } else {
            String msg = jsonResponse.optString("msg");
            // A failure with no message is silent.
            if (!msg.isEmpty())
                e_2.b(dialog.context, msg, 0).show();
        }
    }
}
