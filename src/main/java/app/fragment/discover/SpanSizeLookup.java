/*
 * Sets span sizes for the two-column agent grid: an agent takes one column, and a null entry in
 * the list takes the whole row.
 */
package app.fragment.discover;

import androidx.recyclerview.widget.GridLayoutManager;

public class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final AgentsOnlineFragment fragment;

    public SpanSizeLookup(final AgentsOnlineFragment agentsOnlineFragment) {
        super();
        fragment = agentsOnlineFragment;
    }


    @Override
    public int getSpanSize(final int position) {
        // Example: with two columns, a null at position 4 fills its row alone, and the item after
        // it starts a new row.
        return fragment.agents.get(position) != null ? 1 : 2;
    }
}
