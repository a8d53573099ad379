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
        // Retry loads the profile again for the same user.
        ProfileViewActivity.retryLoadProfile(listener.activity, listener.userId);
    }

    @Override
    public void onClose() {
        // Close (the back key) closes the profile screen.
        listener.activity.finish();
    }
}
