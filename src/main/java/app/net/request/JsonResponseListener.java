package app.net.request;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Default response listener for JSONObject requests.
 */
public class JsonResponseListener implements Response.Listener<JSONObject> {

    /**
     * Every successful response is dropped; nothing is parsed or stored.
     */
    @Override
    public void onResponse(JSONObject response) {
        // responses are ignored
    }
}
