/*
 * Ends the current call when the exit button is clicked, reaching the call session through the
 * button's callback; with no callback the click does nothing.
 */
package app.ui.listener;

import android.view.View;

import app.call.ui.ExitAfterSecondsListener;

import live.vego.me.wedgit.ExitAfterSecondsBtn;

public class ExitButtonClickListener implements View.OnClickListener {

    public final ExitAfterSecondsBtn button;

    public ExitButtonClickListener(ExitAfterSecondsBtn button){
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // The callback must be an ExitAfterSecondsListener; any other type makes the cast throw
        // ClassCastException.
        if (button.callback != null){
            ((ExitAfterSecondsListener) button.callback).callSession.endCall();
        }
    }
}
