/*
 * Finishes the video-log activity when the attached view is clicked, closing the screen.
 */
package app.listener;

import android.view.View;

import live.vego.me.Activites.VideoLogActivity;

public class VideoLogCloseClickListener implements View.OnClickListener {

    public final VideoLogActivity activity;

    public VideoLogCloseClickListener(VideoLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
