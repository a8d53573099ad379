/*
 * Pairs a ProfileLoadTask with a profile JSON object. Running it calls bindProfile on the task's
 * activity, so the binding happens on whichever thread executes this runnable.
 */
package app.listener;

import live.vego.me.Activites.ProfileViewActivity;

import org.json.JSONObject;

/**
 * Hands the loaded profile data to the profile view activity.
 */
public class ProfileDataRunnable implements Runnable {

    public final ProfileViewActivity.ProfileLoadTask parentTask;
    public final JSONObject profile;

    public ProfileDataRunnable(ProfileViewActivity.ProfileLoadTask parentTask, JSONObject profile) {
        this.parentTask = parentTask;
        this.profile = profile;
    }

    @Override
    public void run() {
        ProfileViewActivity.bindProfile(parentTask.activity, profile);
    }
}
