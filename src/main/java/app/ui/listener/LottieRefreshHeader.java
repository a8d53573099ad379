/*
 * Supplies the pull-to-refresh header for SmartRefreshLayout. getView inflates a layout holding a
 * Lottie view that loops an asset JSON animation, and the animation field keeps that view so other
 * code can start it. Several callbacks are empty, and the start and finish callbacks show short
 * toasts.
 */
package app.ui.listener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import live.vego.me.R;

public class LottieRefreshHeader implements RefreshHeader {

    public final Context context;

    /**
     * This field is null until getView runs; each getView call inflates a fresh header and
     * replaces this reference.
     */
    public LottieAnimationView animation;

    public LottieRefreshHeader(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        // The layout is inflated without a parent, so the root element's layout_ attributes are
        // not applied here.
        View header = LayoutInflater.from(context).inflate(R.layout.refresh_header_layout, null);

        animation = header.findViewById(R.id.RefreshLayout_anim);
        animation.setAnimation("anim/loading.json");
        // INFINITE repeats loop the animation until something stops it, and speed 1.5 plays it
        // half again as fast.
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setSpeed(1.5f);

        return header;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        Toast.makeText(context, "start anim", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        Toast.makeText(context, "on finish", Toast.LENGTH_SHORT).show();
        // The returned value is the delay in milliseconds the library waits before closing the
        // header, so 0 closes it at once.
        return 0;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is declined, and autoOpen below returns false, so automatic opening is
        // not handled here.
        return false;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }
}
