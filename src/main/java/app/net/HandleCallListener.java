package app.net;

import android.content.Context;

import e.a.c.a_2;

import live.vego.me.fcm.FCMTokenRefreshListenerService;

import org.json.JSONObject;

/**
 * Socket listener for the "handleCall" event; hands the payload to the private call opener.
 */
public final class HandleCallListener implements a_2.a_3 {

    public final Context context;

    @Override
    public final void a(Object[] object) {
        // The first argument must be a JSONObject, or the cast throws.
        JSONObject body = (JSONObject) object[0];
        FCMTokenRefreshListenerService.openPrivateCall(context, body);
    }

    public HandleCallListener(Context context) {
        this.context = context;
    }
}
