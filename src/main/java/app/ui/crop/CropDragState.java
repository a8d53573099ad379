/*
 * Holds a drag's current point, whether a drag is under way, and an optional listener.
 */
package app.ui.crop;

import android.graphics.PointF;

public class CropDragState {

    public PointF position = new PointF(0, 0);
    public boolean dragging = false;
    public DragListener listener;

    public interface DragListener {
    }
}
