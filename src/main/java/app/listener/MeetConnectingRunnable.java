/*
 * Posted work that moves the meet screen to its connecting view when a partner arrives. It builds
 * the partner profile from the JSON and loads it into the connecting fragment if that fragment's
 * view exists. It then clears matching errors and switches to the fragment under the tag
 * "connectingFrag".
 */
package app.listener;

import app.call.ui.ConnectingFragment;
import app.call.ui.MatchingFragment;
import models.ChatPartner;

import live.vego.me.Activites.MeetActivityHandler;

import org.json.JSONObject;

public class MeetConnectingRunnable implements Runnable {

    public final MeetActivityHandler owner;
    public final JSONObject json;

    public MeetConnectingRunnable(MeetActivityHandler owner, JSONObject json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        // Does nothing if a call connection already exists or the activity is destroyed, so a late
        // message cannot replace the current screen.
        if(owner.activity.rtcClient.connection != null || owner.activity.isDestroyed()) return;
        ConnectingFragment fragment = owner.activity.queueFragment;
        fragment.callerProfile = new ChatPartner(json);
        // Without a root view, the profile is only stored on the fragment.
        if(fragment.rootView != null) fragment.loadCallerProfile();
        if(owner.activity.currentFragment instanceof MatchingFragment) ((MatchingFragment)owner.activity.currentFragment).clearMatchingErrors();
        owner.activity.switchFragment(owner.activity.queueFragment, "connectingFrag");
    }
}
