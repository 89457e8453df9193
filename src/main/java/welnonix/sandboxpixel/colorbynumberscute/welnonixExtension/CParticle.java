/*
 * Draws a shrinking, slowing, coloured circle particle. Each draw call first steps the particle,
 * then paints it with the caller's Paint, and reports false once it has faded out.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixExtension;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public class CParticle implements Particle {
    private int color;
    private float x;
    private float y;
    private float radius;
    private float vx;
    private float vy;

    public CParticle(float radius, float x, float y,float vX, float vY, int color) {
        // Picks a random radius from half the given value up to just below it.
        this.radius = (float) Math.random() * radius / 2 + (radius / 2);
        this.x = x;
        this.y = y;
        this.vx = vX;
        this.vy = vY;
        // The value -1 asks for a random palette color, so opaque white, whose int value is also
        // -1, cannot be chosen.
        int rd = ((int) (Math.random() * 100)) % CColorUlti.colors.length;
        if(color == -1) {
            this.color = Color.parseColor(CColorUlti.colors[rd]);
        } else {
            this.color = color;
        }
    }

    /**
     * Each step cuts radius and velocity by 3 percent; a radius of 10 drops to 0.1 after about 151
     * steps.
     */
    private boolean update() {
        if (this.radius > 0.1f) {
            this.radius = this.radius * 0.97f;
            this.vx = this.vx * 0.97f;
            this.vy = this.vy * 0.97f;
            this.x += this.vx;
            this.y += this.vy;
            return true;
        }
        return false;
    }

    @Override
    public boolean draw(Canvas canvas, Matrix matrix, Paint mPaint) {
        if(update()) {
            mPaint.setColor(this.color);
            canvas.drawCircle(x, y, radius, mPaint);
            return true;
        }
        return false;
    }

}
