package app.listener;

import app.adapters.CallHistoryAdapter;
import app.database.ChatDatabase;

import live.vego.me.Activites.VideoLogActivity;

/**
 * Background task that reloads the matching log entries from the database.
 */
public class VideoLogReloadRunnable implements Runnable {

    public final VideoLogActivity.VideoLogPagerAdapter pagerAdapter;
    public final CallHistoryAdapter adapter;
    public final VideoLogActivity.OnLogsLoadedListener callback;

    public VideoLogReloadRunnable(VideoLogActivity.VideoLogPagerAdapter pagerAdapter,
                                  CallHistoryAdapter adapter,
                                  VideoLogActivity.OnLogsLoadedListener callback) {
        this.pagerAdapter = pagerAdapter;
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The field is replaced, not cleared, since the adapter on the UI thread still holds the
        // old list.
        pagerAdapter.activity.matchingLogs = ChatDatabase.getInstance(pagerAdapter.activity).getHistory(1);
        // The adapter gets the new list before the callback, so the callback sees fresh data.
        adapter.calls = pagerAdapter.activity.matchingLogs;
        callback.onLogsLoaded(adapter);
    }
}
