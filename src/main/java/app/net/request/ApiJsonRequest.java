/*
 * Sends a JSON body with Volley and passes the parsed JSON reply to the given listener. Every
 * attempt carries a fixed User-Agent, plus an auth header when a stored token exists. The retry
 * policy set in the constructor allows a single try.
 */
package app.net.request;

import android.content.Context;

import app.util.AppUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiJsonRequest extends JsonObjectRequest {
    public Context context;

    public ApiJsonRequest(Context context, int method, String url, JSONObject jsonRequest,
                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.context = context;
        // A 10000 ms timeout with zero retries and a 1.0 backoff multiplier means one attempt that
        // fails after 10 seconds without a reply.
        setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1.0F
        ));
    }

    @Override
    public Map<String,String> getHeaders() {
        // Collections.emptyMap() is immutable and equals the empty map, so the check always swaps
        // in a new HashMap before any put.
        Map<String,String> headers = Collections.emptyMap();
        if(headers == null
                || headers.equals(Collections.emptyMap())){
            headers = new HashMap<>();
        }
        headers.put("User-Agent", "service.example");
        // The auth header is added only when getToken returns a non-empty string; otherwise only
        // User-Agent is sent.
        if(!AppUtils.getToken(this.context).isEmpty()) {
            headers.put("auth", AppUtils.getToken(this.context));
        }
        return headers;
    }
}
