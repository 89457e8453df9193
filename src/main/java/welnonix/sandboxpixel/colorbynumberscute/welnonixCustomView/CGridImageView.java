/*
 * Keeps one bitmap and works out its size and place again on every draw, so a resize or a new
 * bitmap from setBitmap needs no other step.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixCustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A picture thumbnail: the bitmap scaled to fit the view, centred, with hard pixel edges.
 */
public class CGridImageView extends View {
    private Bitmap mBitmap;
    private Paint mPaint = new Paint();
    private RectF mDst = new RectF();

    public CGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No filtering, so each cell stays a sharp square however far it is scaled.
        mPaint.setFilterBitmap(false);
        mPaint.setAntiAlias(false);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no bitmap set, nothing is drawn.
        if (mBitmap == null) return;
        // A 40 by 60 bitmap in a 200 by 200 view gives scale 3.33, a 133 by 200 picture and a left
        // edge at 33.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        mDst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.drawBitmap(mBitmap, null, mDst, mPaint);
    }
}
