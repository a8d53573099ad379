/*
 * Turns a Volley request failure into a failed friends result: it prints the error's stack trace,
 * then calls onResult(false, null) when a callback was given.
 */
package friends;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class FriendsErrorListener implements Response.ErrorListener {
    public final FriendsCallback callback;
    public FriendsErrorListener(FriendsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        if (callback != null) {
            callback.onResult(false, null);
        }
    }
}
