package app.listener;

import com.google.android.gms.ads.FullScreenContentCallback;

import live.vego.me.Activites.ChatActivity;

/**
 * Reloads the chat screen's interstitial each time a full-screen ad is closed.
 */
public class ChatAdDismissCallback extends FullScreenContentCallback {

    public final ChatActivity activity;

    public ChatAdDismissCallback(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Hook called by the base type; it only reloads the interstitial ad.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        ChatActivity.reloadInterstitialAd(activity);
    }
}
