/*
 * Page-change listener for the Discover pager: when a page is selected it looks that page up in
 * the shared adapter's fragments list and, if it is a BaseFragment, calls its onPageHidden. Scroll
 * callbacks do nothing.
 */
package app.discover;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.fragment.BaseFragment;

public class DiscoverPageListener implements ViewPager.OnPageChangeListener {

    public final DiscoverFragment.DiscoverPagerAdapter adapter;

    /**
     * The fragment argument is not stored.
     */
    public DiscoverPageListener(DiscoverFragment fragment, DiscoverFragment.DiscoverPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        Fragment selectedFragment = adapter.fragments.get(position);
        if (selectedFragment instanceof BaseFragment) {
            ((BaseFragment) selectedFragment).onPageHidden();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
