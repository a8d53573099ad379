/*
 * Set on the exit animation that FriendRequestPanel.acceptRequest starts. When the animation ends,
 * it sets the panel's request layout to GONE so the layout does not reappear at its resting
 * position.
 */
package app.call.view;

import android.view.View;
import android.view.animation.Animation;

import app.ui.animation.AnimationListenerAdapter;

/**
 * The animation listener for friend panel views
 */

public class FriendPanelAnimListener extends AnimationListenerAdapter {

    public final FriendRequestPanel panel;

    public FriendPanelAnimListener(FriendRequestPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panel.friendRequestLayout.setVisibility(View.GONE);
    }
}
