/*
 * Exit button that first shows a countdown ring and number, then reveals the exit image once
 * totalSeconds have passed. Nothing here starts the countdown: a caller has to set startTimeMillis
 * and post tickRunnable to handler. After that, the runnable re-posts itself until time is up.
 */
package live.vego.me.wedgit;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.listener.ExitButtonClickListener;

import live.vego.me.R;

public class ExitAfterSecondsBtn extends FrameLayout {

    public ExitButtonCallback callback;
    public ImageView exitImage;
    public RelativeLayout progressLayout;
    public ProgressBar progressBar;
    public TextView countdownText;

    /**
     * Created with the constructing thread's Looper, normally the UI thread, so tickRunnable
     * updates the views there.
     */
    public Handler handler = new Handler();
    public long startTimeMillis;
    public long elapsedMillis;
    public int totalSeconds = 5;

    public ExitAfterSecondsBtn(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        View view = inflate(getContext(), R.layout.exit_button_with_timer, null);
        progressLayout = view.findViewById(R.id.ExitBtn_progressLayout);
        // Relies on child order in the layout: index 0 is the ProgressBar and index 1 the
        // TextView.
        progressBar = (ProgressBar) progressLayout.getChildAt(0);
        countdownText = (TextView) progressLayout.getChildAt(1);

        exitImage = view.findViewById(R.id.ExitBtn_exitImg);
        exitImage.setOnClickListener(new ExitButtonClickListener(this));
        addView(view);
    }

    public void setCallback(ExitButtonCallback callback) {
        this.callback = callback;
    }

    public Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {

            elapsedMillis = (System.currentTimeMillis() - startTimeMillis);

            int elapsedSeconds = (int) (elapsedMillis / 1000);
            int remainingSeconds = totalSeconds - elapsedSeconds;
            countdownText.setText(String.valueOf(remainingSeconds));
            // Example: 2300 ms elapsed gives 2 whole seconds, the text "3" and progress 2/5*100 =
            // 40.
            progressBar.setProgress((int) (((float) elapsedSeconds / totalSeconds) * 100));
            if (remainingSeconds > 0) {
                // Ticks every 500 ms, so the whole-second text lags real time by at most half a
                // second.
                handler.postDelayed(tickRunnable, 500);
            } else {
                progressLayout.setVisibility(GONE);
                exitImage.setVisibility(VISIBLE);
            }
        }

    };

    public interface ExitButtonCallback {
    }
}
