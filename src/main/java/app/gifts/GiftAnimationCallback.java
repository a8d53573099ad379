/*
 * Runs when a gift animation finishes. It removes the finished view from the GiftViewer, then
 * either starts the next queued gift or clears the viewer's animating flag.
 */
package app.gifts;

import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import live.vego.me.wedgit.gifts.GiftViewer;

public class GiftAnimationCallback extends Animatable2Compat.AnimationCallback {

    // vars
    public final GiftViewer.GiftCallback viewer;

    // constructors
    public GiftAnimationCallback(GiftViewer.GiftCallback viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {

        Log.e("glide","end");
        // gift ended
        viewer.giftViewer.removeView(viewer.giftViewer.currentView);

        // any other gifts pending to show?
        if (viewer.giftViewer.pendingGifts.size() > 0) {
            // The last entry is taken, so the most recently queued gift plays first.
            String giftPath = viewer.giftViewer.pendingGifts.get(viewer.giftViewer.pendingGifts.size() - 1);
            viewer.giftViewer.pendingGifts.remove(viewer.giftViewer.pendingGifts.size() - 1);
            viewer.giftViewer.showGift(giftPath);
        }
        // nothing to show
        else {
            // This flag is reset only when the queue is empty.
            viewer.giftViewer.animating = false;
        }

    }




}
