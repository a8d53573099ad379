/*
 * A RelativeLayout that spawns small heart and star images at its bottom center and animates each
 * along a random cubic Bezier path toward the upper part of the view while it fades and scales in.
 * All timing runs through one main-looper Handler. Message 1 calls scheduleNextBurst, which queues
 * several delayed message 0s (each spawns one image) and then another delayed message 1, so bursts
 * keep repeating. Visibility changes and setEnableFloat start the loop only when nothing is
 * queued, and clear both message kinds to stop it. onSizeChanged replaces the shared layout
 * params, so later images scale with the view width.
 */
package live.vego.me.wedgit.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.net.misc.BezierEvaluator;
import app.ui.animation.FloatLayoutRemoveListener;
import app.ui.animation.FloatPathUpdateListener;

import java.util.Random;

import live.vego.me.R;

public class FloatLayout extends RelativeLayout implements Handler.Callback{

    /**
     * handleMessage picks an index with nextInt(9), so all nine slots must stay filled.
     */
    public Drawable[] drawables = new Drawable[9];

    public int viewWidth;
    public int viewHeight;

    /**
     * Bound to the main looper, so handleMessage and its addView calls run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * handleMessage picks a slot with nextInt(4), so all four must be non-null; their order does
     * not matter.
     */
    public Interpolator[] interpolator = new Interpolator[4];
    public boolean enableFloat = true;
    /**
     * Counts bursts; when it is a multiple of 4, scheduleNextBurst emits a larger burst and waits
     * longer afterwards.
     */
    public int frequency = 0;


    /**
     * Shared by every spawned ImageView and read by getPointFs for image size; views already added
     * keep the old object when onSizeChanged replaces it.
     */
    public LayoutParams dLayoutParams;



    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawables[0] = getResources().getDrawable(R.drawable.ic_heart1);
        drawables[1] = getResources().getDrawable(R.drawable.ic_heart2);
        drawables[2] = getResources().getDrawable(R.drawable.ic_heart3);
        drawables[3] = getResources().getDrawable(R.drawable.ic_heart4);
        drawables[4] = getResources().getDrawable(R.drawable.ic_heart5);
        drawables[5] = getResources().getDrawable(R.drawable.ic_star1);
        drawables[6] = getResources().getDrawable(R.drawable.ic_star2);
        drawables[7] = getResources().getDrawable(R.drawable.ic_star3);
        drawables[8] = getResources().getDrawable(R.drawable.ic_star4);



        interpolator[0] = new DecelerateInterpolator();
        interpolator[2] = new AccelerateDecelerateInterpolator();
        interpolator[1] = new AccelerateInterpolator();
        interpolator[3] = new LinearInterpolator();


        int dHeight = (int) getResources().getDimension(R.dimen.float_heart_size);
        int dWidth = (int) getResources().getDimension(R.dimen.float_heart_size);


