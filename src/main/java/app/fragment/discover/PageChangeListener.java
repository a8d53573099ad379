package app.fragment.discover;

import androidx.viewpager.widget.ViewPager;

public class PageChangeListener implements ViewPager.i_2 {
    public final AgentsPagerFragment fragment;

    public PageChangeListener(final AgentsPagerFragment agentsPagerFragment) {
        fragment = agentsPagerFragment;
    }


    public void a(final int position, final float v, final int offsetPixels) {

    }

    public void b(final int i) {

    }


    /**
     * The old and new indicator items are both redrawn so the highlight moves. The indicator
     * scrolls to keep the selected language visible.
     */
    public void c(final int position) {
        int old = fragment.indicatorAdapter.selectedIndex;
        fragment.indicatorAdapter.selectedIndex = position;
        fragment.indicatorAdapter.d(old);
        fragment.indicatorAdapter.d(fragment.indicatorAdapter.selectedIndex);
        fragment.indicator.scrollToPosition(position);
    }
}
