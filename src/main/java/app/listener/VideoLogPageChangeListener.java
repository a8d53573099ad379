/*
 * Keeps the two video-log tab buttons in step with the pager. Page 0 highlights the call-log tab
 * and any other page highlights the matching-log tab. The other tab gets the unselected background
 * and dark gray text.
 */
package app.listener;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import live.vego.me.Activites.VideoLogActivity;
import live.vego.me.R;

public class VideoLogPageChangeListener implements ViewPager.OnPageChangeListener {

    public final VideoLogActivity activity;

    public VideoLogPageChangeListener(VideoLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // required override, no-op
    }

    @Override
    public void onPageSelected(int pos) {
        RelativeLayout selected = (pos == 0) ? activity.callLogBtn : activity.matchingLogBtn;
        VideoLogActivity.highlightTab(activity, selected);

        RelativeLayout unselected = (pos == 0) ? activity.matchingLogBtn : activity.callLogBtn;
        // The unselected styling is set here directly, while the selected tab is styled through
        // highlightTab. The cast requires each tab's first child to be a TextView.
        unselected.setBackground(activity.getResources().getDrawable(R.drawable.background_video_log_unselected));
        ((TextView) unselected.getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.color_gray_dark));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // required override, no-op
    }
}
