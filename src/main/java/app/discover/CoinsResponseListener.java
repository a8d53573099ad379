/*
 * Volley success handler for the daily-coins request: it reads the JSON reply and shows a
 * DailyCoinsDialog with the granted amount.
 */
package app.discover;

import com.android.volley.Response;

import app.dialog.DailyCoinsDialog;

import org.json.JSONObject;

public class CoinsResponseListener implements Response.Listener {

    public final MainFragment fragment;

    public CoinsResponseListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object requestObject) {

        // Any reply that isn't a JSONObject throws ClassCastException here.
        JSONObject response = (JSONObject) requestObject;
        // Missing keys fall back to false and 0, and either one keeps the dialog from showing.
        boolean success = response.optBoolean("success", false);
        int coins = response.optInt("coins");

        if (success && coins > 0) {

            // Skips the dialog when the hosting activity is already finishing.
            if (!fragment.activity.isFinishing()) {
                new DailyCoinsDialog(fragment.context, coins).show();
            }

        }

    }
}
