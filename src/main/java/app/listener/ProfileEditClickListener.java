/*
 * Opens the edit-profile screen from the profile view with a plain explicit intent carrying no
 * extras. The profile view is not finished, so it stays beneath on the back stack.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import live.vego.me.Activites.EditProfileActivity;
import live.vego.me.Activites.ProfileViewActivity;

/**
 * Click listener for the edit-profile button in the profile view.
 */
public class ProfileEditClickListener implements View.OnClickListener {

    public final ProfileViewActivity activity;

    public ProfileEditClickListener(ProfileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, EditProfileActivity.class);
        activity.startActivity(intent);
    }
}
