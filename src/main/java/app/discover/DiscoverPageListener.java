package app.discover;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.fragment.BaseFragment;

/**
 * Calls onPageHidden on the fragment at the position passed in, when it is a BaseFragment.
 */
public class DiscoverPageListener implements ViewPager.i_2 {

    public final DiscoverFragment.DiscoverPagerAdapter adapter;

    public DiscoverPageListener(DiscoverFragment fragment, DiscoverFragment.DiscoverPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void c(int position) {

        // This takes the fragment at the newly selected position, despite the name prevFrag.
        Fragment prevFrag = adapter.fragments.get(position);
        if (prevFrag instanceof BaseFragment) {
            ((BaseFragment) prevFrag).onPageHidden();
        }

    }

    @Override
    public void b(int state) {
    }

}
