/*
 * A round color swatch for the palette, drawn on an ImageView with every size taken from the
 * canvas width, so it assumes a square view. In the NONE state it shows a small disc with the
 * number position+1. SELECTED adds an outer ring and a larger disc with the number, and COMPLETE
 * shows the largest disc with a tick. setColor chooses white or black for the number and tick by
 * the brightness of the color, and updateState triggers the redraw.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixCustomView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class CChooseColorView extends ImageView {
    /**
     * Values accepted by updateState; any value other than SELECTED or COMPLETE draws as NONE.
     */
    public static final int NONE = 0;
    public static final int SELECTED = 1;
    public static final int COMPLETE = 2;

    private int mState = NONE;

    private int mColor = Color.WHITE;
    private int mPosition = 0;

    private Paint mColorPaint = new Paint();
    private Paint mTickPaint = new Paint();
    private Paint mNumPaint = new Paint();
    private Paint mBorderPaint = new Paint();
    private Paint mNumBorderPaint = new Paint();
    private Paint mTickBorderPaint = new Paint();

    private int mWidth = 0;
    private int mHeight = 0;

    public CChooseColorView(Context context) {
        super(context, null);
        init();
    }

    public CChooseColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CChooseColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CChooseColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mColorPaint.setColor(mColor);
        mColorPaint.setStyle(Paint.Style.FILL);

        mBorderPaint.setColor(Color.GRAY);
        mBorderPaint.setStyle(Paint.Style.FILL);

        mNumPaint.setStyle(Paint.Style.FILL);
        mNumPaint.setTextAlign(Paint.Align.CENTER);

        mNumBorderPaint.setColor(Color.GRAY);
        mNumBorderPaint.setStyle(Paint.Style.FILL);
        mNumBorderPaint.setTextAlign(Paint.Align.CENTER);

        mTickPaint.setStyle(Paint.Style.STROKE);
        mTickPaint.setStrokeWidth(5);

        mTickBorderPaint.setColor(Color.GRAY);
        mTickBorderPaint.setStyle(Paint.Style.STROKE);
        mTickBorderPaint.setStrokeWidth(9);
    }

    /**
     * Does not invalidate, so the new color shows only at the next draw, for example after
     * updateState.
     */
    public void setColor(int color) {
        mColor = color;
        mColorPaint.setColor(mColor);
        if (isColorDark(color)) {
            mNumPaint.setColor(Color.WHITE);
            mTickPaint.setColor(Color.WHITE);
        } else {
            mNumPaint.setColor(Color.BLACK);
            mTickPaint.setColor(Color.BLACK);
        }
    }

    public void setPosition(int pos) {
        mPosition = pos;
    }

    public void updateState(int state) {
        mState = state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        mNumPaint.setTextSize(mWidth/4);
        mNumBorderPaint.setTextSize(mWidth/2 + mWidth/10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width alone is used for both axes, so a non-square view draws off-center vertically.
        int c = canvas.getWidth();
        if (mState == COMPLETE) {
            // For c=110 the disc radius is 55-10+1=46.
            canvas.drawCircle(c/2, c/2, c/2 - (c/11) + 1, mColorPaint);

            Path path = new Path();
            path.reset();
            // The tick runs from the left-middle down to the bottom-center and up to the
            // upper-right. The 9px gray stroke is drawn first so the 5px colored stroke on top
            // leaves a gray outline.
            path.moveTo(c/4 + c/30, c/2);
            path.lineTo(c/2, 3*c*0.25f - c/30);
            path.lineTo(3*c*0.25f - c/30, c/4);
            canvas.drawPath(path, mTickBorderPaint);
            canvas.drawPath(path, mTickPaint);

        } else if (mState == SELECTED) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(mColor);
            paint.setStrokeWidth(7);
            // For c=110 the 7px ring sits at radius 53 and the inner disc at 44, leaving a gap
            // between them.
            canvas.drawCircle(c/2, c/2, c/2 - (c/50), paint);
            canvas.drawCircle(c/2, c/2, c/2 - (c/11) - 1, mColorPaint);

            mNumPaint.setTextSize(c/2 - 6);
            // Moves the baseline down by half of ascent plus descent, with ascent negative, so the
            // digits are centered vertically on c/2.
            int y = (int) (c/2 - ((mNumPaint.descent() + mNumPaint.ascent()) / 2)) ;
            canvas.drawText(String.valueOf(mPosition + 1), c/2, y, mNumPaint);
        } else {

            // The unselected disc is smaller: for c=110 its radius is 55-15-1=39 and the text size
            // is 39.
            canvas.drawCircle(c/2, c/2, c/2 - (c/7) - 1, mColorPaint);

            mNumPaint.setTextSize(c/2 - 16);
            int y = (int) (c/2 - ((mNumPaint.descent() + mNumPaint.ascent()) / 2)) ;
            canvas.drawText(String.valueOf(mPosition + 1), c/2, y, mNumPaint);
        }
        // The ImageView's own drawable, if any, is painted over the swatch.
        super.onDraw(canvas);
    }

    public boolean isColorDark(int color){
        // Uses Rec. 601 luma weights. Pure red gives darkness 0.701, which is dark and gets white
        // text. Gray 128 gives 0.498, which is light and gets black text.
        double darkness = 1-(0.299*Color.red(color) + 0.587*Color.green(color) + 0.114*Color.blue(color))/255;
        if(darkness<0.5){
            return false; // It's a light color
        }else{
            return true; // It's a dark color
        }
    }
}
