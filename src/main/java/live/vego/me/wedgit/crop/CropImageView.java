/*
 * Shows a rotatable bitmap scaled to fit the view and lets the user drag a crop rectangle over it.
 * setBitmap stores the image and marks the layout stale. The next onDraw computes a fit scale and
 * a matrix, builds a CropRect in screen pixels from the crop options, and registers the view as
 * the drag listener. onTouchEvent picks a drag mode on ACTION_DOWN, moves or resizes the CropRect
 * on ACTION_MOVE, resets it on ACTION_UP, and invalidates so onDraw repaints the image, border,
 * dimmed surroundings and edge handles. A touch that arrives after setBitmap but before that first
 * layout returns false.
 */
package live.vego.me.wedgit.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ui.crop.CropRect;
import app.ui.crop.RotatableBitmap;
import app.ui.crop.CropDragState;

import live.vego.me.R;

public class CropImageView extends View implements CropDragState.DragListener {
  public RotatableBitmap cropState;
  /**
   * Read without a null check during layout, so it must be set before the first draw after
   * setBitmap.
   */
  public CropImageActivity.CropOptions cropBounds;
  public CropRect cropRect;

  public Matrix imageMatrix = new Matrix();
  /**
   * Set by setBitmap, cleared by onDraw once the matrix and cropRect have been rebuilt for the
   * current view size.
   */
  public boolean needsLayout = true;
  /**
   * Screen pixels per bitmap pixel; it also converts the size limits in cropBounds.
   */
  public float scale = 1;
  public CropDragState touchHelper = new CropDragState();
  public Drawable[] dragHandles;
  public Paint borderPaint;
  public Paint overlayPaint;
  /**
   * The one bitmap setBitmap never recycles when replacing the image.
   */
  public Bitmap sourceBitmap;


  /**
   * The previous bitmap is recycled unless it is sourceBitmap, so callers must not keep using a
   * replaced bitmap. The crop rectangle is rebuilt on the next draw, which discards the user's
   * current crop.
   */
  public final void setBitmap(Bitmap bitmap, int rotation) {

    if (cropState != null && cropState.bitmap != sourceBitmap && cropState.bitmap != null) {
      cropState.bitmap.recycle();
      cropState.bitmap = null;
    }

    cropState = new RotatableBitmap(bitmap, rotation);
    needsLayout = true;
    invalidate();
  }

  /**
   * Returns null until setBitmap has been called.
   */
  public Bitmap getCropBitmap() {
    if (cropState != null) {
      return cropState.bitmap;
    }
    return null;
  }


  public CropImageView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Ordered left, top, right, bottom to match the handle points built in onDraw; the x drawable
    // sits on the vertical edges.
    dragHandles = new Drawable[]{
            getResources().getDrawable(R.drawable.ic_crop_drag_x),
            getResources().getDrawable(R.drawable.ic_crop_drag_y),
            getResources().getDrawable(R.drawable.ic_crop_drag_x),
            getResources().getDrawable(R.drawable.ic_crop_drag_y)};


    borderPaint = new Paint();
    borderPaint.setAntiAlias(true);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(3.0f);
    borderPaint.setColor(0xFFFFFF00);

