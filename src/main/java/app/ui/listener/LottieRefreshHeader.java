package app.ui.listener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import c.h.a.a.i.f_2;
import c.h.a.a.i.h_2;
import c.h.a.a.i.i_2;
import c.h.a.a.j.b_2;
import c.h.a.a.j.c_2;

import com.airbnb.lottie.LottieAnimationView;

import live.vego.me.R;

public class LottieRefreshHeader implements f_2 {

    public final Context context;

    public LottieAnimationView animation;

    public LottieRefreshHeader(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        // Inflated with a null parent, so layout params from the XML root are not applied; each
        // call inflates a new view and replaces the animation field.
        View header = LayoutInflater.from(context).inflate(R.layout.refresh_header_layout, null);

        animation = header.findViewById(R.id.RefreshLayout_anim);
        // Asset path is relative to the app's assets folder; INFINITE repeat keeps the loader
        // playing until it is stopped elsewhere.
        animation.setAnimation("anim/loading.json");
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setSpeed(1.5f);

        return header;
    }

    @Override
    public c_2 getSpinnerStyle() {
        return c_2.Scale;
    }

    @Override
    public void a(i_2 refreshLayout, b_2 oldState, b_2 newState) {

    }

    @Override
    public void g(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void f(float percent, int offset, int height) {

    }

    @Override
    public void k(i_2 refreshLayout, int height, int maxDragHeight) {

    }

    /**
     * Only shows a toast; the Lottie animation is not started or stopped by this header.
     */
    @Override
    public void c(i_2 layout, int height, int maxDragHeight) {
        Toast.makeText(context, "start anim", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int i(i_2 refreshLayout, boolean success) {
        Toast.makeText(context, "on finish", Toast.LENGTH_SHORT).show();
        return 0;
    }

    @Override
    public void e(h_2 refreshFooter, int height, int maxDragHeight) {

    }

    @Override
    public boolean j() {
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }
}
