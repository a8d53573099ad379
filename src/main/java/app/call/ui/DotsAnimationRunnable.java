/*
 * Animates trailing dots on a text view: each run adds a dot, and every fourth run strips the last
 * three characters; the runnable reschedules itself every 500 ms.
 */
package app.call.ui;

import android.os.Handler;
import android.widget.TextView;

public class DotsAnimationRunnable implements Runnable {
    /**
     * A single-element array, so the count survives between runs and can be shared with the code
     * that creates the runnable.
     */
    public final int[] dotCounter;
    public final TextView dotsView;

    public DotsAnimationRunnable(PrivateCallFragment meetFragment, int[] dotCounter, TextView dotsView) {
        this.dotCounter = dotCounter;
        this.dotsView = dotsView;
    }

    @Override
    public void run() {
        dotCounter[0]++;
        // Reschedules itself before updating, so it keeps running while its view is on screen.
        if (dotsView.isAttachedToWindow())
            new Handler().postDelayed(this, 500);
        // Starting from 0, counts 1, 2 and 3 each append a dot; count 4 removes three characters,
        // turning "Calling..." back into "Calling".
        if (dotCounter[0] % 4 != 0) {
            String newText = dotsView.getText().toString() + ".";
            dotsView.setText(newText);
        } else {
            dotsView.setText(dotsView.getText().subSequence(0, dotsView.getText().length() - 3));
        }
    }
}
