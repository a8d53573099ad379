package app.net.misc;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import app.database.ChatDatabase;
import models.ChatMessage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import live.vego.me.App;

import org.json.JSONException;

/**
 * Background Async Task to download file
 */
public class AudioDownloadTask extends AsyncTask<String, String, String> {

    public WeakReference<Context> contextRef;
    public ChatMessage item;
    public DownloadListener listener;

    public AudioDownloadTask(Context context, ChatMessage item, DownloadListener listener){
        this.listener = listener;
        this.contextRef = new WeakReference<>(context);
        this.item = item;
    }

    /**
     * Before starting background thread
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * Downloading file in background thread
     */
    @Override
    public String doInBackground(String... fileUrl) {
        int count;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(fileUrl[0]);
            URLConnection connection = url.openConnection();
            connection.connect();

            // Content length is -1 when the server omits it, which makes the progress division
            // below negative; a length of 0 with any data throws and lands in the catch, returning
            // null.
            int fileLength = connection.getContentLength();
            input = new BufferedInputStream(connection.getInputStream(),
                    8192);
            Context context = contextRef.get();
            // With the context gone or the directory not created, nothing is written and null is
            // returned.
            if (context != null && App.createAppDirectory(context, "audio")) {
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
                // Names carry second precision only; createTempFile adds a unique suffix, so two
                // downloads finishing in the same second get files of their own.
                String filename = "AUDIO_" + df.format(new Date()) + "_";
                String dest = File.createTempFile(filename, ".3gp", new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VegoLive/audio/")).getAbsolutePath();
                // Output stream
                output = new FileOutputStream(dest);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                // The path is only returned after the streams are flushed and closed; any
                // exception before this yields null instead.
                return dest;
            }
        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
        } finally {
            // Closed on every path, also when the context is gone or a read or write throws.
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Progress updates are not shown.
     */
    @Override
    public void onProgressUpdate(String... progress) {
    }

    /**
     * After completing background task
     **/
    @Override
    public void onPostExecute(String path) {
        // store the downloaded file path in the message data
        final Context context  = contextRef.get();
        // The path is stored in the message data even when it is null after a failed download.
        if (context != null) {
            try {
                item.data.put("path", path);
                ChatDatabase.getInstance(context).updateMessageData(item.chatId, item.uuid, item.data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (listener != null){
            listener.downloadFinished(path);
        }
    }

    public interface DownloadListener{
        void downloadFinished(String path);
    }
}
