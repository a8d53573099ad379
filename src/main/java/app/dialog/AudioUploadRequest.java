/*
 * A multipart upload request that carries one recorded audio file. getParts builds the body from a
 * single part named "file", holding the file's name and its bytes as read by
 * AppUtils.readFileBytes.
 */
package app.dialog;

import android.content.Context;

import com.android.volley.Response;

import app.net.request.MultipartUploadRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AudioUploadRequest extends MultipartUploadRequest {
    public final RecordAudioDialog dialog;
    public final File file;

    public AudioUploadRequest(RecordAudioDialog dialog, Context context, int method, String url,
                              Response.Listener responseListener,
                              Response.ErrorListener errorListener, File file) {
        super(context, method, url, responseListener, errorListener);
        this.dialog = dialog;
        this.file = file;
    }

    @Override
    public Map<String, FilePart> getParts() {
        Map<String, FilePart> partMap = new HashMap<>();
        // The file is read when the queue asks for the parts, not in the constructor, so it must
        // still be on disk at that point.
        partMap.put("file", new FilePart(
                this.file.getName(),
                app.util.AppUtils.readFileBytes(this.file.getAbsolutePath())
        ));
        return partMap;
    }
}
