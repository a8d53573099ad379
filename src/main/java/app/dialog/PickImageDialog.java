/*
 * Cancelable dialog that lets the user pick an image from the camera, the gallery or, when
 * showAvatarOption is true, an avatar screen. Each option dismisses the dialog and starts an
 * activity for result on the host Activity with its own request code: 151 for the camera, 152 for
 * the gallery, 153 for the avatar screen. Results arrive in that Activity's onActivityResult under
 * these codes. For the camera it first creates an empty jpg, gives the file's Uri to the callback
 * and asks the camera to write into that file.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.SharedHelpers;

import live.vego.me.Activites.AvatarsSelectActivity;
import live.vego.me.App;
import live.vego.me.R;

public class PickImageDialog extends Dialog {
    /**
     * Called only on the camera path, right after the camera activity is started, with the output
     * file's Uri.
     */
    public MediaCaptureCallback callback;
    public final Context context;
    public boolean showAvatarOption;

    public PickImageDialog(Context context, MediaCaptureCallback callback, boolean showAvatarOption) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.callback = callback;
        this.showAvatarOption = showAvatarOption;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater service the dialog gets no content view and no click listeners.
        if (inflater != null) {
            setContentView(R.layout.pick_media_dialog);
            getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The width is 90% of the screen width, and the context has to be an Activity for this
            // cast.
            getWindow().setLayout((int) ((App.getScreenWidth((Activity) this.context)) * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
            setCancelable(true);

            RelativeLayout cameraBtn = findViewById(R.id.PickMedia_camera_btn);
            RelativeLayout galleryBtn = findViewById(R.id.PickMedia_gallery_btn);
            RelativeLayout avatarOptionBtn = findViewById(R.id.PickMedia_avatar_option);

            if (!showAvatarOption) {
                avatarOptionBtn.setVisibility(View.GONE);
            } else {
                avatarOptionBtn.setVisibility(View.VISIBLE);
                avatarOptionBtn.setOnClickListener(this::onAvatarOptionClick);
            }

            cameraBtn.setOnClickListener(this::onCameraClick);
            galleryBtn.setOnClickListener(this::onGalleryClick);
        }
    }

    public final void onAvatarOptionClick(View view) {
        if (isShowing())
            dismiss();
        Intent intent = new Intent(context, AvatarsSelectActivity.class);
        ((Activity) context).startActivityForResult(intent, 153);
    }

    public final void onCameraClick(View view) {
        if (isShowing())
            dismiss();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle image capture, nothing more happens; the dialog is already
        // dismissed.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            File file = createImageFile(context, "Pictures");
            // A null file means createImageFile failed and has already shown a toast.
            if (file == null) {
                return;
            }
            Log.e("filePath", file.getAbsolutePath());
            Uri photoURI = Uri.fromFile(file);
            // From API 23 (M) on, the camera gets a FileProvider content Uri under this authority;
            // below that it gets the plain file Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "live.vego.me.provider", file));
            } else {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
            // The callback receives the file Uri, not the content Uri given to the camera, and it
            // is called before any capture result comes back.
            if (photoURI != null) {
                ((Activity) context).startActivityForResult(takePictureIntent, 151);
                callback.accept(photoURI);
            }
        }
    }

    public final void onGalleryClick(View view) {
        if (isShowing())
            dismiss();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, context.getResources().getString(R.string.select_an_image)), 152);
    }

    @Override
    public void show() {
        // When permissions are missing, the dialog is not shown and stays hidden after the
        // request, so a later show call is needed to display it.
        if (App.hasPermissions(context))
            super.show();
        else
            App.requestPermissions(context);
    }

    /**
     * Creates an empty jpg with a unique name and picks its folder in this order: the VegoLive
     * subfolder on external storage when App.createAppDirectory succeeds, the public DCIM folder
     * below API 23, otherwise the app-specific Pictures folder. Returns null after showing a toast
     * if creation fails.
     */
    public static File createImageFile(Context context, String type) {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = SharedHelpers.join("JPEG_", timeStamp, "_");

        File storageDir;

        if (App.createAppDirectory(context, type)) {
            // The type argument is used as the subfolder name, so "Pictures" gives
            // VegoLive/Pictures under the storage root.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VegoLive/" + type;
            storageDir = new File(path);
            Log.i("storageDir", storageDir.getAbsolutePath());
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }

        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            Toast.makeText(context, context.getResources().getString(R.string.create_file_error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        return image;
    }

    /**
     * It has a single method, so a lambda or method reference can implement it.
     */
    public interface MediaCaptureCallback {
        void accept(Uri uri);
    }
}
