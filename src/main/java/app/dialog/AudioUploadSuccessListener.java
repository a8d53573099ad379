package app.dialog;

import android.annotation.SuppressLint;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.listener.ChatCallbacks;
import models.ChatMessage;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the upload reply. A JSON body with success true and a non-empty url is turned into an
 * outgoing audio message in the chat; any other JSON body is handled as an upload failure.
 */
public class AudioUploadSuccessListener implements Response.Listener {
    public final RecordAudioDialog dialog;

    public AudioUploadSuccessListener(RecordAudioDialog dialog) {
        this.dialog = dialog;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onResponse(Object responseObj) {
        NetworkResponse response = (NetworkResponse) responseObj;
        // Cleared first, so the send button's guard is lifted whatever the body holds.
        dialog.uploading = false;
        String dataStr = new String(response.data);
        try {
            JSONObject json = new JSONObject(dataStr);
            boolean success = json.optBoolean("success");
            String mediaUrl = json.optString("url");

            if (success && !mediaUrl.isEmpty()) {
                RecordAudioDialog.RecordListener listener = dialog.listener;
                String filePath = dialog.outputFile.getAbsolutePath();
                long duration = dialog.elapsedMillis;
                // The dialog's listener must be a ChatCallbacks, or this cast throws.
                ChatCallbacks chatCallback = (ChatCallbacks) listener;
                String messageId = UUID.randomUUID().toString();
                ChatMessage message = ChatMessage.createAudioMessage(
                        chatCallback.activity.chatUser.userId,
                        messageId, System.currentTimeMillis(),
                        mediaUrl, filePath, duration, true
                );
                // Marked read because this is the user's own outgoing message.
                message.read = true;
                chatCallback.activity.sendMessage(message);
            } else {
                // A refused upload is shown as a failure: the file is kept and send turns into retry.
                new AudioUploadErrorListener(dialog).onErrorResponse(new VolleyError(dataStr));
                return;
            }

            // The file is kept on disk since its local path is stored in the message. Clearing the
            // field stops cancel from deleting it.
            dialog.outputFile = null;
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
