package app.dialog;

import android.annotation.SuppressLint;

import c.b.d.i_2;
import c.b.d.l;

import live.vego.me.Activites.ChatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the upload response for SendMediaPriceDialog and clears its sending flag first, so
 * another send is possible.
 */
public class UploadResponseListener implements l.b_2 {
    public final SendMediaPriceDialog dialog;

    public UploadResponseListener(SendMediaPriceDialog dialog) {
        this.dialog = dialog;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void a(Object response) {
        i_2 networkResponse = (i_2) response;
        dialog.sending = false;
        // The raw response bytes are decoded with the platform default charset.
        String sResponse = new String(networkResponse.a);
        try {
            JSONObject object = new JSONObject(sResponse);
            boolean success = object.optBoolean("success");
            String url = object.optString("url");

            // The media is forwarded only when success is true and the url is not empty; the
            // dialog is closed in every case.
            if (success && !url.isEmpty()) {
                ChatActivity.sendUploadedMedia(((ChatActivity.MediaPriceListener) dialog.callback).this$0, url, dialog.counter, dialog.bitmap);
            }

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
