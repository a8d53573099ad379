/*
 * Lets the user pick or capture an image or video for a chat message and screens the chosen file
 * before pricing it. The four buttons each launch an activity for result on the hosting Activity,
 * with request codes 250 to 253, and close this dialog at once, so results arrive at that
 * Activity, not here. The capture methods create the output file first and keep its file URI in
 * captureUri. sendFile takes a local path, rejects it by size or video length, and otherwise hands
 * it to SendMediaPriceDialog with the same callback.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import app.util.SharedHelpers;

import app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import live.vego.me.App;
import live.vego.me.R;

public class PickMediaDialog extends Dialog {

    public Context context;
    public final SendMediaPriceDialog.MediaPriceCallback listener;
    public View closeBtn, selectImgBtn, captureImgBtn, selectVideoBtn, captureVideoBtn;
    /**
     * File URI of the last capture target; from API 23 the camera receives a FileProvider content
     * URI for the same file, while this field keeps the file form.
     */
    public Uri captureUri;

    public PickMediaDialog(@NonNull Context context, SendMediaPriceDialog.MediaPriceCallback callback) {
        super(context);
        listener = callback;
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pick_media_chat_dialog);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCancelable(true);

        closeBtn = findViewById(R.id.PickMediaChatDialog_closeBtn);
        selectImgBtn = findViewById(R.id.PickMediaChatDialog_selectImgBtn);
        captureImgBtn = findViewById(R.id.PickMediaChatDialog_captureImgBtn);
        selectVideoBtn = findViewById(R.id.PickMediaChatDialog_selectVideoBtn);
        captureVideoBtn = findViewById(R.id.PickMediaChatDialog_captureVideoBtn);
        closeBtn.setOnClickListener(view -> dismiss());
        selectImgBtn.setOnClickListener(view -> selectImage());
        captureImgBtn.setOnClickListener(view -> captureImage());
        selectVideoBtn.setOnClickListener(view -> selectVideo());
        captureVideoBtn.setOnClickListener(view -> captureVideo());
    }

    /**
     * Without the needed permissions this only requests them and returns; the dialog does not
     * appear until show is called again.
     */
    @Override
    public void show() {
        if (!App.hasPermissions(context)) {
            App.requestPermissions(context);
            return;
        }
        super.show();
    }

    public final void captureImage() {
        Intent photoCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can handle the intent; then nothing is launched
        // and the dialog just closes.
        if (photoCaptureIntent.resolveActivity(context.getPackageManager()) != null) {
            File photoFile = PickImageDialog.createImageFile(context, "Pictures");
            captureUri = Uri.fromFile(photoFile);
            // From API 23 a FileProvider content URI is passed instead of a file URI; the
            // authority string must match the app's declared provider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Uri photoURI = FileProvider.getUriForFile(context, "live.vego.me.provider", photoFile);
                photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } else {
                photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            }
            // The size limit is passed as a long, as the camera app reads it.
            photoCaptureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1048576L);
            if (captureUri != null) {
                ((Activity) context).startActivityForResult(photoCaptureIntent, 251);
            }
        }
        dismiss();
    }

    public final void captureVideo() {
        Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (videoCaptureIntent.resolveActivity(context.getPackageManager()) != null) {
            File videoFile = null;
            // The name is VIDEO_ plus a yyyyMMdd_HHmmss timestamp and an underscore;
            // createTempFile appends its own unique digits and .mp4.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String mediaFileName = "VIDEO_" + timeStamp + "_";
            File storageDir;
            // Uses the app's own Video folder under the external storage root when
            // App.createAppDirectory reports success, otherwise DCIM before API 23 and the
            // app-specific Pictures directory from API 23.
            if (App.createAppDirectory(context, "Video")) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VegoLive/Video";
                storageDir = new File(path);
                Log.i("storageDir", storageDir.getAbsolutePath());
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    storageDir = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM);
                } else {
                    storageDir = context.getExternalFilesDir(
                            Environment.DIRECTORY_PICTURES);
                }
            }
            try {
                videoFile = File.createTempFile(mediaFileName, ".mp4", storageDir);
            } catch (IOException e) {
                Toast.makeText(context, context.getResources().getString(R.string.create_file_error), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // A failed create was already reported by toast; the dialog closes without launching
            // the camera.
            if (videoFile == null) {
                dismiss();
                return;
            }
            Log.e("filePath", videoFile.getAbsolutePath());
            captureUri = Uri.fromFile(videoFile);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Uri videoURI = FileProvider.getUriForFile(context, "live.vego.me.provider", videoFile);
                videoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI);
            } else {
                videoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            }
            // 30 seconds, the same limit sendFile enforces on picked mp4 files; the size limit
            // below is in bytes, passed as a long.
            videoCaptureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
            videoCaptureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 16474560L);
            // 0 asks for low quality.
            videoCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            // height and width are plain extra keys, not MediaStore constants; 0x280 is 640 and
            // 0x1e0 is 480.
            videoCaptureIntent.putExtra("height", 0x280);
            videoCaptureIntent.putExtra("width", 0x1e0);
            if (captureUri != null) {
                ((Activity) context).startActivityForResult(videoCaptureIntent, 253);
            }
        }
        dismiss();
    }

    public final void selectImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, context.getResources().getString(R.string.select_an_image)), 250);
        dismiss();
    }

    public final void selectVideo() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, context.getResources().getString(R.string.select_an_video)), 252);
        dismiss();
    }

    /**
     * Checks run in this order, and the first failure shows its toast and returns: null path,
     * fewer than 10 bytes (a missing file has length 0), more than 15728640 bytes (15 MiB), then,
     * for paths ending in mp4, a duration over 30 seconds. A 20 MB file or a 31-second mp4 is
     * rejected, while one of exactly 30 seconds passes.
     */
    public final void sendFile(String mediaPath) {
        if (mediaPath == null) {
            SharedHelpers.showToast(context, R.string.selectAnotherFile, context, Toast.LENGTH_SHORT);
            return;
        }

        File mediaFile = new File(mediaPath);
        if (mediaFile.length() < 10) {
            SharedHelpers.showToast(context, R.string.fileSelectedUnavilable, context, Toast.LENGTH_SHORT);
            return;
        }

        if (mediaFile.length() > 15728640) {
            SharedHelpers.showToast(context, R.string.fileSelectedTooLarg, context, Toast.LENGTH_SHORT);
            return;
        }

        if (mediaFile.getAbsolutePath().endsWith("mp4")) {
            long duration = AppUtils.getVideoDurationSeconds(context, Uri.fromFile(mediaFile));
            if (duration > 30) {
                SharedHelpers.showToast(context, R.string.video_longer_30_sec, context, Toast.LENGTH_SHORT);
                return;
            }
        }

        // Files that pass open SendMediaPriceDialog with the same callback; this dialog is not
        // dismissed here.
        new SendMediaPriceDialog(context, mediaFile, listener).show();
    }
}
