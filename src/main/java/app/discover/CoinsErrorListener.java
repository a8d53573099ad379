package app.discover;

import c.b.d.l;
import common.utils.AppUtils;

import com.android.volley.VolleyError;

/**
 * On a failed daily coins request, the next check time is reset so the check runs again at the
 * next opportunity.
 */
public class CoinsErrorListener implements l.a_2 {

    public final MainFragment fragment;

    public CoinsErrorListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(VolleyError error) {
        error.printStackTrace();
        AppUtils.setNextDailyCoinsTime(fragment.context, 0);
    }

}
