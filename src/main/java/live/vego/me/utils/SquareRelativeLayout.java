/*
 * A RelativeLayout that always measures as a square: its height is made equal to the size of its
 * width spec.
 */
package live.vego.me.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // height is forced to match the measured width
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a width spec of size 300, the height spec becomes EXACTLY 300; the 1.0 factor
        // leaves the size unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(MeasureSpec.getSize(widthMeasureSpec) * 1.0), MeasureSpec.EXACTLY));
    }
}
