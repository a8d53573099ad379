package app.discover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import c.c.a.q.j.c_2;
import c.c.a.q.k.b_2;

import live.vego.me.fcm.FCMTokenRefreshListenerService;

import org.json.JSONObject;

/**
 * Image-load target for a push notification: the notification is shown whether or not the image
 * loads, without the image on failure.
 */
public class NotificationImageTarget extends c_2 {

    public final Context context;
    public final JSONObject json;

    public NotificationImageTarget(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
    }

    @Override
    public void c(Object resource, b_2 transition) {
        FCMTokenRefreshListenerService.showNotification(context, (Bitmap) resource, json);
    }

    @Override
    public void j(Drawable placeholder) {
    }

    @Override
    public void d(Drawable errorDrawable) {
        // Load failed, so the notification still goes out, with a null bitmap.
        FCMTokenRefreshListenerService.showNotification(context, null, json);
    }

}
