/*
 * Non-cancelable dialog that shows which of camera, microphone and storage access the app already
 * holds. Each icon is chosen once in the constructor: a feature icon when the permission is
 * denied, a shared success icon when it is granted. Close only dismisses; allow hands off to
 * PermissionAllowListener.
 */
package app.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import live.vego.me.R;

import app.util.SharedHelpers;

public class PermissionRequestDialog extends Dialog {
    /**
     * Kept so PermissionAllowListener can pass it to App.requestPermissions.
     */
    public final Context context;
    public ImageView cameraImg;
    public ImageView microphoneImg;
    public ImageView storageImg;
    public View closeBtn;
    public View allowBtn;

    public PermissionRequestDialog(Context context) {
        super(context);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permission_req_dialog);
        // Window styling runs only when getWindow returns a window.
        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCancelable(false);

        cameraImg = findViewById(R.id.PermissionDialog_cameraImg);
        microphoneImg = findViewById(R.id.PermissionDialog_microphoneImg);
        storageImg = findViewById(R.id.PermissionDialog_storageImg);

        closeBtn = findViewById(R.id.PermissionDialog_closeBtn);
        closeBtn.setOnClickListener(v -> dismiss());

        allowBtn = findViewById(R.id.PermissionDialog_allowBtn);
        allowBtn.setOnClickListener(new PermissionAllowListener(this));

        // The icons reflect permission state when the dialog is built; they are not refreshed if
        // permissions change while it is open.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            SharedHelpers.loadImage(context, R.drawable.ic_camera_purpale, cameraImg);
        } else {
            SharedHelpers.loadImage(context, R.drawable.ic_success_msg_send, cameraImg);
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            SharedHelpers.loadImage(context, R.drawable.ic_microphone_purpale, microphoneImg);
        } else {
            SharedHelpers.loadImage(context, R.drawable.ic_success_msg_send, microphoneImg);
        }

        // Storage shows as granted only when both read and write are granted; if either is denied,
        // the folder icon is shown.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            SharedHelpers.loadImage(context, R.drawable.ic_folder_purpale, storageImg);
        } else {
            SharedHelpers.loadImage(context, R.drawable.ic_success_msg_send, storageImg);
        }
    }
}