        dLayoutParams = new LayoutParams(dWidth, dHeight);
        dLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        dLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        // Until onSizeChanged runs, view and image sizes are equal, so every random bound in
        // getPointFs collapses to atLeastOne(0) = 1.
        viewWidth = dWidth;
        viewHeight = dHeight;
    }


    /**
     * Returns start, two control points and end. With a 300x900 view and 100x100 images: start
     * (100, 800); point 1 y in [400, 750); point 2 y in [1, 300]; point 3 x random, y in [1, point
     * 2 y].
     */
    private PointF[] getPointFs() {
        PointF[] pointFs = new PointF[4];

        // 0
        pointFs[0] = new PointF();
        pointFs[0].x = (viewWidth - dLayoutParams.width) / 2;
        pointFs[0].y = viewHeight - dLayoutParams.height;

        // 1
        pointFs[1] = new PointF();
        pointFs[1].x = new Random().nextInt(atLeastOne(viewWidth - dLayoutParams.width));
        pointFs[1].y = new Random().nextInt(atLeastOne((viewHeight / 2) - dLayoutParams.height)) + (viewHeight / 3) + dLayoutParams.height;

        // 2
        pointFs[2] = new PointF();
        pointFs[2].x = new Random().nextInt(atLeastOne(viewWidth - dLayoutParams.width));
        // Adding 1 keeps y at or above 1, so the nextInt bound in the next step is never zero.
        pointFs[2].y = new Random().nextInt(atLeastOne(viewHeight / 3)) + 1;

        // 3
        pointFs[3] = new PointF();
        pointFs[3].x = new Random().nextInt(atLeastOne(viewWidth - dLayoutParams.width));
        // nextInt(y) yields 0 to y-1, so the end point's y lies between 1 and point 2's y.
        pointFs[3].y = pointFs[2].y - new Random().nextInt((int) pointFs[2].y);

        return pointFs;
    }

    public final void scheduleNextBurst() {
        // Multiple of 4: 8 to 11 images, then the next burst after 1200 to 1700 ms. Otherwise: 4
        // to 7 images, then 500 to 1500 ms.
        if (frequency % 4 == 0) {
            int amount = (int) (8 + (Math.random() * 4));
            emitHearts(amount);
            handler.sendMessageDelayed(handler.obtainMessage(1), (long) (1200 + (Math.random() * 500)));
        } else {
            int amount = (int) (4 + (Math.random() * 4));
            emitHearts(amount);
            handler.sendMessageDelayed(handler.obtainMessage(1), (long) (500 + (Math.random() * 1000)));
        }
        frequency++;
    }

    public final void emitHearts(int amount) {
        for (int i = 0; i < amount; i++) {
            // Each image gets its own 400 to 1400 ms delay, so a burst's images spread out and may
            // overlap the next burst.
            handler.sendMessageDelayed(handler.obtainMessage(0), (long) (400 + (Math.random() * 1000)));
        }
    }

    public final void restartIfIdle() {
        // Requiring an empty queue keeps a second self-rescheduling loop from starting beside a
        // running one.
        if (handler != null && !handler.hasMessages(0) && !handler.hasMessages(1) && enableFloat) {
            scheduleNextBurst();
        }
    }


    public final int atLeastOne(int number) {
        // Absolute value first, so -50 gives 50 and 0 gives 1, keeping every Random.nextInt bound
        // positive.
        return Math.max(1, Math.abs(number));
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            // always new image view object
            final ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(dLayoutParams);
            imageView.setImageDrawable(drawables[new Random().nextInt(9)]);
            // add view
            addView(imageView);

            ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", 0.3f, 1f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.2f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.2f, 1f);
            // Scale finishes at 200 ms and alpha at 500 ms; the 2100 ms path sets the set's total
            // length.
            scaleX.setDuration(200);
            scaleY.setDuration(200);
            alpha.setDuration(500);
            PointF[] pointFs = getPointFs(); // get four points

            // first point -> fourth point, with the second and third points as control points
            ValueAnimator anim = ValueAnimator.ofObject(new BezierEvaluator(pointFs[1],
                    pointFs[2]), pointFs[0], pointFs[3]);
            anim.addUpdateListener(new FloatPathUpdateListener(this, imageView));
            anim.setTarget(imageView);
            anim.setDuration(2100);
            // add interpolator for heart animation
            int t = new Random().nextInt(4);
            anim.setInterpolator(interpolator[t]);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(alpha, scaleX, scaleY, anim);
            set.start();
            set.addListener(new FloatLayoutRemoveListener(this, imageView));
        } else if (msg.what == 1) {
            scheduleNextBurst();
        }

        // Returns true for every message, including unrecognized what values.
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Images become a square one third of the width (300 wide gives 100x100); only later
        // spawns use it.
        dLayoutParams = new LayoutParams(viewWidth / 3, viewWidth / 3);
        dLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        dLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    }



    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            restartIfIdle();
        } else {
            // Stops new spawns and the burst loop; images already animating continue.
            handler.removeMessages(0);
            handler.removeMessages(1);
        }

    }


    public void setEnableFloat(boolean enable) {
        // With the flag false, restartIfIdle does nothing, so a later visibility change will not
        // restart the loop.
        enableFloat = enable;
        if (enableFloat) {
            restartIfIdle();
        } else {
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
    }

}
