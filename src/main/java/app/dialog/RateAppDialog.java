package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.view.Window;

import app.util.AppUtils;

import live.vego.me.Activites.SettingActivity;
import live.vego.me.R;

/**
 * Asks the user to rate the app. LastShowRateDialog holds the time the dialog may show again:
 * a day later once shown, never again once the user chose to rate.
 */
public class RateAppDialog extends Dialog {
    public final Activity activity;

    public RateAppDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate_app_dialog);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        // The next allowed show time is set as soon as the dialog is built, so it counts even if
        // the user leaves without pressing a button.
        AppUtils.saveLastShowRateDialog(activity, System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);

        findViewById(R.id.RateAppDialog_rateBtn).setOnClickListener(v -> {
            // Long.MAX_VALUE is a time no clock reaches, so after choosing to rate the dialog
            // never shows again.
            AppUtils.saveLastShowRateDialog(activity, Long.MAX_VALUE);
            SettingActivity.openAppStore(activity);
            dismiss();
        });
        findViewById(R.id.RateAppDialog_laterBtn).setOnClickListener(v -> dismiss());
    }
}
