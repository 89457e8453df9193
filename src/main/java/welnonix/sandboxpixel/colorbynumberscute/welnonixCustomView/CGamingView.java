/*
 * Holds the painting state of one picture and turns touches into painted cells. init builds each
 * cell's palette number and a bitmap of the combine map from the app's picture list. Every paint
 * writes the colour into the process map, the combine map and that bitmap, records the cell for
 * the time lapse, throws particles and checks whether the colour is done, reporting through the
 * callback. Scale and offset are fitted lazily whenever mScale is 0, which init and size changes
 * set. Fills are counted in the default shared preferences, so one count serves every picture.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixCustomView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import welnonix.sandboxpixel.colorbynumberscute.R;
import welnonix.sandboxpixel.colorbynumberscute.welnonixExtension.CAnimation;
import welnonix.sandboxpixel.colorbynumberscute.welnonixExtension.CParticle;
import welnonix.sandboxpixel.colorbynumberscute.welnonixExtension.CSpriteParticle;
import welnonix.sandboxpixel.colorbynumberscute.welnonixExtension.Particle;
import welnonix.sandboxpixel.colorbynumberscute.welnonixExtension.WelnoNixApp;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CColorMapIO;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CColorPixer;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CColorsMap;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CPixel;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CPixerImg;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CPixerReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The painting board: the picture's combine map, scaled to fit, with each unpainted cell's number.
 * One finger paints the selected colour, two fingers zoom and pan.
 */
public class CGamingView extends View {
    public interface OnDropperCallBack {
        void onColorDropped(int color);

        void onCompleteColor(int position);

        void onUpdateAlpha(float alpha);

        void onColorSelect(int position);

        void onUpdateFillCount(int count);
    }

    private static final String FILL_COUNT_KEY = "fill_count";
    /**
     * A device with no stored count starts with three fills; addMoreFillCount adds
     * FILL_COUNT_REWARD on top of what is left.
     */
    private static final int FILL_COUNT_START = 3;
    private static final int FILL_COUNT_REWARD = 3;
    /** zoomIn goes to this many times the fitting scale; pinching stops at MAX_ZOOM. */
    private static final float CLOSE_ZOOM = 3f;
    private static final float MAX_ZOOM = 8f;
    /** Numbers are drawn only on cells at least this many pixels wide. */
    private static final float MIN_NUMBER_CELL = 18f;
    /**
     * Each painted cell throws six particles unless the effect is "no_effect".
     */
    private static final int PARTICLES_PER_CELL = 6;
    /**
     * Two cells per 16 ms frame, so replaying 1000 recorded cells takes 500 frames, about 8
     * seconds.
     */
    private static final int TIME_LAPSE_CELLS_PER_FRAME = 2;
    private static final long FRAME_MS = 16;

    private OnDropperCallBack mCallBack;
    private CPixerImg mPixerImg;
    /**
     * Palette order: an index here is the cell number minus one and the position passed to every
     * callback.
     */
    private List<CColorPixer> mListPixel = new ArrayList<>();
    /** Palette position of each cell, -1 for white and empty cells. */
    private int[][] mNumbers;
    /** Painted cells in their colour, the others in their grey hint. */
    private Bitmap mCombineBitmap;
    /**
     * Non-null only while a replay runs; while set, it is drawn in place of the combine bitmap,
     * numbers are hidden and touches are refused.
     */
    private Bitmap mTimeLapseBitmap;
    private int mTimeLapseIndex;
    /**
     * Palette position painted by touches and by fill, and the one whose cells are highlighted.
     */
    private int mSelected = 0;

    private String mEffect = "boom_color";
    private boolean mSound = true;
    private List<Particle> mParticles = new ArrayList<>();
    private Bitmap mLeafSheet;

