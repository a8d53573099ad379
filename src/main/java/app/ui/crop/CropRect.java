/*
 * Models the crop rectangle inside an image area. The constructor picks a starting size from the
 * crop options and centres the rectangle in the area. Accessors turn it into edges or rects, and
 * getBounds gives the region its edges may reach without exceeding the maximum size.
 */
package app.ui.crop;

import android.graphics.Rect;
import android.graphics.RectF;

import live.vego.me.wedgit.crop.CropImageActivity;

public class CropRect {

    public CropImageActivity.CropOptions options;

    public RectF bounds;

    public float x;
    public float y;
    public float width;
    public float height;

    public int scale = 1;
    // Drag state bits set by CropImageView: 1 idle, 2 left, 4 right, 8 top, 0x10 bottom, 32 move.
    public int dragMode = 1;

    public CropRect(RectF src, CropImageActivity.CropOptions options){

        // default size: 4/5 of the shorter side
        width = height = Math.min(src.width(), src.height()) * 4f / 5f;
        // A fixed size wins outright and skips the aspect step; a zero in either dimension means
        // unset.
        if (options.fixedWidth != 0 && options.fixedHeight != 0) {
            this.width = options.fixedWidth;
            this.height = options.fixedHeight;

        } else {
            if (options.maxWidth != 0 && options.maxHeight != 0) {
                this.width = options.maxWidth;
                this.height = options.maxHeight;
            }

            // The aspect ratio shrinks the longer side and keeps the other. For example, a
            // 1000x600 area starts at 480x480, and aspect 4:3 turns that into 480x360; equal
            // aspect values keep the square.
            if (options.aspectX != 0 && options.aspectY != 0) {
                if (options.aspectX > options.aspectY){
                    height = (width * options.aspectY) / options.aspectX;
                } else {
                    width = (height * options.aspectX) / options.aspectY;
                }
            }
        }

        // Centring for that 1000x600 example gives x = left + 260 and y = top + 120.
        this.x = src.left + (src.width() - width) / 2.f;
        this.y = src.top + (src.height() - height) / 2.f;

        this.bounds = src;
        this.options = options;
    }

    public float getRight(){
        return x + width;
    }
    public float getBottom(){
        return y + height;
    }

    public RectF toRectF(){
        return new RectF(x, y, getRight(), getBottom());
    }
    public Rect toRect(){
        // Casting truncates, so an edge at 10.7 becomes 10.
        return new Rect((int) x, (int) y, (int) getRight(), (int) getBottom());
    }

    /**
     * Each limit lets the rect grow from its opposite edge by at most the maximum. For example,
     * maxWidth 300, x 100 and width 200 inside bounds 0..1000 give left 0 and right 400.
     */
    public final RectF getBounds(){
        RectF clamped = new RectF(bounds);
        if (options.maxWidth != 0){
            clamped.left = Math.max(getRight() - options.maxWidth, bounds.left);
            clamped.right = Math.min(x + options.maxWidth, bounds.right);
        }

        if (options.maxHeight != 0){
            clamped.top = Math.max(getBottom() - options.maxHeight, bounds.top);
            clamped.bottom = Math.min(y + options.maxHeight, bounds.bottom);
        }

        return clamped;
    }
}
