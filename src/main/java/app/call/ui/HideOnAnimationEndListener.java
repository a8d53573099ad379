package app.call.ui;

import android.view.View;
import android.view.animation.Animation;

import app.ui.animation.AnimationListenerAdapter;

/**
 * Once the animation finishes, hides the call fragment's bottom controls; INVISIBLE keeps their
 * layout space reserved.
 */
public class HideOnAnimationEndListener extends AnimationListenerAdapter {

    public final CallFragment fragment;

    public HideOnAnimationEndListener(CallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.bottomLayout.setVisibility(View.INVISIBLE);
    }
}
