/*
 * Moves an animated sprite as a fading particle: it drifts, slows, spins and shrinks, while its
 * vertical scale swings between positive and negative to give a flipping look. Each draw call
 * steps the motion, passes it to the sprite, advances the animation and draws it, and reports
 * false once the particle has faded.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixExtension;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class CSpriteParticle implements Particle {
    private float x;
    private float y;
    private float radius;
    private float vx;
    private float vy;
    private float angularVelocity = 0;
    private float angle = 0;
    private CSprite sprite;
    private float time = 0, timeStep = 0;
    private float max;

    public CSpriteParticle(CAnimation anim, float radius, float x, float y,float vX, float vY, float angularV) {
        // The start radius lies between half of max and just below max, so the first scale lies
        // from 0.5 to just below 1.
        this.radius = (float) Math.random() * radius / 2 + (radius / 2);
        this.x = x;
        this.y = y;
        this.vx = vX;
        this.vy = vY;
        this.angularVelocity = angularV;
        this.max = radius;

        angle = (float) Math.random() * 360;
        sprite = new CSprite(anim, x, y, angle);

        // A random phase and step keep particles made together from flipping in step; the step
        // lies from 0.01 to 0.31.
        time = (float) (Math.random()) * 100;
        timeStep = 0.01f + 0.3f * (float) (Math.random());

    }

    private boolean update() {
        if (this.radius > 0.1f) {
            this.radius = this.radius * 0.97f;
            this.vx = this.vx * 0.97f;
            this.vy = this.vy * 0.97f;
            this.angularVelocity *= 0.97f;
            this.x += this.vx;
            this.y += this.vy;
            angle += angularVelocity;
            time += timeStep;

            sprite.setTranform(x, y, angle);
            float a = radius / max;
            // The sine makes the vertical scale pass through zero and turn negative, which mirrors
            // the frame.
            sprite.setScale(a, (float) Math.sin(time) * a);

            // A fixed 1/60 step moves the animation one frame per call at its default speed.
            sprite.update(1 / 60.0f);

            return true;
        }
        return false;
    }

    @Override
    public boolean draw(Canvas canvas, Matrix cMatrix, Paint paint) {
        if(update()) {
            sprite.draw(canvas, cMatrix, paint);
            return true;
        }
        return false;
    }
}
