package app.meet.core.session;

import android.os.Handler;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the running time of a call as mm:ss. The call screen starts it (running, startTime, posting
 * tickTask) and stops it; each tick also tells stateListener.
 */
public class CallTimer {
    public final TextView textView;
    public boolean running = false;
    public long startTime = 0L;
    public boolean isGiftMode = false;
    public StateListener stateListener;
    public Handler handler = new Handler();
    public Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // Setting running to false stops the loop: the pending tick returns without posting
            // again.
            if (!running) return;
            // Example: 125000 ms elapsed gives 125 s, shown as "02:05"; past 99 minutes the
            // minutes field just grows wider.
            long seconds = elapsedMillis() / 1000;
            textView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            // Called on every tick while running, not only once.
            if (stateListener != null) stateListener.onExceedMinimum();
            handler.postDelayed(this, 1000);
        }
    };

    public CallTimer(TextView textView) {
        this.textView = textView;
    }

    public long elapsedMillis() {
        // A startTime of 0 means not started, so elapsed time is 0 rather than the whole clock
        // value.
        return startTime == 0L ? 0L : System.currentTimeMillis() - startTime;
    }

    public interface StateListener {
        void onExceedMinimum();
    }
}
