/*
 * Bridges the exit-call dialog to the call screen: confirming the exit in ExitCallDialog ends the
 * call through CallFragment.endCall.
 */
package app.call.ui;

import app.dialog.ExitCallDialog;

public class CallExitListener implements ExitCallDialog.ExitCallListener {
    public final CallFragment callSession;

    public CallExitListener(CallFragment callSession) {
        this.callSession = callSession;
    }

    @Override
    public void onExit() {
        callSession.endCall();
    }
}
