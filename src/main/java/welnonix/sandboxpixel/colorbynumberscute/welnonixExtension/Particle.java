/*
 * Shared contract for particles: draw both steps and paints, and returns false when the particle
 * is finished.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixExtension;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public interface Particle {
    boolean draw(Canvas canvas, Matrix cMatrix, Paint paint);
}
