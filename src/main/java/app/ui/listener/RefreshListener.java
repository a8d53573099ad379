package app.ui.listener;

import c.h.a.a.i.i_2;
import c.h.a.a.j.b_2;
import c.h.a.a.o.c_2;

import live.vego.me.wedgit.CustomRefresh;

public class RefreshListener implements c_2 {

    public final CustomRefresh refresh;

    public RefreshListener(CustomRefresh refresh){
        this.refresh = refresh;
    }

    /**
     * Starts the header's loading view when this callback fires; the other two callbacks do
     * nothing.
     */
    @Override
    public void b(i_2 refreshLayout) {
        refresh.refreshHeader.loadingView.start();
    }

    @Override
    public void a(i_2 refreshLayout, b_2 oldState, b_2 newState) {
    }

    @Override
    public void h(i_2 refreshLayout) {

    }
}
