package app.listener;

import app.adapters.CallHistoryAdapter;
import app.database.ChatDatabase;

import live.vego.me.Activites.VideoLogActivity;

/**
 * Background task that loads call log entries from the database.
 */
public class VideoLogLoadRunnable implements Runnable {

    public final VideoLogActivity.VideoLogPagerAdapter outerTask;
    public final VideoLogActivity.OnLogsLoadedListener callback;
    public final CallHistoryAdapter adapter;

    public VideoLogLoadRunnable(VideoLogActivity.VideoLogPagerAdapter outerTask,
                                VideoLogActivity.OnLogsLoadedListener callback,
                                CallHistoryAdapter adapter) {
        this.outerTask = outerTask;
        this.callback = callback;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // The field is replaced, not cleared, since the adapter on the UI thread still holds the
        // old list.
        // Argument 0 selects call history; VideoLogReloadRunnable uses 1 for matching logs.
        outerTask.activity.callLogs = ChatDatabase.getInstance(outerTask.activity).getHistory(0);
        // Notify callback that data is ready
        callback.onLogsLoaded(adapter);
    }
}
