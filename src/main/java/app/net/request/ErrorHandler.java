package app.net.request;

import c.b.d.l;

import com.android.volley.VolleyError;

/**
 * Every error is dropped, so callers using this listener never see failures.
 */
public class ErrorHandler implements l.a_2 {
    @Override
    public void a(VolleyError error) {
        // errors are ignored
    }
}
