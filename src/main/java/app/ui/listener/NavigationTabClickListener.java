/*
 * Switches the bottom navigation's highlighted tab on click. The previously selected icon and
 * title are reset, the clicked pair becomes the current one and is highlighted, and the host
 * callback receives the tab index.
 */
package app.ui.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import live.vego.me.R;
import live.vego.me.wedgit.NavigationBottom;

public class NavigationTabClickListener implements View.OnClickListener {

    public final NavigationBottom bottom;
    public final ImageView icon;
    public final TextView label;
    public final int index;

    public NavigationTabClickListener(NavigationBottom bottom, ImageView icon, TextView label, int position){
        this.bottom = bottom;
        this.icon = icon;
        this.label = label;
        this.index = position;
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected does nothing, so the callback fires only on a
        // real change.
        if (bottom.iconView == icon) return;

        // On the first click no tab is recorded yet, so there is nothing to reset.
        if (bottom.iconView != null) {
            bottom.iconView.setActivated(false);
            bottom.titleView.setTextColor(bottom.getContext().getResources().getColor(R.color.color_gray));
            bottom.iconView = icon;
            bottom.titleView = label;
        }

        bottom.iconView = icon;
        bottom.titleView = label;

        icon.setActivated(true);
        label.setTextColor(bottom.getContext().getResources().getColor(R.color.colorPrimary));

        // The callback must be set before any click, or this line throws NullPointerException.
        bottom.callback.onTabSelected(index);
    }
}
