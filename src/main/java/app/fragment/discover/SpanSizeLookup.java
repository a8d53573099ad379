package app.fragment.discover;

import androidx.recyclerview.widget.GridLayoutManager;

public class SpanSizeLookup extends GridLayoutManager.c_2 {

    public final AgentsOnlineFragment fragment;

    public SpanSizeLookup(final AgentsOnlineFragment agentsOnlineFragment) {
        super();
        fragment = agentsOnlineFragment;
    }


    /**
     * Null entries in the list take the full two-column width; every real agent takes one column.
     */
    public int f(final int position) {
        return fragment.agents.get(position) != null ? 1 : 2;
    }
}
