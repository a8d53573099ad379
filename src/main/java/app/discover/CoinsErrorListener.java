/*
 * Volley error handler for the daily-coins request that MainFragment sends: it prints the error's
 * stack trace and saves 0 as the daily-coins value.
 */
package app.discover;

import com.android.volley.Response;
import app.util.AppUtils;

import com.android.volley.VolleyError;

public class CoinsErrorListener implements Response.ErrorListener {

    public final MainFragment fragment;

    public CoinsErrorListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        AppUtils.saveDailyCoins(fragment.context, 0);
    }

}