    overlayPaint = new Paint();
    overlayPaint.setAntiAlias(true);
    overlayPaint.setStyle(Paint.Style.FILL);
    // Semi-transparent dark grey (alpha 125 of 255) used to dim everything outside the crop.
    overlayPaint.setARGB(0x7D, 0x32, 0x32, 0x32);
    overlayPaint.setStrokeWidth(1);
  }


  @Override
  public void onDraw(Canvas canvas) {
    canvas.save();

    if (cropState == null) { // nothing to draw without an image
      canvas.restore();
      super.onDraw(canvas);
      return;
    }

    if (needsLayout) {

      // Takes the smaller ratio so the whole image fits. Example: view 1080x1920, getRotatedHeight
      // 2000, getRotatedWidth 3000 gives min(0.54, 0.64) = 0.54.
      scale = Math.min((float) getWidth() / cropState.getRotatedHeight(), (float) getHeight() / cropState.getRotatedWidth());

      // Centres the spare space; in the example left = 0 and top = (1920 - 1620) / 2 = 150.
      float left = (getWidth() - cropState.getRotatedHeight() * scale) / 2;
      float top = (getHeight() - cropState.getRotatedWidth() * scale) / 2;

      imageMatrix.reset();
      // Each post call applies after the previous one, so the bitmap is rotated first, then
      // scaled, then moved into place.
      imageMatrix.postConcat(cropState.getRotationMatrix());
      imageMatrix.postScale(scale, scale);
      imageMatrix.postTranslate(left, top);

      RectF bitmapBounds = new RectF(left, top, left + cropState.getRotatedHeight() * scale, top + cropState.getRotatedWidth() * scale);
      // Size limits are converted from bitmap pixels to screen pixels with the same scale, while
      // the aspect ratio is copied unscaled.
      CropImageActivity.CropOptions adjusted = new CropImageActivity.CropOptions();
      adjusted.aspectX = cropBounds.aspectX;
      adjusted.aspectY = cropBounds.aspectY;
      adjusted.maxHeight = (int) (cropBounds.maxHeight * scale);
      adjusted.maxWidth = (int) (cropBounds.maxWidth * scale);
      adjusted.fixedWidth = (int) (cropBounds.fixedWidth * scale);
      adjusted.fixedHeight = (int) (cropBounds.fixedHeight * scale);

      // All later touch maths works in these screen pixels and is clamped to bitmapBounds.
      cropRect = new CropRect(bitmapBounds, adjusted);

      needsLayout = false;
      // Until this is set, onTouchEvent returns false for every event.
      touchHelper.listener = this;
    }


    canvas.drawBitmap(cropState.bitmap, imageMatrix, borderPaint);
    canvas.drawRect(cropRect.toRectF(), borderPaint);


    {/// - draw overlay ........................................
      Rect innerRect = cropRect.toRect();

      // Top and bottom bands span the full width while left and right cover only the crop height,
      // so no area is dimmed twice.
      RectF[] invertedRects = new RectF[]{
              new RectF(cropRect.bounds.left, cropRect.bounds.top, cropRect.bounds.right, innerRect.top), // top
              new RectF(cropRect.bounds.left, innerRect.top, innerRect.left, innerRect.bottom), // left
              new RectF(innerRect.right, innerRect.top, cropRect.bounds.right, innerRect.bottom),// right
              new RectF(cropRect.bounds.left, innerRect.bottom, cropRect.bounds.right, cropRect.bounds.bottom) // bottom
      };

      for (RectF rect : invertedRects)
        canvas.drawRect(rect, overlayPaint);
    }

    {/// - draw drag handles ...................................
      Rect handleRect = cropRect.toRect();

      Point[] handles = new Point[]{
              new Point(handleRect.left, handleRect.centerY()), // left
              new Point(handleRect.centerX(), handleRect.top), // top
              new Point(handleRect.right, handleRect.centerY()), // right
              new Point(handleRect.centerX(), handleRect.bottom) // bottom
      };

      for (int i = 0; i < 4; i++) {
        // Each handle is a 20x20 px square centred on its edge midpoint.
        dragHandles[i].setBounds((int) (handles[i].x - 10), (int) (handles[i].y - 10), (int) (handles[i].x + 10), (int) (handles[i].y + 10));
        dragHandles[i].draw(canvas);
      }

    }

    canvas.restore();
    super.onDraw(canvas);
  }


  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (cropState == null)
      return true;

    // A second finger cancels the drag and the event is not consumed.
    if (touchHelper.listener == null || event.getPointerCount() != 1) {
      touchHelper.dragging = false;
      return false;
    }

    // ACTION_MASK strips the pointer index bits so multi-pointer actions compare as their base
    // action.
    @SuppressLint("ClickableViewAccessibility") int action = event.getAction() & MotionEvent.ACTION_MASK;

    if (action == MotionEvent.ACTION_DOWN) {
      float x = event.getX();
      float y = event.getY();
      // The listener is this view (set in onDraw), so this reads its own cropRect.
      CropRect rect = ((CropImageView) touchHelper.listener).cropRect;
      RectF cropArea = rect.toRectF();
      CropImageActivity.CropOptions options = rect.options;

      // edges can only be grabbed when the crop size is free
      if (options.fixedHeight == 0 && options.fixedWidth == 0) {
        // Touches within 30 px of an edge count, so thin edges can still be grabbed.
        boolean withinX = x >= cropArea.left - 30 && x < cropArea.right + 30;
        boolean withinY = y >= cropArea.top - 30 && y < cropArea.bottom + 30;

        // Bits set here: 2 left, 4 right, 8 top, 0x10 bottom; a corner sets two. Starting from the
        // idle value 1 set on ACTION_UP, a touch 10 px right of the left edge gives 1 | 2 = 3.
        if (Math.abs(cropArea.left - x) < 30 && withinY) {
          rect.dragMode |= 2;
        }
        if (Math.abs(cropArea.right - x) < 30 && withinY) {
          rect.dragMode |= 4;
        }
        if (Math.abs(cropArea.top - y) < 30 && withinX) {
          rect.dragMode |= 8;
        }
        if (Math.abs(cropArea.bottom - y) < 30 && withinX) {
          rect.dragMode |= 0x10;
        }
      }

      // no edge grabbed but touching inside: move the whole rect
      if (rect.dragMode == 1 && cropArea.contains((int) x, (int) y)) {
        rect.dragMode = 32;
      }
      // Set even when nothing was grabbed; a later move in mode 1 then changes nothing.
      touchHelper.dragging = true;
    } else if (action == MotionEvent.ACTION_UP) {
      // just to dismiss highlight
      ((CropImageView) touchHelper.listener).cropRect.dragMode = 1;
      touchHelper.dragging = false;
    } else if (touchHelper.dragging && action == MotionEvent.ACTION_MOVE &&
            (Math.abs(touchHelper.position.x - event.getX()) > 0.05f || Math.abs(touchHelper.position.y - event.getY()) > 0.05f)) {
      // position is updated on every event, so these are deltas since the previous event, not
      // since ACTION_DOWN.
      float distanceX = event.getX() - touchHelper.position.x;
      float distanceY = event.getY() - touchHelper.position.y;
      CropImageView view = (CropImageView) touchHelper.listener;
      CropRect rect = view.cropRect;
      int mode = rect.dragMode;

      if (mode != 1) {
        // Move mode shifts the rect and clamps it inside bounds. Example: bounds 0 to 1000, width
        // 300, x 690, dx 20 gives x 710, right 1010 ≥ 1000, so x becomes 700.
        if (mode == 32) {
          float newX = rect.x + distanceX;
          rect.x = newX;
          rect.y += distanceY;
          rect.x = newX < rect.bounds.left ? rect.bounds.left : newX;
          rect.x = rect.getRight() >= rect.bounds.right ? rect.bounds.right - rect.width : rect.x;
          rect.y = rect.y < rect.bounds.top ? rect.bounds.top : rect.y;
          rect.y = rect.getBottom() >= rect.bounds.bottom ? rect.bounds.bottom - rect.height : rect.y;
        } else {
          CropImageActivity.CropOptions options = rect.options;
          if (options.fixedHeight == 0 || options.fixedWidth == 0) {
            // With an aspect ratio set, only a bottom-right corner drag resizes, scaling width and
            // height by one factor so the ratio holds.
            if (options.aspectX != 0 && options.aspectY != 0) {
              // keep the aspect ratio, resize only from the bottom right corner
              if ((rect.dragMode & 4) != 0 && (rect.dragMode & 0x10) != 0) {
                // The smallest factor that keeps both sides at least 30 px.
                float minFactor = Math.max(30 / rect.width, 30 / rect.height);
                RectF limits = rect.getBounds();
                float maxWidth = limits.right - rect.x;
                float maxHeight = limits.bottom - rect.y;
                // The factor is the smaller of each axis's drag growth and each axis's room to the
                // bounds. Example: 200x100, dx 20, dy 5, room 400x150 gives min(1.1, 2, 1.05, 1.5)
                // = 1.05, so 210x105.
                float factor = Math.min(Math.min((distanceX + rect.width) / rect.width, maxWidth / rect.width),
                        Math.min((distanceY + rect.height) / rect.height, maxHeight / rect.height));
                rect.width = Math.max(factor, minFactor) * rect.width;
                rect.height = Math.max(factor, minFactor) * rect.height;
              }
            } else {
              // Free resizing: each grabbed edge moves by the delta, is clamped to the bounds, and
              // stays at least 30 px from the opposite edge.
              RectF cropArea = rect.toRectF();
              RectF limits = rect.getBounds();

              if ((rect.dragMode & 2) != 0) {
                float left = cropArea.left + distanceX;
                cropArea.left = left;
                if (left < limits.left) {
                  left = limits.left;
                }
                cropArea.left = left;
                float maxLeft = cropArea.right - 30;
                cropArea.left = left > maxLeft ? maxLeft : left;
              }
              if ((rect.dragMode & 4) != 0) {
                float right = cropArea.right + distanceX;
                cropArea.right = right;
                if (right > limits.right) {
                  right = limits.right;
                }
                cropArea.right = right;
                float minRight = cropArea.left + 30;
                cropArea.right = right < minRight ? minRight : right;
              }
              if ((rect.dragMode & 8) != 0) {
                float top = cropArea.top + distanceY;
                cropArea.top = top;
                if (top < limits.top) {
                  top = limits.top;
                }
                cropArea.top = top;
                float maxTop = cropArea.bottom - 30;
                cropArea.top = top > maxTop ? maxTop : top;
              }
              if ((rect.dragMode & 0x10) != 0) {
                float bottom = cropArea.bottom + distanceY;
                cropArea.bottom = bottom;
                if (bottom > limits.bottom) {
                  bottom = limits.bottom;
                }
                cropArea.bottom = bottom;
                float minBottom = cropArea.top + 30;
                cropArea.bottom = bottom < minBottom ? minBottom : bottom;
              }

              // Converts the edited edges back into the origin and size that CropRect stores.
              rect.x = cropArea.left;
              rect.y = cropArea.top;
              rect.width = cropArea.right - rect.x;
              rect.height = cropArea.bottom - rect.y;
            }
          }
        }
      }
      view.invalidate();
    }

    // Recorded for every handled event, including ACTION_DOWN, so the next move measures from
    // here.
    touchHelper.position.set(event.getX(), event.getY());
    return true;
  }
}
