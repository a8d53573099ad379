/*
 * Keeps the language indicator in step with the pager: on each page selection it moves the
 * highlight and scrolls the indicator to the new position.
 */
package app.fragment.discover;

import androidx.viewpager.widget.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final AgentsPagerFragment fragment;

    public PageChangeListener(final AgentsPagerFragment agentsPagerFragment) {
        fragment = agentsPagerFragment;
    }


    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int offsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }


    @Override
    public void onPageSelected(final int position) {
        // Both the old and the new row are redrawn so the previous highlight clears; when they are
        // equal the same row is simply notified twice. Example: going from page 1 to page 3
        // refreshes rows 1 and 3.
        int old = fragment.indicatorAdapter.selectedIndex;
        fragment.indicatorAdapter.selectedIndex = position;
        fragment.indicatorAdapter.notifyItemChanged(old);
        fragment.indicatorAdapter.notifyItemChanged(fragment.indicatorAdapter.selectedIndex);
        fragment.indicator.scrollToPosition(position);
    }
}
