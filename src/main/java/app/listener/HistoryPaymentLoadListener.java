/*
 * Handles the payment-history reply. On success it passes the data object to the activity's
 * showUserInfo; otherwise it shows a fetch-error toast. In both cases it then closes the loading
 * dialog if it is still showing.
 */
package app.listener;

import android.widget.Toast;

import com.android.volley.Response;

import live.vego.me.Activites.HistoryPaymentActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class HistoryPaymentLoadListener implements Response.Listener {

    public final HistoryPaymentActivity activity;

    public HistoryPaymentLoadListener(HistoryPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonResp = (JSONObject) response;

        if (jsonResp.optBoolean("success")) {
            // optJSONObject yields null when data is missing or not an object, and that null is
            // passed on as is.
            HistoryPaymentActivity.showUserInfo(activity, jsonResp.optJSONObject("data"));
        } else {
            Toast.makeText(activity, activity.getString(R.string.error_fetching_data), Toast.LENGTH_SHORT).show();
        }

        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
