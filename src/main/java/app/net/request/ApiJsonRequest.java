package app.net.request;

import android.content.Context;

import app.util.AppUtils;
import c.b.d.l;
import c.b.d.o.g_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiJsonRequest extends g_2 {
    public Context context;

    public ApiJsonRequest(Context context, int method, String url, JSONObject jsonRequest,
                          l.b_2<JSONObject> listener, l.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.context = context;
        this.x = new c.b.d.d_2(
                10000,
                0,
                1.0F
        );
    }

    /**
     * The empty map from Collections rejects put, so a new HashMap is built on every call before
     * headers are added.
     */
    @Override
    public Map<String,String> k() {
        Map<String,String> headers = Collections.emptyMap();
        if(headers == null
                || headers.equals(Collections.emptyMap())){
            headers = new HashMap<>();
        }
        headers.put("User-Agent", "service.example");
        // The auth header is sent only when the stored token is non-empty.
        if(!AppUtils.getToken(this.context).isEmpty()) {
            headers.put("auth", AppUtils.getToken(this.context));
        }
        return headers;
    }
}
