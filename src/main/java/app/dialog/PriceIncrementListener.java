/*
 * Press-and-hold handler for the price's plus button: each press raises the dialog's counter by
 * one unless it has reached 1000, shows the new value, and schedules increaseRunnable after 1000
 * ms; release cancels that pending run.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

public class PriceIncrementListener implements View.OnTouchListener {


    public final SendMediaPriceDialog dialog;

    public PriceIncrementListener(SendMediaPriceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (dialog.counter < 1000)
                dialog.counterText.setText(String.valueOf(++dialog.counter));
            dialog.handler.postDelayed(dialog.increaseRunnable, 1000);
            // Returning true on ACTION_DOWN keeps this view receiving the rest of the gesture,
            // including the ACTION_UP that cancels the repeat; at 1000 the run is still scheduled.
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            dialog.handler.removeCallbacks(dialog.increaseRunnable);
        }
        return false;
    }
}
