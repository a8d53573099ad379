package live.vego.me.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid layout manager that keeps the width and height from its most recent layout pass.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {
    public int lastWidth, lastHeight;

    @Override
    public void t0(RecyclerView.v recycler, RecyclerView.a0 state) {
        // remember the current size, then lay out as usual
        lastWidth = this.q;
        lastHeight = this.r;
        super.t0(recycler, state);
    }

    protected GridAutofitLayoutManager() {
        // Passes no context and zero for the span count.
        super(null, 0);
    }
}
