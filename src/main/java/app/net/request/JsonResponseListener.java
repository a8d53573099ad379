package app.net.request;

import c.b.d.l;

import org.json.JSONObject;

/**
 * Default response listener for JSONObject requests.
 */
public class JsonResponseListener implements l.b_2<JSONObject> {

    /**
     * Every successful response is dropped; nothing is parsed or stored.
     */
    @Override
    public void a(JSONObject response) {
        // responses are ignored
    }
}
