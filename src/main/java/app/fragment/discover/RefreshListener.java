/*
 * Turns a pull-to-refresh into a reload of the first page of agents.
 */
package app.fragment.discover;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class RefreshListener implements OnRefreshListener {
    public final AgentsOnlineFragment fragment;

    public RefreshListener(final AgentsOnlineFragment agentsOnlineFragment) {
        fragment = agentsOnlineFragment;
    }


    @Override
    public void onRefresh(final RefreshLayout refreshLayout) {
        // The list is emptied and the adapter notified before the request, so the new first page
        // does not land after old items, and the empty state depends only on the reply.
        fragment.agents.clear();
        fragment.adapter.notifyDataSetChanged();
        fragment.requestAgents(false, false);
    }
}
