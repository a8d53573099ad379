/*
 * Click listener that hides the call fragment's blur image and blur toast layout, using GONE so
 * that both also give up their layout space.
 */
package app.call.ui;

import android.view.View;

public final class HideControlsClickListener implements View.OnClickListener {
    public final CallFragment fragment;

    public HideControlsClickListener(CallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick( View view ) {
        fragment.blurImageView.setVisibility(View.GONE);
        fragment.blurToastLayout.setVisibility(View.GONE);
    }
}
