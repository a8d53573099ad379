package app.fragment.discover;

import c.h.a.a.i.i_2;

public class RefreshListener implements c.h.a.a.o.d_2 {
    public final AgentsOnlineFragment fragment;

    public RefreshListener(final AgentsOnlineFragment agentsOnlineFragment) {
        fragment = agentsOnlineFragment;
    }


    /**
     * A pull to refresh drops the loaded agents, notifies the adapter, then requests the first
     * page again.
     */
    public void b(final i_2 refreshLayout) {
        fragment.agents.clear();
        fragment.adapter.a.b();
        fragment.requestAgents(false, false);
    }
}
