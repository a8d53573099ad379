package app.fragment.discover;

import c.h.a.a.i.i_2;

public class LoadMoreListener implements c.h.a.a.o.b_2 {

    public final AgentsOnlineFragment fragment;

    public LoadMoreListener(final AgentsOnlineFragment agentsOnlineFragment) {
        fragment = agentsOnlineFragment;
    }


    /**
     * Requests the next page. If there is no next page, requestAgents just finishes the load-more.
     */
    public void h(final i_2 refreshLayout) {
        fragment.requestAgents(true, false);
    }
}
