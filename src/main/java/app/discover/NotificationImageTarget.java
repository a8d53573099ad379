/*
 * Glide target that waits for a notification's image bitmap and then shows the notification from
 * the stored JSON through FCMTokenRefreshListenerService. Success and failure both call
 * showNotification with the same JSON; on failure the bitmap is null, so the notification still
 * appears without an image.
 */
package app.discover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import live.vego.me.fcm.FCMTokenRefreshListenerService;

import org.json.JSONObject;

public class NotificationImageTarget extends CustomTarget<Bitmap> {

    public final Context context;
    public final JSONObject json;

    public NotificationImageTarget(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        FCMTokenRefreshListenerService.showNotification(context, resource, json);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        FCMTokenRefreshListenerService.showNotification(context, null, json);
    }

}
