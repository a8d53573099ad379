/*
 * Callback holder for the exit-after-seconds button, keeping a reference to the CallFragment it
 * was built with.
 */
package app.call.ui;

import live.vego.me.wedgit.ExitAfterSecondsBtn;

public class ExitAfterSecondsListener implements ExitAfterSecondsBtn.ExitButtonCallback {
    public final CallFragment callSession;

    public ExitAfterSecondsListener(CallFragment callSession) {
        this.callSession = callSession;
    }

}
