/*
 * Builds a full-width untitled dialog with two buttons. The settings button opens the system
 * details page of this app's package and then dismisses. The cancel button only dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.Window;

import live.vego.me.R;

/**
 * Shown when a permission was denied for good: only the app's system settings page can grant it
 * now.
 */
public class PermissionSettingDialog extends Dialog {
    public final Activity activity;

    public PermissionSettingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permission_setting_dialog);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);

        findViewById(R.id.PermissionSettingDialog_settingsBtn).setOnClickListener(v -> {
            // Uri.fromParts gives a package-scheme uri of the app's package name, which is the
            // form the application-details settings action expects to pick the app's page.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
            // Dismissed after starting settings, so the dialog is gone when the user comes back
            // from the settings screen.
            dismiss();
        });
        findViewById(R.id.PermissionSettingDialog_cancelBtn).setOnClickListener(v -> dismiss());
    }
}
