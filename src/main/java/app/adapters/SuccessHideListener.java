/*
 * Runs when an animation ends. It drops the "showSuccess" entry from the stored message's data map
 * and hides the stored holder's Lottie view, so the message no longer carries the flag.
 */
package app.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import models.ChatMessage;

public class SuccessHideListener extends AnimatorListenerAdapter {
    public final ChatAdapter.MediaViewHolder holder;
    public final ChatMessage message;

    public SuccessHideListener(ChatAdapter.MediaViewHolder holder, ChatMessage message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The key is removed rather than set to false, so later lookups on this map find no entry
        // at all.
        message.data.remove("showSuccess");
        holder.lottieAnim.setVisibility(View.GONE);
    }
}
