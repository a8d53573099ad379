package app.dialog;

import android.view.View;

import c.b.d.l;

import com.android.volley.VolleyError;

import d.a.a.e_2;

import live.vego.me.R;

/**
 * Upload failure handler; it clears the sending flag and restores the send button so the user can
 * try again.
 */
public class UploadErrorListener implements l.a_2 {
    public final SendMediaPriceDialog dialog;

    public UploadErrorListener(SendMediaPriceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void a(VolleyError error) {
        error.printStackTrace();
        dialog.sending = false;
        dialog.sendBtn.setVisibility(View.VISIBLE);
        dialog.progressBar.setVisibility(View.INVISIBLE);
        e_2.c(dialog.context, dialog.context.getString(R.string.checkInternetConnection), 0, true).show();
    }
}
