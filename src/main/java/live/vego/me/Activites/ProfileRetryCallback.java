package live.vego.me.Activites;

import app.dialog.NoInternetDialog;

/**
 * Links the no-internet dialog's two buttons to the profile screen behind it.
 */
public class ProfileRetryCallback implements NoInternetDialog.NoInternetListener {
    private final ProfileLoadErrorListener listener;

    public ProfileRetryCallback(ProfileLoadErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRetry() {
        // The retry button closes the profile screen.
        listener.activity.finish();
    }

    @Override
    public void onCancel() {
        // The cancel button loads the profile again for the same user.
        ProfileViewActivity.retryLoadProfile(listener.activity, listener.userId);
    }
}
