/*
 * Drives the call screen's background slideshow: each run picks the next URL, hands it to a
 * FadeAnimationListener attached to a fade-out of the background view, and advances an index
 * shared through a one-element array.
 */
package app.call.ui;

import android.content.Context;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Cycles background photos every two seconds, fading out, loading the next URL, then fading in; it
 * reposts itself while the fragment is added.
 */
public class PhotoSlideshowRunnable implements Runnable {
    public final PrivateCallFragment fragment;
    public final ArrayList photos;
    public final int[] index;

    public PhotoSlideshowRunnable(PrivateCallFragment fragment, ArrayList photos, int[] index) {
        this.fragment = fragment;
        this.photos = photos;
        this.index = index;
    }

    @Override
    public void run() {
        // The wrap is checked before reading, so the index stays in range: with 3 photos, runs
        // read 0, 1, 2, then index 3 resets to 0.
        if (photos.size() == index[0])
            index[0] = 0;

        String url = (String) photos.get(index[0]);
        Context context = fragment.context;
        ImageView bg = fragment.backgroundImage;

        Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fadeOut.setAnimationListener(new FadeAnimationListener(context, url, bg, fadeIn));
        bg.startAnimation(fadeOut);

        index[0]++;
        // A new Handler binds to the current thread's looper; once the fragment is detached, no
        // further run is queued.
        if (fragment.isAdded())
            new Handler().postDelayed(this, 2000L);
    }
}
