/*
 * Records a voice clip of up to one minute from the microphone and uploads it. Showing the dialog
 * creates a temporary .3gp file, starts a MediaRecorder on it and runs timerRunnable once a
 * second. Send stops the recorder and queues an AudioUploadRequest tagged TAG, and the success and
 * error listener classes then update this dialog's public fields. Cancel stops recording, cancels
 * any upload in progress and deletes the file. recorder, outputFile, uploading and elapsedMillis
 * are shared with those listener classes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import app.net.request.RequestQueueProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

public class RecordAudioDialog extends Dialog {
    /**
     * This is the upload's Volley tag; because it is static, cancelAll on it drops the pending
     * uploads of any instance.
     */
    public final static String TAG = RecordAudioDialog.class.getSimpleName();
    public TextView timerText, sendBtn, cancelBtn, titleText;
    public ImageView errorImg;
    public RecordListener listener;
    public Context context;
    public MediaRecorder recorder;
    /**
     * Set in onShow, and null when file creation failed. It is nulled after Cancel deletes the
     * file or after a successful upload, and Send with no file just closes the dialog.
     */
    public File outputFile;
    public LottieAnimationView animView;
    public ProgressBar progressBar;
    public RequestQueue uploader;
    /**
     * True from queueing an upload until a reply listener clears it. While it is true, Send does
     * nothing and Cancel cancels the request.
     */
    public boolean uploading = false;
    /**
     * startTime is 0 when not recording. elapsedMillis holds the timer's last reading and is sent
     * as the clip's duration, so it can trail the real length by up to about a second.
     */
    public long startTime = 0, elapsedMillis;
    /**
     * The no-argument Handler binds to the constructing thread's looper, so the dialog must be
     * built on a thread that has one, such as the main thread.
     */
    public Handler handler = new Handler();

    public RecordAudioDialog(Context context, RecordListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.record_audio_dialog);

        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The dialog is not cancelable, so the back key cannot close it mid-recording. The buttons
        // are the only way out, and each of them stops the recorder first.
        setCancelable(false);

        animView = findViewById(R.id.RecordDialog_anim);
        titleText = findViewById(R.id.RecordDialog_titleText);
        timerText = findViewById(R.id.RecordDialog_timerText);
        sendBtn = findViewById(R.id.RecordDialog_sendBtn);
        cancelBtn = findViewById(R.id.RecordDialog_cancelBtn);
        progressBar = findViewById(R.id.RecordDialog_progress);
        errorImg = findViewById(R.id.RecordDialog_errorImg);

        sendBtn.setOnClickListener(this::onSendClicked);
        cancelBtn.setOnClickListener(this::onCancelClicked);

        animView.setAnimation("anim/recording.json");
        animView.setSpeed(1.5f);
        animView.setRepeatCount(LottieDrawable.INFINITE);
        uploader = RequestQueueProvider.getRequestQueue(context);
        setOnShowListener(showListener);
    }

    public final void onCancelClicked(View v) {
        if (recorder != null) {
            stopRecording();
        }
        if (uploading) {
            uploader.cancelAll(TAG);
        }
        if (outputFile != null) {
            outputFile.delete();
        }
        outputFile = null;
        if (isShowing()) {
            dismiss();
        }
    }

    public final void onSendClicked(View v) {
        if (uploading) {
            return;
        }

        if (recorder != null) {
            stopRecording();
        }

        if (outputFile != null) {
            titleText.setText(context.getString(R.string.sending));
            animView.setVisibility(View.GONE);
            errorImg.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            timerText.setVisibility(View.GONE);
            sendBtn.setVisibility(View.GONE);

            Request request = new AudioUploadRequest(this, context, Request.Method.POST, Api.uploadChatMediaAction,
                    new AudioUploadSuccessListener(this),
                    new AudioUploadErrorListener(this),
                    outputFile);
            request.setTag(TAG);
            uploader.add(request);
            // Set only after queueing. The error listener clears it so that Send, now labelled
            // retry, can queue a new request for the same file.
            uploading = true;
        } else {
            dismiss();
        }
    }

    public final void stopRecording() {
        // The null check makes a second call harmless: the timer stops recording at one minute,
        // and Send or Cancel call this again later.
        if (recorder != null) {
            handler.removeCallbacks(timerRunnable);
            startTime = 0;
            // stop() finishes the file; it throws when nothing was recorded yet.
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
            animView.pauseAnimation();
        }
    }

    @Override
    public void show() {
        // Without permissions the dialog stays hidden and nothing is recorded, so show must be
        // called again once they are granted.
        if (!App.hasPermissions(context)) {
            App.requestPermissions(context);
        } else {
            super.show();
        }
    }

    /**
     * Updates the timer text every second and stops recording after one minute
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedMillis = (System.currentTimeMillis() - startTime);
            // Worked example: an elapsedMillis of 75,500 gives 75 s, so mins is 1 and secs is 15,
            // shown as 1:15.
            int secs = (int) (elapsedMillis / 1000);
            int mins = secs / 60;
            int hours = secs / 3600;
            secs = secs % 60;
            if (timerText != null) {
                timerText.setText(String.format(Locale.US, "%d:%02d", mins, secs));
            }
            // The next tick is posted before the one-minute check, so removeCallbacks in
            // stopRecording cancels this very post and the loop ends.
            handler.postDelayed(this, 1000);
            // At 60,000 ms the clip is capped and the title asks the user to send.
            if (elapsedMillis >= 1 * 60 * 1000) {
                titleText.setText(context.getString(R.string.readyToSend));
                stopRecording();
            }
            // Send is turned on at the first tick where more than 2 s have passed, so very short
            // clips can be cancelled but not sent.
            if (elapsedMillis > 2000 && !sendBtn.isEnabled()) {
                sendBtn.setEnabled(true);
            }
        }
    };

    public OnShowListener showListener = new OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            titleText.setText(context.getString(R.string.talkingNow));
            animView.setVisibility(View.VISIBLE);
            timerText.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.VISIBLE);
            sendBtn.setEnabled(false);
            progressBar.setVisibility(View.GONE);
            errorImg.setVisibility(View.GONE);

            animView.playAnimation();
            File file;
            String prefix = "AUDIO_";
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String fileName = prefix + timeStamp + "_";
            File storageDir;
            // When ensureFolder returns true, the file goes in a fixed audio folder under the
            // external storage root. Otherwise it goes in the Music directory, which is public
            // below API 23 and app-specific from API 23.
            if (App.ensureFolder(context, "audio")) {
                storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VegoLive" + "/audio");
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
                } else {
                    storageDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                }
            }
            try {
                file = File.createTempFile(fileName, ".3gp", storageDir);
            } catch (IOException e) {
                Toast.makeText(context, context.getString(R.string.create_file_error), Toast.LENGTH_SHORT).show();
                file = null;
                e.printStackTrace();
            }
            outputFile = file;
            // With no recorder and no timer, Send stays disabled and Cancel is the only way to
            // close the dialog.
            if (outputFile == null) {
                Toast.makeText(context, context.getString(R.string.NotEnoughSpace), Toast.LENGTH_SHORT).show();
            } else {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(outputFile.getAbsolutePath());

                try {
                    recorder.prepare();
                    // start() runs only once prepare() succeeded.
                    recorder.start();
                } catch (IllegalStateException | IOException e) {
                    // A failed prepare or start is only logged. The timer still runs, and the
                    // later stop() throws, which stopRecording catches.
                    e.printStackTrace();
                }
                startTime = System.currentTimeMillis();
                handler.postDelayed(timerRunnable, 0);
            }
        }
    };

    /**
     * Listener interfaces
     */
    public interface RecordListener {
    }
}
