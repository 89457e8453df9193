/*
 * A fill-tool button that stretches an icon over a square of the view's width and puts a red badge
 * in the top-right corner showing a count. setFillCount stores the count and redraws. super.onDraw
 * is not called, so a drawable set on the ImageView itself is never painted.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixCustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import welnonix.sandboxpixel.colorbynumberscute.R;

public class CFillToolView extends AppCompatImageView {
    private Paint mColorPaint = new Paint();
    private Paint mNumPaint = new Paint();
    private int mCountFillTool = 0;
    private Context mContext;
    private Bitmap mIcon;
    public CFillToolView(Context context) {
        this(context, null);
    }

    public CFillToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CFillToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initIcon();
        mColorPaint.setColor(Color.RED);
        mColorPaint.setStyle(Paint.Style.FILL);

        mNumPaint.setStyle(Paint.Style.FILL);
        mNumPaint.setTextAlign(Paint.Align.CENTER);
        mNumPaint.setColor(Color.WHITE);
        mNumPaint.setTextSize(30);
    }

    private void initIcon() {
        // Decoded once at construction and scaled to 80x80; if decoding returns null, only the
        // badge is drawn.
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.welnonix_ad_icon);
        if (bm != null)
            mIcon = Bitmap.createScaledBitmap(bm, 80, 80, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the width is read, so the icon is drawn as a w×w square.
        int w = canvas.getWidth();

        if (mIcon != null)
            canvas.drawBitmap(mIcon, new Rect(0, 0, mIcon.getWidth(), mIcon.getHeight()), new Rect(0,0,w,w), mColorPaint);
        // The badge is centered at (5w/6, w/6) with radius w/6, so it touches the top and right
        // edges. For w=120 the center is at (100,20) with radius 20.
        canvas.drawCircle(w * 5 / 6, w / 6, w / 6, mColorPaint);

        // Centers the count vertically on the badge; the text size stays fixed at 30 px whatever
        // the view's width.
        int y = (int) (w / 6 - ((mNumPaint.descent() + mNumPaint.ascent()) / 2)) ;
        canvas.drawText(String.valueOf(mCountFillTool), w * 5 / 6, y, mNumPaint);
    }

    public void setFillCount (int count) {
        mCountFillTool = count;
        invalidate();
    }
}
