package app.listener;

import android.util.Log;

import c.e.b.c.n.c_2;
import c.e.b.c.n.g_2;

import live.vego.me.fcm.FCMTokenRefreshListenerService;

public class FcmTokenResultListener implements c_2<String> {

    public final MainFcmTokenListener listener;

    public FcmTokenResultListener(MainFcmTokenListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(g_2<String> task) {
        // On a failed task the error is logged and nothing is sent, leaving the server's token
        // unchanged.
        if (!task.l()) {
            Log.e("FcmListener", "getInstanceId failed ", task.h());
            return;
        }
        // Get the new token
        String token = task.i();
        // The main activity held by the wrapping listener supplies the context for the upload.
        FCMTokenRefreshListenerService.sendTokenToServer(listener.activity, token);
    }
}
