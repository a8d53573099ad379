package live.vego.me.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid layout manager that keeps the width and height from its most recent layout pass.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {
    public int lastWidth, lastHeight;

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // remember the current size, then lay out as usual
        lastWidth = getWidth();
        lastHeight = getHeight();
        super.onLayoutChildren(recycler, state);
    }

    protected GridAutofitLayoutManager() {
        // Passes no context and one column, the least span count the grid accepts.
        super(null, 1);
    }
}
