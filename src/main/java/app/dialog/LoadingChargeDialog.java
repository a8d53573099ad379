/*
 * Full-screen, non-cancelable progress dialog: show() starts the looping loading animation with
 * the loading text. showError posts an ErrorAnimationTask that replaces both with a one-shot error
 * animation and closes the dialog when that animation ends.
 */
package app.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import live.vego.me.R;

public class LoadingChargeDialog extends Dialog {

    public final Context context;
    public LottieAnimationView animationView;
    public TextView messageText;

    public LoadingChargeDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_charge_dialog);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        animationView = findViewById(R.id.LoadingChargeDialog_anim);
        animationView.setSpeed(1);
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        messageText = findViewById(R.id.LoadingChargeDialog_textView);
    }

    /**
     * Safe to call from any thread because the update is posted with runOnUiThread; the context
     * must be an Activity for the cast.
     */
    public void showError(String string) {
        ((Activity) context).runOnUiThread(new ErrorAnimationTask(this, string));
    }

    @Override
    public void show() {
        super.show();
        // The animation and its repeat count are reset on every show because the error and success
        // tasks leave a one-shot animation loaded.
        animationView.setAnimation("anim/loading.json");
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.playAnimation();
        messageText.setText(context.getString(R.string.loading));
    }
}
