/*
 * Builds a titleless, cancelable dialog from the agree_join_agency_dialog layout with a
 * transparent background and a width taken from the screen. It then wires the agree and disagree
 * views to click listeners that each receive this dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import live.vego.me.App;
import live.vego.me.R;

public class AgreeJoinAgencyDialog extends Dialog {

    public View agreeButton, disagreeButton;
    /**
     * Kept so the click listeners can reach it through the dialog; the interface declares no
     * methods, so nothing is called on it here.
     */
    public final AgreeListener listener;

    public AgreeJoinAgencyDialog(@NonNull Context context, AgreeListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.agree_join_agency_dialog);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The window width, for example 0.9 × 1080 = 972px. The
        // context must be an Activity.
        int width = (int) (App.getScreenWidth((Activity) context) * 0.9);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        agreeButton = findViewById(R.id.AgreementDialog_agree);
        disagreeButton = findViewById(R.id.AgreementDialog_disagreeBtn);
        agreeButton.setOnClickListener(new AgencyCheckOnClickListener(this));
        disagreeButton.setOnClickListener(new AgencyUncheckOnClickListener(this));
    }

    public interface AgreeListener {
    }

}
