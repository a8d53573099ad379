/*
 * Opens a feedback email from the account-banned screen when the attached view is clicked. It
 * calls the settings screen's static helper with the banned activity as context.
 */
package app.listener;

import android.view.View;

import live.vego.me.Activites.AccountBannedActivity;
import live.vego.me.Activites.SettingActivity;

public class AccountBannedSettingsClickListener implements View.OnClickListener {

    public final AccountBannedActivity activity;

    public AccountBannedSettingsClickListener(AccountBannedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SettingActivity.sendFeedbackEmail(activity);
    }
}
