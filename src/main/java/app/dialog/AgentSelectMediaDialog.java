/*
 * Offers a choice between picking an image and picking a video. Each button opens a system chooser
 * for ACTION_GET_CONTENT with the matching MIME type, through the host activity's
 * startActivityForResult, and then closes the dialog. The activity receives the pick in its result
 * callback. The context is cast to Activity in several places, so it must be one.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import live.vego.me.App;
import live.vego.me.R;

public class AgentSelectMediaDialog extends Dialog {
    public Context context;
    public View imgButton, videoButton;

    public AgentSelectMediaDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.agent_select_media_dialog);

        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Width is 90% of the screen width, truncated to an int; a 1080 px wide screen gives 972
        // px.
        int width = (int) (App.getScreenWidth((Activity) context) * 0.9);
        getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        setCancelable(true);

        imgButton = findViewById(R.id.AgentSelectMediaDialog_imgBtn);
        videoButton = findViewById(R.id.AgentSelectMediaDialog_videoBtn);

        imgButton.setOnClickListener(this::onImageClicked);
        videoButton.setOnClickListener(this::onVideoClicked);
    }

    public final void onImageClicked(View v) {
        // Request code 111 marks an image pick and the video path uses 110, so the result handler
        // can tell them apart.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        ((Activity) context)
                .startActivityForResult(Intent.createChooser(intent, context.getResources().getString(R.string.select_an_image)), 111);
        dismiss();
    }

    public final void onVideoClicked(View v) {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        ((Activity) context)
                .startActivityForResult(Intent.createChooser(intent, context.getResources().getString(R.string.select_an_video)), 110);
        dismiss();
    }

    @Override
    public void show() {
        // Without permissions the dialog is not shown, and show has to be called again once they
        // are granted.
        if (!App.hasPermissions(context)) {
            App.requestPermissions(context);
        } else {
            super.show();
        }
    }

}
