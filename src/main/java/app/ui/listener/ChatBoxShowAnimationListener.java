/*
 * Prepares the chat box as its show animation starts. The translate switch is synced from the
 * stored setting, the box is made visible so the animation can be seen, and the input field can
 * optionally take focus.
 */
package app.ui.listener;

import android.view.View;
import android.view.animation.Animation;

import app.util.AppUtils;

import app.ui.animation.AnimationListenerAdapter;

import live.vego.me.wedgit.ChatMeetBox;

public class ChatBoxShowAnimationListener extends AnimationListenerAdapter {

    public final ChatMeetBox box;
    public final boolean focusOnStart;

    public ChatBoxShowAnimationListener(ChatMeetBox box, boolean focusOnStart){
        this.box = box;
        this.focusOnStart = focusOnStart;
    }

    @Override
    public void onAnimationStart(Animation anim) {
        // restore the translate switch from the saved setting
        if (AppUtils.isTranslateEnabled(box.context)){
            box.switchButton.setChecked(true);
        } else {
            box.switchButton.setChecked(false);
        }

        box.setVisibility(View.VISIBLE);
        // Focus is requested only after VISIBLE is set, because a view that is not visible cannot
        // take focus.
        if (focusOnStart) box.editText.requestFocus();
    }
}