    /** Screen position of cell (x, y) is (mTransX + x * mScale, mTransY + y * mScale). */
    private float mScale = 0;
    /**
     * Scale at which the whole picture just fits; the floor of every zoom and the base of the
     * reported alpha.
     */
    private float mFitScale = 0;
    private float mTransX, mTransY;
    /**
     * True only from a one-finger down until up or a second finger, so a pinch never paints.
     */
    private boolean mPainting;
    /**
     * Last touch point, or two-finger midpoint, and last finger distance: the base of the next
     * move's change.
     */
    private float mLastX, mLastY, mLastDist;

    private Paint mBitmapPaint = new Paint();
    private Paint mNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mMarkPaint = new Paint();
    private Paint mParticlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public CGamingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unfiltered so each cell stays a sharp square when scaled up.
        mBitmapPaint.setFilterBitmap(false);
        mNumberPaint.setColor(Color.DKGRAY);
        mNumberPaint.setTextAlign(Paint.Align.CENTER);
        // Translucent blue laid over unpainted cells of the selected colour.
        mMarkPaint.setColor(0x6633B5E5);
    }

    /**
     * Takes picture index of the app's list. An index outside the list loads nothing, and the
     * view then stays empty. A locked picture is unlocked here.
     */
    public void init(int index, OnDropperCallBack callBack) {
        mCallBack = callBack;
        List<CPixerImg> images = WelnoNixApp.getInstance(getContext()).cPixerImgs;
        // A picture whose notNULL is false is refused too; mCallBack has still been replaced.
        if (index < 0 || index >= images.size() || !images.get(index).notNULL()) return;
        mPixerImg = images.get(index);
        if (mPixerImg.isWatchAds()) {
            mPixerImg.stopWatchAds();
        }
        CColorsMap target = mPixerImg.getCColorsMap();
        mListPixel = CPixerReader.ColorPixelListFromColorMap(target);
        // Indexed [x][y] and sized to the target map, the same index order as the touch code uses.
        mNumbers = new int[target.getWidth()][target.getHeight()];
        for (int[] column : mNumbers) {
            // Cells in no colour's pixel list keep -1 and are never numbered, highlighted or
            // painted.
            Arrays.fill(column, -1);
        }
        for (int i = 0; i < mListPixel.size(); i++) {
            for (CPixel pixel : mListPixel.get(i).getWelnoNixPixels()) {
                mNumbers[pixel.getX()][pixel.getY()] = i;
            }
        }
        // Built once here and then kept in step by paintCell, so painting needs no rebuild.
        mCombineBitmap = toBitmap(mPixerImg.getCombineMap());
        // Forces a refit to the new picture's size at the next draw, touch or zoom.
        mScale = 0;
        invalidate();
    }

    public List<CColorPixer> getListPixel() {
        return mListPixel;
    }

    /**
     * Reports the loaded state: each finished colour, the first unfinished one as selected, and the
     * fills left.
     */
    public void initPxerInfo() {
        if (mPixerImg == null || mCallBack == null) return;
        // With colours 0 and 1 finished and 2 not, 0 and 1 are reported complete and 2 is
        // selected; if all are finished, nothing is selected and mSelected keeps its value.
        int first = -1;
        for (int i = 0; i < mListPixel.size(); i++) {
            if (isColorComplete(i)) {
                mCallBack.onCompleteColor(i);
            } else if (first == -1) {
                first = i;
            }
        }
        if (first != -1) {
            mSelected = first;
            mCallBack.onColorSelect(first);
        }
        // Reported even for a finished picture, so the caller always learns the count.
        mCallBack.onUpdateFillCount(getFillCount());
    }

    public void selectColor(int position) {
        mSelected = position;
        // Only redraws to move the highlight; no callback fires, so the caller tracks its own
        // selection.
        invalidate();
    }

    public void setSoundConfig(boolean sound) {
        mSound = sound;
    }

    /** "boom_color", "rain_bow", "grass" or "no_effect". */
    public void updateEffect(String effect) {
        mEffect = effect;
    }

    public void zoomIn() {
        if (mPixerImg == null || getWidth() == 0) return;
        // Fits first so mFitScale is valid when zoomIn runs before any draw.
        if (mScale == 0) fit();
        // Zooms about the view centre: a fit scale of 20 goes to 60 pixels per cell.
        zoomTo(mFitScale * CLOSE_ZOOM, getWidth() / 2f, getHeight() / 2f);
    }

    public void zoomOut() {
        if (mPixerImg == null || getWidth() == 0) return;
        // Refitting also drops any pan, bringing the whole picture back centred.
        fit();
        reportAlpha();
        invalidate();
    }

    /**
     * Paints every cell of the selected colour that is not yet right, using one fill. Returns how
     * many cells it painted, 0 when there is nothing to paint, -1 when no fill is left.
     */
    public int fill() {
        // With 10 cells of the selected colour and 3 already right, one fill paints the other 7
        // and returns 7; a finished colour returns 0 without touching the count.
        if (mPixerImg == null || mSelected >= mListPixel.size()) return 0;
        List<CPixel> left = new ArrayList<>();
        for (CPixel pixel : mListPixel.get(mSelected).getWelnoNixPixels()) {
            if (!isRight(pixel.getX(), pixel.getY())) left.add(pixel);
        }
        if (left.isEmpty()) return 0;
        int fills = getFillCount();
        if (fills <= 0) return -1;
        // The lowered count is stored before any cell is painted.
        setFillCount(fills - 1);
        for (CPixel pixel : left) {
            paintCell(pixel.getX(), pixel.getY());
        }
        // May move the selection to the next unfinished colour, which a second fill would then
        // paint.
        checkComplete();
        invalidate();
        return left.size();
    }

    public void addMoreFillCount() {
        // Stored and reported at once through setFillCount.
        setFillCount(getFillCount() + FILL_COUNT_REWARD);
    }

    /**
     * Stores the painting, updates the picture's progress and stores the time lapse.
     */
    public void save(boolean showProcess) {
        if (mPixerImg == null) return;
        CColorsMap process = mPixerImg.getProcessMap();
        // Only painted cells are set in the process map; the unset ones, 0, become transparent
        // pixels in the stored bitmap.
        CColorMapIO.saveBitmap(toBitmap(process), mPixerImg);
        mPixerImg.updateProcess();
        CColorMapIO.saveTimeLapseToPref(getContext(), mPixerImg.getPath());
    }

    /**
     * Replays the painting order: from the grey picture, the recorded cells appear in their
     * painted colour, a few per frame, then the current painting shows again.
     */
    public void showTimelapse() {
        if (mPixerImg == null) return;
        mTimeLapseBitmap = toBitmap(mPixerImg.getGrayMap());
        mTimeLapseIndex = 0;
        // Drops a pending step, so a replay started during another never runs as two chains at
        // double speed.
        removeCallbacks(mTimeLapseStep);
        post(mTimeLapseStep);
    }

    public void onResume() {
        if (mTimeLapseBitmap != null) {
            // Resumes an unfinished replay from mTimeLapseIndex; removing first keeps a single
            // chain.
            removeCallbacks(mTimeLapseStep);
            post(mTimeLapseStep);
        }
        invalidate();
    }

    private final Runnable mTimeLapseStep = new Runnable() {
        @Override
        public void run() {
            if (mTimeLapseBitmap == null) return;
            // Recorded positions from the app instance, in painting order.
            List<CColorMapIO.Position> steps = WelnoNixApp.getInstance(getContext()).sTimeLapseArr;
            // With 5 steps and index 4, end is 5: one cell is drawn and the replay ends this
            // frame.
            int end = Math.min(mTimeLapseIndex + TIME_LAPSE_CELLS_PER_FRAME, steps.size());
            CColorsMap process = mPixerImg.getProcessMap();
            for (; mTimeLapseIndex < end; mTimeLapseIndex++) {
                CColorMapIO.Position p = steps.get(mTimeLapseIndex);
                // Positions outside the map and cells now unpainted are skipped; a shown cell
                // takes its current colour, so a recoloured cell shows its last colour from its
                // first step.
                if (p.getX() < process.getWidth() && p.getY() < process.getHeight()
                        && process.getPixel(p.getX(), p.getY()) != 0) {
                    mTimeLapseBitmap.setPixel(p.getX(), p.getY(), process.getPixel(p.getX(), p.getY()));
                }
            }
            if (mTimeLapseIndex >= steps.size()) {
                // Clearing brings back the combine bitmap and the numbers and lets touches through
                // again.
                mTimeLapseBitmap = null;
            } else {
                postDelayed(this, FRAME_MS);
            }
            invalidate();
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size needs a new fitting scale, taken at the next draw or touch.
        mScale = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPixerImg == null || getWidth() == 0) return;
        if (mScale == 0) fit();
        Bitmap shown = mTimeLapseBitmap != null ? mTimeLapseBitmap : mCombineBitmap;
        CColorsMap target = mPixerImg.getCColorsMap();
        // The whole bitmap is stretched over this rectangle, so each bitmap pixel becomes a square
        // of mScale pixels.
        mRect.set(mTransX, mTransY, mTransX + target.getWidth() * mScale, mTransY + target.getHeight() * mScale);
        canvas.drawBitmap(shown, null, mRect, mBitmapPaint);
        if (mTimeLapseBitmap == null) {
            drawNumbers(canvas, target);
        }
        if (!mParticles.isEmpty()) {
            Matrix matrix = canvas.getMatrix();
            // Walks backwards so removing a finished particle does not skip the next one.
            for (int i = mParticles.size() - 1; i >= 0; i--) {
                if (!mParticles.get(i).draw(canvas, matrix, mParticlePaint)) mParticles.remove(i);
            }
            // Frames keep coming only while particles are alive; the last one ends the loop.
            if (!mParticles.isEmpty()) postInvalidateDelayed(FRAME_MS);
        }
    }

    private void drawNumbers(Canvas canvas, CColorsMap target) {
        // At mScale 20 digits are drawn 10 pixels high; at 15 only the highlight is drawn.
        boolean numbers = mScale >= MIN_NUMBER_CELL;
        mNumberPaint.setTextSize(mScale * 0.5f);
        // Offset from the cell centre to the baseline that centres the digits vertically.
        float baseline = -(mNumberPaint.descent() + mNumberPaint.ascent()) / 2;
        for (int x = 0; x < target.getWidth(); x++) {
            float left = mTransX + x * mScale;
            // Columns and cells wholly off screen are skipped, so a deep zoom draws only the
            // visible cells.
            if (left + mScale < 0 || left > getWidth()) continue;
            for (int y = 0; y < target.getHeight(); y++) {
                float top = mTransY + y * mScale;
                if (top + mScale < 0 || top > getHeight()) continue;
                int number = mNumbers[x][y];
                // A wrongly painted cell is not right, so it keeps its number and highlight.
                if (number == -1 || isRight(x, y)) continue;
                if (number == mSelected) {
                    canvas.drawRect(left, top, left + mScale, top + mScale, mMarkPaint);
                }
                if (numbers) {
                    // Palette position 0 is shown as 1.
                    canvas.drawText(String.valueOf(number + 1), left + mScale / 2, top + mScale / 2 + baseline, mNumberPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false during a replay or before init lets touches pass to the parent.
        if (mPixerImg == null || mTimeLapseBitmap != null) return false;
        if (mScale == 0) fit();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // One finger paints at once at the touch point, before any move.
                mPainting = true;
                mLastX = event.getX();
                mLastY = event.getY();
                paintAt(mLastX, mLastY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mPainting = false;
                // Painting stops for the rest of the gesture, since only a new ACTION_DOWN sets
                // mPainting again.
                mLastDist = distance(event);
                mLastX = midX(event);
                mLastY = midY(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float dist = distance(event);
                    // With mScale 10, mFitScale 5 and fingers going from 100 to 200 pixels apart,
                    // the wanted 20 lies in the range 5 to 40, so factor is 2; at a limit factor
                    // is 1 and only the pan applies.
                    float factor = clampScale(mScale * dist / mLastDist) / mScale;
                    float midX = midX(event);
                    float midY = midY(event);
                    // Zooms about the last midpoint and moves with the fingers.
                    mTransX = midX - (mLastX - mTransX) * factor;
                    mTransY = midY - (mLastY - mTransY) * factor;
                    mScale *= factor;
                    mLastDist = dist;
                    mLastX = midX;
                    mLastY = midY;
                    reportAlpha();
                    invalidate();
                } else if (mPainting) {
                    dragTo(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPainting = false;
                break;
        }
        // Consumes every event so the moves and the up of a gesture keep arriving here.
        return true;
    }

    /** Paints every cell on the line from the last point, so a fast drag skips none. */
    private void dragTo(float x, float y) {
        float dx = x - mLastX;
        float dy = y - mLastY;
        // Steps are at most half a cell apart: mScale 10, dx 23 and dy 5 give ceil(23 / 5) = 5
        // points 4.6 pixels apart; no movement gives 0 steps.
        int steps = (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy)) / (mScale / 2));
        for (int i = 1; i <= steps; i++) {
            paintAt(mLastX + dx * i / steps, mLastY + dy * i / steps);
        }
        mLastX = x;
        mLastY = y;
    }

    private void paintAt(float screenX, float screenY) {
        // Floor rather than a plain cast, so a point just left of or above the picture gives -1
        // and is refused instead of landing in cell 0.
        int x = (int) Math.floor((screenX - mTransX) / mScale);
        int y = (int) Math.floor((screenY - mTransY) / mScale);
        if (x < 0 || y < 0 || x >= mNumbers.length || y >= mNumbers[0].length) return;
        // Any numbered, unfinished cell takes the selected colour even if its own number differs;
        // a wrong colour leaves it unfinished and numbered.
        if (mNumbers[x][y] == -1 || isRight(x, y) || mSelected >= mListPixel.size()) return;
        int color = mListPixel.get(mSelected).getColor();
        // A cell already holding the selected colour, right or wrong, is left alone, so dragging
        // over it again repeats no sound or particles.
        if (mPixerImg.getProcessMap().getPixel(x, y) == color) return;
        paintCell(x, y);
        if (mSound) {
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK, 1f);
        }
        checkComplete();
        invalidate();
    }

    /** Paints one cell with the selected colour, records it and throws the effect's particles. */
    private void paintCell(int x, int y) {
        int color = mListPixel.get(mSelected).getColor();
        // The process map holds the progress that save stores; the combine map and bitmap are what
        // is drawn.
        mPixerImg.getProcessMap().setPixel(color, x, y);
        mPixerImg.getCombineMap().setPixel(color, x, y);
        mCombineBitmap.setPixel(x, y, color);
        // Every painted cell, including each cell of a fill, becomes one replay step.
        CColorMapIO.saveCurrentTimeLapse(getContext(), x, y);
        // Particles start at the cell centre in view coordinates, at the current zoom.
        throwParticles(mTransX + (x + 0.5f) * mScale, mTransY + (y + 0.5f) * mScale, color);
    }

    /** When the selected colour is finished: reports it, then selects the next unfinished one. */
    private void checkComplete() {
        if (!isColorComplete(mSelected)) return;
        mCallBack.onCompleteColor(mSelected);
        // Searches onwards from the finished colour and wraps: with 5 colours and colour 3
        // finished it tries 4, 0, 1, 2; if none is left the selection stays put.
        for (int i = 1; i < mListPixel.size(); i++) {
            int next = (mSelected + i) % mListPixel.size();
            if (!isColorComplete(next)) {
                mSelected = next;
                mCallBack.onColorSelect(next);
                return;
            }
        }
    }

    private boolean isColorComplete(int position) {
        for (CPixel pixel : mListPixel.get(position).getWelnoNixPixels()) {
            if (!isRight(pixel.getX(), pixel.getY())) return false;
        }
        return true;
    }

    private boolean isRight(int x, int y) {
        int painted = mPixerImg.getProcessMap().getPixel(x, y);
        // A cell is right only when painted with the target's colour; 0 means unpainted and never
        // counts.
        return painted != 0 && painted == mPixerImg.getCColorsMap().getPixel(x, y);
    }

    private void throwParticles(float x, float y, int color) {
        if ("no_effect".equals(mEffect)) return;
        // Speed grows with zoom but never drops below 2: at mScale 30 each velocity part lies
        // between -5 and 5.
        float speed = Math.max(mScale / 6, 2);
        for (int i = 0; i < PARTICLES_PER_CELL; i++) {
            float vx = (float) (Math.random() * 2 - 1) * speed;
            float vy = (float) (Math.random() * 2 - 1) * speed;
            if ("grass".equals(mEffect)) {
                if (mLeafSheet == null) {
                    // Decoded at the first grass particle and reused for every later one.
                    mLeafSheet = BitmapFactory.decodeResource(getResources(), R.drawable.welnonix_leaf);
                }
                CAnimation leaf = new CAnimation(mLeafSheet, 2, 2, 4, (int) (Math.random() * 4));
                mParticles.add(new CSpriteParticle(leaf, mScale / 2, x, y, vx, vy, (float) (Math.random() * 20 - 10)));
            } else {
                // rain_bow passes -1 in place of the cell's colour; other effects use the painted
                // colour, with a size of at least 4.
                mParticles.add(new CParticle(Math.max(mScale / 4, 4), x, y, vx, vy, "rain_bow".equals(mEffect) ? -1 : color));
            }
        }
    }

    private int getFillCount() {
        return prefs().getInt(FILL_COUNT_KEY, FILL_COUNT_START);
    }

    private void setFillCount(int count) {
        // commit writes at once, so the spent fill is stored before fill goes on to paint.
        prefs().edit().putInt(FILL_COUNT_KEY, count).commit();
        if (mCallBack != null) mCallBack.onUpdateFillCount(count);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    private void fit() {
        CColorsMap target = mPixerImg.getCColorsMap();
        // A 1080 by 1920 view and a 40 by 60 picture give ratios 27 and 32, so scale 27, x offset
        // 0 and y offset (1920 - 1620) / 2 = 150.
        mFitScale = Math.min((float) getWidth() / target.getWidth(), (float) getHeight() / target.getHeight());
        mScale = mFitScale;
        mTransX = (getWidth() - target.getWidth() * mScale) / 2;
        mTransY = (getHeight() - target.getHeight() * mScale) / 2;
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // The clamped scale becomes a factor, and the offsets move so the focus point stays on the
        // same spot of the picture.
        float factor = clampScale(scale) / mScale;
        mTransX = focusX - (focusX - mTransX) * factor;
        mTransY = focusY - (focusY - mTransY) * factor;
        mScale *= factor;
        reportAlpha();
        invalidate();
    }

    private float clampScale(float scale) {
        // With a fit scale of 20, any scale is kept between 20 and 160.
        return Math.max(mFitScale, Math.min(scale, mFitScale * MAX_ZOOM));
    }

    /** 1 at the fitting scale, falling as the zoom grows: 0.5 at twice the fitting scale. */
    private void reportAlpha() {
        if (mCallBack != null) mCallBack.onUpdateAlpha(mFitScale / mScale);
    }

    private static Bitmap toBitmap(CColorsMap map) {
        // Copies cell by cell; in ARGB_8888 a 0 cell stays fully transparent.
        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < map.getWidth(); x++) {
            for (int y = 0; y < map.getHeight(); y++) {
                bitmap.setPixel(x, y, map.getPixel(x, y));
            }
        }
        return bitmap;
    }

    private static float distance(MotionEvent event) {
        // Only pointers 0 and 1 count; a third finger is ignored.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float midX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2;
    }

    private static float midY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2;
    }
}
