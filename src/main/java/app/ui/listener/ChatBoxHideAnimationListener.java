/*
 * Sets the chat box to GONE when its hide animation finishes, so it stays drawn during the
 * animation and then leaves the layout.
 */
package app.ui.listener;

import android.view.View;
import android.view.animation.Animation;

import app.ui.animation.AnimationListenerAdapter;

import live.vego.me.wedgit.ChatMeetBox;

public class ChatBoxHideAnimationListener extends AnimationListenerAdapter {

    public final ChatMeetBox box;

    public ChatBoxHideAnimationListener(ChatMeetBox box){
        this.box = box;
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        box.setVisibility(View.GONE);
    }
}
