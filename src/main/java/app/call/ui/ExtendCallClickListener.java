/*
 * Click handler that extends a private call: it requests the callee's profile again, restarts the
 * 30-second no-response timeout, adds 60000 to callTime and silences the ringing.
 */
package app.call.ui;

import android.view.View;

import live.vego.me.Activites.SplashActivity;

public class ExtendCallClickListener implements View.OnClickListener {
    public final PrivateCallFragment meetFragment;

    public ExtendCallClickListener(PrivateCallFragment meetFragment) {
        this.meetFragment = meetFragment;
    }

    @Override
    public void onClick(View v) {
        PrivateCallFragment.requestCalleeProfile(meetFragment);
        // Removing the callback before posting it keeps a single pending timeout, so repeated
        // extensions do not stack timers.
        meetFragment.timeoutHandler.removeCallbacks(meetFragment.noResponseTimeout);
        meetFragment.timeoutHandler.postDelayed(meetFragment.noResponseTimeout, 30000);
        SplashActivity.currentUser.callTime += 60000;
        // With the listener cleared, further taps do nothing until a listener is set again.
        meetFragment.responseButton.setOnClickListener(null);
        meetFragment.stopRingtone();
        meetFragment.stopVibration();
    }
}
