package app.call.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import c.c.a.b_2;
import c.c.a.h_2;
import c.c.a.q.g_2;

import app.ui.listener.CallHideAnimationListener;

import live.vego.me.R;
import live.vego.me.wedgit.NewsCall;

/**
 * Shows a "like received" banner with the peer's name and a thumbs-up icon.
 */
public class LikeReceivedRunnable implements Runnable {
    public final CallFragment.CallFragmentListener callSessionRef;

    public LikeReceivedRunnable(CallFragment.CallFragmentListener callSessionRef) {
        this.callSessionRef = callSessionRef;
    }

    @Override
    public void run() {
        Drawable drawableImg;
        NewsCall newsVw = callSessionRef.callFragment.newsView;
        String likeMsg = String.format(callSessionRef.callFragment.J(R.string.likeRecived), callSessionRef.callFragment.callRoom.fullname);
        drawableImg = callSessionRef.callFragment.F()
                .getDrawable(R.drawable.ic_thumb_up);

        // Cancels any running slide first, so a new like restarts the banner animation.
        newsVw.slideAnimation.cancel();
        newsVw.titleText.setText(likeMsg);
        h_2 requestManager = b_2.g(newsVw);
        g_2 requestOptions = new g_2().h(R.drawable.icon_placeholder_img);
        // Default options are set under the manager's lock before it loads the icon.
        synchronized (requestManager) {
            requestManager.s(requestOptions);
        }
        requestManager.o(drawableImg).w(newsVw.imageView);
        newsVw.setVisibility(View.VISIBLE);
        // The hide listener runs when the slide animation ends.
        newsVw.slideAnimation.setAnimationListener(new CallHideAnimationListener(newsVw));
        newsVw.startAnimation(newsVw.slideAnimation);
    }
}
