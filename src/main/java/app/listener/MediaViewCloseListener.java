/*
 * Click handler that closes the media viewer by finishing its activity.
 */
package app.listener;

import android.view.View;

import live.vego.me.Activites.MediaViewActivity;

public class MediaViewCloseListener implements View.OnClickListener {

    public final MediaViewActivity activity;

    public MediaViewCloseListener(MediaViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
