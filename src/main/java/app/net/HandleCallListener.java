/*
 * Listens for incoming call events on the socket. It takes the first event argument as a
 * JSONObject and passes it, with the stored context, to
 * FCMTokenRefreshListenerService.openPrivateCall.
 */
package app.net;

import android.content.Context;

import io.socket.emitter.Emitter;

import live.vego.me.fcm.FCMTokenRefreshListenerService;

import org.json.JSONObject;

public final class HandleCallListener implements Emitter.Listener {

    public final Context context;

    @Override
    public final void call(Object... object) {
        // A first argument that is not a JSONObject makes this cast throw ClassCastException.
        JSONObject body = (JSONObject) object[0];
        FCMTokenRefreshListenerService.openPrivateCall(context, body);
    }

    public HandleCallListener(Context context) {
        this.context = context;
    }
}
