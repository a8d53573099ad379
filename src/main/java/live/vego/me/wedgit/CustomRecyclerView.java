/*
 * RecyclerView that reports zero bottom fading-edge strength, so no fade is drawn along its bottom
 * edge.
 */
package live.vego.me.wedgit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {


    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public float getBottomFadingEdgeStrength() {
        return 0.0f;
    }
}
