/*
 * Moves RecordAudioDialog into its failed-upload state when the request errors. It clears
 * uploading so send works again, shows the failure title and error image, hides the spinner and
 * relabels send as retry. The recorded file is left in place for the retry.
 */
package app.dialog;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import live.vego.me.R;

public class AudioUploadErrorListener implements Response.ErrorListener {
    public final RecordAudioDialog dialog;

    public AudioUploadErrorListener(RecordAudioDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        dialog.uploading = false;
        dialog.titleText.setText(dialog.context.getString(R.string.uploadAudioFaild));
        dialog.sendBtn.setVisibility(View.VISIBLE);
        dialog.sendBtn.setText(dialog.context.getString(R.string.retry));
        dialog.errorImg.setVisibility(View.VISIBLE);
        dialog.progressBar.setVisibility(View.GONE);
    }
}
