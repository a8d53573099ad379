/*
 * Forwards the adapter delivered by a load runnable to VideoLogPagerAdapter.updateLogOnUiThread,
 * together with the owning page's recycler, refresh and empty views and the activity's
 * matchingLogs list.
 */
package live.vego.me.Activites;

import app.adapters.CallHistoryAdapter;

public class CallLogLoadCallback implements VideoLogActivity.OnLogsLoadedListener {

    public final PageRefreshListener listener;

    public CallLogLoadCallback(PageRefreshListener listener) {

        this.listener = listener;

    }

    @Override
    public void onLogsLoaded(CallHistoryAdapter adapter) {

        VideoLogActivity.VideoLogPagerAdapter.updateLogOnUiThread(listener.pagerAdapter, adapter, listener.recyclerView, listener.refreshLayout, listener.pagerAdapter.getOuterActivity().matchingLogs, listener.emptyView);

    }

}
