/*
 * Draws one animation frame under its own position, rotation and scale. update rebuilds the
 * transform matrix and advances the animation, so it must run before draw. draw applies that
 * matrix to the canvas and then puts back the matrix the caller passes in.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixExtension;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

public class CSprite {
    /**
     * Package-visible, so other classes in this package can reach the animation directly.
     */
    CAnimation animation = null;

    private float x = 0, y = 0;
    private float angle = 0;
    private float scaleX = 1, scaleY = 1;
    /**
     * Pivot as a fraction of the frame size, so 0.5 marks the frame centre.
     */
    private float cenX = 0.5f, cenY = 0.5f;
    private Matrix matrix;
    private RectF rectF;


    public CSprite(@NonNull CAnimation animation, float x, float y, float angle) {
        this.animation = animation;
        this.x = x;
        this.y = y;
        this.angle = angle;

        matrix = new Matrix();

        rectF = new RectF(-animation.getW()/58, -animation.getH()/58, animation.getW()/58, animation.getH()/58);
    }

    public void update(float dt) {
        matrix.reset();
        matrix.postTranslate(-cenX * animation.getW(), -cenY * animation.getH());
        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(x, y);
        // Rotation turns about the sprite's own position.
        matrix.postRotate(angle, x, y);

        animation.update(dt);
    }

    public void draw(Canvas canvas, Matrix canvasMatrix, Paint paint) {
        canvas.concat(matrix);
        canvas.drawBitmap(animation.getBitmap(), animation.getCurrentFrameRect(), rectF, paint);
        // The caller must pass the canvas's current matrix, or later drawing keeps this sprite's
        // transform.
        canvas.setMatrix(canvasMatrix);
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setPos(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setTranform(float x, float y, float angle) {
        this.x = x;
        this.y = y;
        this.angle = angle;
    }

    public void setScale(float sx, float sy) {
        this.scaleX = sx;
        this.scaleY = sy;
    }

}
