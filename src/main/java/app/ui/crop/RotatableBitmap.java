/*
 * Pairs a bitmap with a rotation in degrees and derives rotated dimensions and a Matrix that turns
 * the bitmap about its centre; a null bitmap yields zero sizes and an identity matrix.
 */
package app.ui.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap {

    public Bitmap bitmap;
    public int rotation;

    public RotatableBitmap(Bitmap bitmap, int rotation){
        this.bitmap = bitmap;
        // Only the remainder is kept, so 450 becomes 90 and -90 stays -90; the quarter-turn test
        // below counts both as odd.
        this.rotation = rotation % 360;
    }

    public int getRotatedWidth(){
        if (bitmap == null) return 0;
        // Chooses by whether the rotation is an odd number of quarter turns: 90 returns the bitmap
        // width, while 0 or 180 returns the height.
        return rotation / 90 % 2 != 0 ? bitmap.getWidth() : bitmap.getHeight();
    }
    public int getRotatedHeight(){
        if (bitmap == null) return 0;
        return rotation / 90 % 2 != 0 ? bitmap.getHeight() : bitmap.getWidth();
    }

    public Matrix getRotationMatrix(){
        Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0){
            // Integer halves move the bitmap centre to the origin before rotating, so a 101-pixel
            // width shifts by 50.
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            matrix.postRotate(rotation);
            matrix.postTranslate(getRotatedHeight() / 2, getRotatedWidth() / 2);
        }
        return matrix;
    }
}
