package live.vego.me.wedgit;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.ui.listener.LottieRefreshHeader;
import app.ui.listener.RefreshListener;

public class CustomRefresh extends SmartRefreshLayout {

    public LottieRefreshHeader header;

    public CustomRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header is created with this view's context and set as the refresh header before the listener is
        // assigned.
        header = new LottieRefreshHeader(getContext());
        setRefreshHeader(header);
        mOnMultiListener = new RefreshListener(this);

    }

    /**
     * Stores the argument as the refresh listener and returns this, so calls can be chained.
     */
    @Override
    public SmartRefreshLayout setOnRefreshListener (OnRefreshListener l){
        mRefreshListener = l;
        return this;
    }



}
