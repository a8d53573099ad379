/*
 * Multipart upload request with a single part named "file" that holds the bytes of the dialog's
 * current file.
 */
package app.dialog;

import android.content.Context;

import com.android.volley.Response;

import app.util.AppUtils;
import app.net.request.MultipartUploadRequest;

import java.util.HashMap;
import java.util.Map;

public class ImageUploadRequest extends MultipartUploadRequest {
    public final SendMediaPriceDialog dialog;

    public ImageUploadRequest(SendMediaPriceDialog dialog, Context context, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, method, url, listener, errorListener);
        this.dialog = dialog;
    }

    @Override
    public Map<String, FilePart> getParts() {
        Map<String, FilePart> params = new HashMap<>();
        // The file is read from dialog.file only when parts are requested, so the dialog must have
        // its file set by then; the part's filename is the file's own name.
        params.put("file", new FilePart(dialog.file.getName(), AppUtils.readFileBytes(dialog.file.getAbsolutePath())));
        return params;
    }
}
