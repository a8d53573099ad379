/*
 * Forwards a full-screen ad's dismissal to a wrapped callback and then has AgentsOnlineFragment
 * load a fresh interstitial, so another ad is requested each time one closes.
 */
package app.fragment.discover;

import com.google.android.gms.ads.FullScreenContentCallback;

public class AdCallbackWrapper extends FullScreenContentCallback {
    public final AgentsOnlineFragment fragment;
    public final FullScreenContentCallback wrapped;

    public AdCallbackWrapper(final AgentsOnlineFragment agentsOnlineFragment,
                             FullScreenContentCallback wrappedCallback) {
        fragment = agentsOnlineFragment;
        wrapped = wrappedCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The wrapped callback runs first; loadAd then clears interstitialAd before starting the
        // new load.
        wrapped.onAdDismissedFullScreenContent();
        fragment.loadAd();
    }
}
