/*
 * Full-screen, non-cancelable spinner dialog whose looping loading animation runs only while the
 * dialog is visible: the show listener starts it and the dismiss listener cancels it. Back and
 * outside touches do not close it, so the caller must dismiss it.
 */
package app.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

import live.vego.me.R;

public class LoadingDialog extends Dialog {

    public LottieAnimationView animationView;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated by hand and the view is kept, so the animation view is looked up
        // on that view and not through the dialog.
        View view = layoutinflater.inflate(R.layout.loading_dialog, findViewById(R.id.Loading_layout));
        setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        animationView = view.findViewById(R.id.Loading_anim);
        animationView.setAnimation("anim/loading.json");
        // The animation plays at twice normal speed and repeats until it is cancelled.
        animationView.setSpeed(2);
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Starting playback here, rather than in the constructor, ties it to the window
                // being on screen.
                animationView.playAnimation();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // stop the animation when the dialog closes
                animationView.cancelAnimation();
            }
        });
    }

}
