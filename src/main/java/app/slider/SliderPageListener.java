/*
 * Page-change listener holding a MediaSlider. Its three callbacks have empty bodies, so scrolling,
 * page selection and scroll-state changes trigger nothing from it.
 */
package app.slider;

import androidx.viewpager.widget.ViewPager;

import live.vego.me.wedgit.slider.MediaSlider;

public class SliderPageListener implements ViewPager.OnPageChangeListener {

    // variables
    public final MediaSlider slider;

    // constructor
    public SliderPageListener(MediaSlider slider) {
        this.slider = slider;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
