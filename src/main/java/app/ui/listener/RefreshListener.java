/*
 * Listens to the custom refresh layout and plays the header's Lottie animation when a refresh
 * begins; state changes and load-more are ignored.
 */
package app.ui.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import live.vego.me.wedgit.CustomRefresh;

public class RefreshListener extends SimpleMultiListener {

    public final CustomRefresh refresh;

    public RefreshListener(CustomRefresh refresh){
        this.refresh = refresh;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The header's animation view must already exist here, otherwise this line throws
        // NullPointerException.
        refresh.header.animation.playAnimation();
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }
}
