/*
 * Press-and-hold handler for the price's minus button: each press lowers the dialog's counter by
 * one unless it is already 0, shows the new value, and schedules decreaseRunnable after 1000 ms;
 * release cancels that pending run.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

public class PriceDecrementListener implements View.OnTouchListener {

    public final SendMediaPriceDialog dialog;

    public PriceDecrementListener(SendMediaPriceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (dialog.counter > 0)
                dialog.counterText.setText(String.valueOf(--dialog.counter));
            dialog.handler.postDelayed(dialog.decreaseRunnable, 1000);
            // Returning true on ACTION_DOWN keeps this view receiving the rest of the gesture,
            // including the ACTION_UP that cancels the repeat; the run is scheduled even when the
            // counter stays at 0.
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            dialog.handler.removeCallbacks(dialog.decreaseRunnable);
        }
        return false;
    }
}
