/*
 * Click handler for the private-call screen: adds 180000 to the signed-in user's shared callTime,
 * stops the ringtone and vibration, then closes the hosting activity.
 */
package app.call.ui;

import android.view.View;

import live.vego.me.Activites.SplashActivity;

public class AddTimeClickListener implements View.OnClickListener {
    public final PrivateCallFragment meetFragment;

    public AddTimeClickListener(PrivateCallFragment meetFragment) {
        this.meetFragment = meetFragment;
    }

    @Override
    public void onClick(View v) {
        SplashActivity.currentUser.callTime += 180000;
        meetFragment.stopRingtone();
        meetFragment.stopVibration();
        meetFragment.activity.finish();
    }
}
