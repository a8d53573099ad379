/*
 * Switches the video-log pager to page 1, which VideoLogPageChangeListener treats as the
 * matching-log tab when it restyles the tabs.
 */
package app.listener;

import android.view.View;

import live.vego.me.Activites.VideoLogActivity;

public class VideoLogTabTwoClickListener implements View.OnClickListener {

    public final VideoLogActivity activity;

    public VideoLogTabTwoClickListener(VideoLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.viewPager.setCurrentItem(1);
    }
}
