/*
 * Error handler for the media upload started from SendMediaPriceDialog. It clears the dialog's
 * sending flag, shows the send button again, hides the progress bar and shows an error toast
 * asking the user to check the connection. The dialog stays open so the user can try again.
 */
package app.dialog;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import es.dmoral.toasty.Toasty;

import live.vego.me.R;

public class UploadErrorListener implements Response.ErrorListener {
    public final SendMediaPriceDialog dialog;

    public UploadErrorListener(SendMediaPriceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        dialog.sending = false;
        dialog.sendBtn.setVisibility(View.VISIBLE);
        dialog.progressBar.setVisibility(View.INVISIBLE);
        Toasty.error(dialog.context, dialog.context.getString(R.string.checkInternetConnection), Toast.LENGTH_SHORT, true).show();
    }
}
