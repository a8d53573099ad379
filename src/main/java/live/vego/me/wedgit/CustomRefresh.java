package live.vego.me.wedgit;

import android.content.Context;
import android.util.AttributeSet;

import c.h.a.a.e_2;

import app.ui.listener.LottieRefreshHeader;
import app.ui.listener.RefreshListener;

public class CustomRefresh extends e_2 {

    public LottieRefreshHeader header;

    public CustomRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header is created with this view's context and passed to t() before the listener is
        // assigned.
        header = new LottieRefreshHeader(getContext());
        t(header);
        l0 = new RefreshListener(this);

    }

    /**
     * Stores the argument in j0 and returns this, so calls can be chained.
     */
    @Override
    public e_2 r (c.h.a.a.o.d_2 l){
        j0 = l;
        return this;
    }



}
