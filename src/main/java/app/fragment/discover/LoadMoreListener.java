/*
 * Passes the refresh layout's load-more gesture to AgentsOnlineFragment, which requests the next
 * page.
 */
package app.fragment.discover;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class LoadMoreListener implements OnLoadMoreListener {

    public final AgentsOnlineFragment fragment;

    public LoadMoreListener(final AgentsOnlineFragment agentsOnlineFragment) {
        fragment = agentsOnlineFragment;
    }


    @Override
    public void onLoadMore(final RefreshLayout refreshLayout) {
        // isReOrder stays false; requestAgents itself returns early and stops the footer when no
        // further page exists.
        fragment.requestAgents(true, false);
    }
}
