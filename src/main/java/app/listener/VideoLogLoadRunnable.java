package app.listener;

import app.adapters.CallHistoryAdapter;
import app.database.ChatDatabase;

import live.vego.me.Activites.VideoLogActivity;

/**
 * Background task that loads call log entries from the database.
 */
public class VideoLogLoadRunnable implements Runnable {

    public final VideoLogActivity.VideoLogPagerAdapter pagerAdapter;
    public final VideoLogActivity.OnLogsLoadedListener callback;
    public final CallHistoryAdapter adapter;

    public VideoLogLoadRunnable(VideoLogActivity.VideoLogPagerAdapter pagerAdapter,
                                VideoLogActivity.OnLogsLoadedListener callback,
                                CallHistoryAdapter adapter) {
        this.pagerAdapter = pagerAdapter;
        this.callback = callback;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // The field is replaced, not cleared, since the adapter on the UI thread still holds the
        // old list.
        // Argument 0 selects call history; VideoLogReloadRunnable uses 1 for matching logs.
        pagerAdapter.activity.callLogs = ChatDatabase.getInstance(pagerAdapter.activity).getHistory(0);
        // Notify callback that data is ready
        callback.onLogsLoaded(adapter);
    }
}
