/*
 * Switches the video-log pager to page 0, which VideoLogPageChangeListener treats as the call-log
 * tab when it restyles the tabs.
 */
package app.listener;

import android.view.View;

import live.vego.me.Activites.VideoLogActivity;

public class VideoLogTabOneClickListener implements View.OnClickListener {

    public final VideoLogActivity activity;

    public VideoLogTabOneClickListener(VideoLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.viewPager.setCurrentItem(0);
    }
}
