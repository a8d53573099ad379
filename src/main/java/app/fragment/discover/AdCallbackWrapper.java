package app.fragment.discover;

import c.e.b.c.a.k_2;

public class AdCallbackWrapper extends k_2 {
    public final AgentsOnlineFragment fragment;
    public final k_2 wrapped;

    public AdCallbackWrapper(final AgentsOnlineFragment agentsOnlineFragment,
                             k_2 wrappedCallback) {
        fragment = agentsOnlineFragment;
        wrapped = wrappedCallback;
    }

    /**
     * Runs the wrapped callback first, then loads a fresh interstitial so one is ready for the
     * next showing.
     */
    public void a() {
        wrapped.a();
        fragment.loadAd();
    }
}
