/*
 * Error listener that discards every Volley error, so a failed request has no visible effect.
 */
package app.net.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorHandler implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        // errors are ignored
    }
}
