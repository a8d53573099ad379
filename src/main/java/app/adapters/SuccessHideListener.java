package app.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import models.ChatMessage;

/**
 * Animator listener that, once the success animation finishes, clears the message's success flag
 * and hides the Lottie view.
 */
public class SuccessHideListener extends AnimatorListenerAdapter {
    public final ChatAdapter.MediaViewHolder screen;
    public final ChatMessage state;

    public SuccessHideListener(ChatAdapter.MediaViewHolder screen, ChatMessage state) {
        this.screen = screen;
        this.state = state;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Removing the flag keeps a rebound view holder from replaying the success animation for
        // this message.
        state.data.remove("showSuccess");
        screen.lottieAnim.setVisibility(View.GONE);
    }
}
