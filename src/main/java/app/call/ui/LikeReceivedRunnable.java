/*
 * Shows an in-call banner saying the peer liked you. It fills the news view with a formatted
 * message naming the room's user and a thumbs-up icon, then slides the view in.
 * CallHideAnimationListener handles the end of the slide.
 */
package app.call.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import app.ui.listener.CallHideAnimationListener;

import live.vego.me.R;
import live.vego.me.wedgit.NewsCall;

public class LikeReceivedRunnable implements Runnable {
    public final CallFragment.CallFragmentListener callSessionRef;

    public LikeReceivedRunnable(CallFragment.CallFragmentListener callSessionRef) {
        this.callSessionRef = callSessionRef;
    }

    @Override
    public void run() {
        Drawable drawableImg;
        NewsCall newsVw = callSessionRef.fragment.newsView;
        String likeMsg = String.format(callSessionRef.fragment.getString(R.string.likeRecived), callSessionRef.fragment.callRoom.fullname);
        drawableImg = callSessionRef.fragment.getResources()
                .getDrawable(R.drawable.ic_thumb_up);

        // Cancelling first lets a new like restart the slide from the beginning instead of
        // overlapping one that is still running.
        newsVw.slideAnimation.cancel();
        newsVw.titleText.setText(likeMsg);
        RequestManager requestManager = Glide.with(newsVw);
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.icon_placeholder_img);
        synchronized (requestManager) {
            // Default options set on a request manager also apply this placeholder to later loads
            // made through the same manager.
            requestManager.setDefaultRequestOptions(requestOptions);
        }
        requestManager.load(drawableImg).into(newsVw.imageView);
        newsVw.setVisibility(View.VISIBLE);
        newsVw.slideAnimation.setAnimationListener(new CallHideAnimationListener(newsVw));
        newsVw.startAnimation(newsVw.slideAnimation);
    }
}
