/*
 * Fades the call buttons in while a finger is down on the watched view, and out when it lifts.
 */
package app.ui.listener;

import android.view.MotionEvent;
import android.view.View;

import live.vego.me.wedgit.CallButtons;

public class CallButtonsTouchListener implements View.OnTouchListener {

    public final CallButtons buttons;

    public CallButtonsTouchListener(CallButtons buttons){
        this.buttons = buttons;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN){

            buttons.startAnimation(buttons.fadeInAnimation);

        } else if (event.getAction() == MotionEvent.ACTION_UP){

            buttons.startAnimation(buttons.fadeOutAnimation);
        }

        // Returning false leaves the event unconsumed, so the view's own click and touch handling
        // still runs.
        return false;
    }
}
