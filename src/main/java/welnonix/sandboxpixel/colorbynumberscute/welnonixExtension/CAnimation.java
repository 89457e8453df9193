/*
 * Cuts a sprite-sheet bitmap into a grid of equal frames and picks the frame to show from a
 * running time counter. The constructor sizes the cells and seeds the time with the start frame.
 * update advances the time, and getCurrentFrameRect maps it to a cell rectangle in the bitmap.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixExtension;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;

public class CAnimation {
    private Bitmap bitmap = null;
    private int numX = 1, numY = 1;
    private int numImgs;

    private int width, height;
    private float speed = 60;
    private float time = 0;
    private Rect rect;

    public CAnimation(@NonNull Bitmap bm, int numX, int numY, int numImgs, int startIdx) {
        this.bitmap = bm;
        this.numX = numX;
        this.numY = numY;
        this.numImgs = numImgs;
        // Integer division drops leftover pixels: a 130-pixel-wide sheet with numX 4 gives
        // 32-pixel cells.
        this.width = bm.getWidth() / numX;
        this.height = bm.getHeight() / numY;

        // numImgs must be non-zero, or the modulo throws ArithmeticException.
        int img = startIdx % numImgs;
        this.time = img;

        rect = new Rect(0, 0, 0, 0);

        getImage(img);


    }

    /**
     * Cells go row by row: with numX 4 and width 32, idx 6 gives column 2 and row 1, so x runs 64
     * to 96. The same Rect is overwritten on each call, so callers must not keep it.
     */
    private Rect getImage(int idx) {

        int kx = idx % numX;
        int ky = idx / numX;

        int sx = width * kx;
        int sy = height * ky;

        int ex = sx + width;
        int ey = sy + height;

        rect.set(sx, sy, ex, ey);

        return rect;
    }

    public void update(float dt) {
        // With the default speed 60 and dt 1/60, time moves one frame per call.
        this.time += this.speed * dt;
    }

    public Rect getCurrentFrameRect() {
        int img = ((int)this.time) % this.numImgs;
        return getImage(img);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getW() {
        return width;
    }

    public int getH() {
        return height;
    }
}
