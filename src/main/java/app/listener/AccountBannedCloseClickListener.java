/*
 * Closes the account-banned screen when the attached view is clicked, by finishing the activity it
 * was built with.
 */
package app.listener;

import android.view.View;

import live.vego.me.Activites.AccountBannedActivity;

public class AccountBannedCloseClickListener implements View.OnClickListener {

    public final AccountBannedActivity activity;

    public AccountBannedCloseClickListener(AccountBannedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
