/*
 * Tints the profile view's navigation bar with the primary dark color as the page scrolls, and
 * hides the id text once the page is scrolled more than 10 pixels.
 */
package app.listener;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import live.vego.me.Activites.ProfileViewActivity;
import live.vego.me.R;

/**
 * Scroll listener for the profile view that fades the navigation bar as the user scrolls down.
 */
public class ProfileViewScrollListener implements NestedScrollView.OnScrollChangeListener {

    public final ProfileViewActivity activity;

    public ProfileViewScrollListener(ProfileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int colorRaw = ContextCompat.getColor(activity, R.color.colorPrimaryDark);
        final int fadeThreshold = 256;
        if (scrollY < fadeThreshold) {
            // Below 256, the alpha byte becomes scrollY ANDed with the color's own alpha. For
            // example, an opaque color at scrollY 128 gets the mask 0x80FFFFFF, giving alpha 0x80.
            // From 256 up, the color is used unchanged.
            colorRaw &= 0xffffff | (scrollY << 24);
        }

        activity.navigationLayout.setBackgroundColor(colorRaw);

        if (scrollY > 10) {
            activity.textId.setVisibility(View.GONE);
        } else {
            activity.textId.setVisibility(View.VISIBLE);
        }
    }
}
