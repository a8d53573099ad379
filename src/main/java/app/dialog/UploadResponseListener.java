/*
 * Success handler for the media upload. It clears the dialog's sending flag and parses the body as
 * JSON. When success is true and url is non-empty, it passes the url, the dialog's counter and
 * bitmap to ChatActivity.sendUploadedMedia. The dialog is dismissed whether or not the reply
 * succeeded or parsed.
 */
package app.dialog;

import android.annotation.SuppressLint;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import live.vego.me.Activites.ChatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadResponseListener implements Response.Listener {
    public final SendMediaPriceDialog dialog;

    public UploadResponseListener(SendMediaPriceDialog dialog) {
        this.dialog = dialog;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onResponse(Object response) {
        NetworkResponse networkResponse = (NetworkResponse) response;
        dialog.sending = false;
        // The bytes are decoded with the platform default charset.
        String sResponse = new String(networkResponse.data);
        try {
            JSONObject object = new JSONObject(sResponse);
            boolean success = object.optBoolean("success");
            String url = object.optString("url");

            if (success && !url.isEmpty()) {
                // The dialog's callback has to be a ChatActivity.MediaPriceListener; its activity
                // receives the uploaded media.
                ChatActivity.sendUploadedMedia(((ChatActivity.MediaPriceListener) dialog.callback).activity, url, dialog.counter, dialog.bitmap);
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
