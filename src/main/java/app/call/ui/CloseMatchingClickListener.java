/*
 * Click handler for the matching screen's close button; it finishes the host activity, so the
 * fragment's context, set in onAttach, must be an Activity.
 */
package app.call.ui;

import android.app.Activity;
import android.view.View;

public class CloseMatchingClickListener implements View.OnClickListener {
    public final MatchingFragment matchingFragment;

    public CloseMatchingClickListener(MatchingFragment matchingFragment) {
        this.matchingFragment = matchingFragment;
    }

    @Override
    public void onClick(View v) {
        ((Activity)matchingFragment.context).finish();
    }
}
