/*
 * Runs the game activity under Robolectric with legacy graphics, where drawing calls are recorded
 * by shadow canvases and counted rather than rendered. The tests cover painting by touch, saving,
 * effects, sound, the fill tool, time lapse, the tutorial, interstitials and navigation. setUp
 * clears static state, reloads the pictures and marks the tutorial as seen, so only the tutorial
 * test meets its dialog. The helpers map picture cells to screen points, read picture 0's painted
 * map, read private fields by reflection and fetch the message of the latest dialog.
 */
package welnonix.sandboxpixel.colorbynumberscute;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import welnonix.sandboxpixel.colorbynumberscute.welnonixActivity.CGameActivity;
import welnonix.sandboxpixel.colorbynumberscute.welnonixActivity.CLoadingActivity;
import welnonix.sandboxpixel.colorbynumberscute.welnonixAds.CAdmobPop;
import welnonix.sandboxpixel.colorbynumberscute.welnonixAds.CRewardedMan;
import welnonix.sandboxpixel.colorbynumberscute.welnonixCustomView.CChooseColorView;
import welnonix.sandboxpixel.colorbynumberscute.welnonixCustomView.CGamingView;
import welnonix.sandboxpixel.colorbynumberscute.welnonixExtension.WelnoNixApp;
import welnonix.sandboxpixel.colorbynumberscute.welnonixTools.CTool;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CColorMapIO;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CColorsMap;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CPixerImg;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game screen's jobs (6-14), run on the first picture, 0_checker: 8x8, four colours of 16 cells. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GameTest {
    private WelnoNixApp app;
    private SharedPreferences game;

    @Before
    public void setUp() {
        app = (WelnoNixApp) RuntimeEnvironment.getApplication();
        CTool.resetStatus();
        CTool.loadImages(app, 0);
        // This is the game's own preference file, separate from the default preferences that hold
        // fill_count.
        game = app.getSharedPreferences("welnonix.sandboxpixel.colorbynumberpk", Context.MODE_PRIVATE);
        game.edit().putBoolean("tutorial", false).commit();
    }

    private ActivityController<CGameActivity> open(int path) {
        Intent intent = new Intent(app, CGameActivity.class).putExtra("path", path);
        // setup() takes the activity through create, start, resume and visible, so the board has
        // been measured before any touch is sent.
        return Robolectric.buildActivity(CGameActivity.class, intent).setup();
    }

    private static CGamingView board(CGameActivity a) {
        CGamingView v = a.findViewById(R.id.gamingView);
        // Touch points are computed from the width, so a board that was never laid out fails here
        // instead of taking taps in the wrong place.
        assertTrue(v.getWidth() > 0);
        return v;
    }

    private CPixerImg img() {
        return app.cPixerImgs.get(0);
    }

    private static void idle() {
        // Runs everything that has been posted to the main looper so far, for example swatch
        // updates after a colour is completed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one finger event at the centre of cell (x, y) of the fitted picture. */
    private void touch(CGamingView v, int action, float x, float y) {
        CColorsMap m = img().getCColorsMap();
        // The fit scale is the smaller of the two axis ratios, and the picture is centred, so the
        // spare room on the longer side is split in half.
        float s = Math.min((float) v.getWidth() / m.getWidth(), (float) v.getHeight() / m.getHeight());
        // Cell centre = offset + (x + 0.5) * s. For example, a 400-pixel-wide view with 8 columns
        // gives s = 50 (if the height allows), offset 0, and column 4 at 225.
        MotionEvent e = MotionEvent.obtain(0, 0, action, (v.getWidth() - m.getWidth() * s) / 2 + (x + .5f) * s,
                (v.getHeight() - m.getHeight() * s) / 2 + (y + .5f) * s, 0);
        v.dispatchTouchEvent(e);
        // Events obtained this way come from a pool, so each one is returned after it is
        // dispatched.
        e.recycle();
    }

    private void tap(CGamingView v, int x, int y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    private int painted(int x, int y) {
        return img().getProcessMap().getPixel(x, y);
    }

    private static ShadowCanvas drawn(View v) {
        // The sizes are clamped to at least 1 because a bitmap cannot be created with a zero
        // dimension.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        // The shadow keeps a history of drawing calls, and the tests count that history instead of
        // reading pixels.
        return shadowOf(canvas);
    }

    private static String alert() {
        // Throws a null pointer if no dialog has been shown yet or if the latest dialog has no
        // message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so a field inherited from a
        // superclass is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static View swatch(CGameActivity a, int position) {
        // The holder is null for a swatch that is not laid out, so this works only for swatches
        // that are visible.
        return ((RecyclerView) a.findViewById(R.id.draw_tool)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static Object state(CGameActivity a, int position) throws Exception {
        // mState is a private field of the swatch background, compared against the COMPLETE and
        // SELECTED constants.
        return field(swatch(a, position).findViewById(R.id.backgroundColor), "mState");
    }

    @Test
    public void paintRightAndWrongColoursThenFinishingAColourTicksItAndSelectsTheNext() throws Exception {
        CGameActivity a = open(0).get();
        CGamingView v = board(a);
        CColorsMap target = img().getCColorsMap();
        int first = v.getListPixel().get(0).getColor();
        // The first swatch is selected on opening, and (4,0) is one of its cells in the target, so
        // it serves as the right tap.
        assertEquals(first, target.getPixel(4, 0));

        tap(v, 0, 0); // a wrong colour is painted but does not count
        assertEquals(first, painted(0, 0));
        // Progress changes only when updateProcess runs, so it is called before each read.
        img().updateProcess();
        assertEquals(0, img().getProcess());
        tap(v, 4, 0);
        assertEquals(first, painted(4, 0));
        img().updateProcess();
        assertEquals(1, img().getProcess());

        // a drag paints every numbered cell it crosses
        touch(v, MotionEvent.ACTION_DOWN, 0, 2);
        touch(v, MotionEvent.ACTION_MOVE, 7, 2);
        touch(v, MotionEvent.ACTION_UP, 7, 2);
        // Every cell is compared with the selected colour, not with its target, because the drag
        // also paints cells that belong to other colours.
        for (int x = 0; x < 8; x++) assertEquals(first, painted(x, 2));

        // Taps only the cells of the first colour that do not hold it yet, which finishes that
        // colour.
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++)
                if (target.getPixel(x, y) == first && painted(x, y) != first) tap(v, x, y);
        // The swatch states are read only after the looper has run the queued work.
        idle();
        assertEquals(CChooseColorView.COMPLETE, state(a, 0));
        assertEquals(CChooseColorView.SELECTED, state(a, 1));
        int second = v.getListPixel().get(1).getColor();
        // (0,0) was painted wrong before and is now repainted with the second colour, which is
        // selected automatically.
        tap(v, 0, 0);
        assertEquals(second, painted(0, 0));
    }

    @Test
    public void leavingSavesAndReopeningInANewProcessShowsThePaintedCells() {
        ActivityController<CGameActivity> c = open(0);
        CGamingView v = board(c.get());
        int first = v.getListPixel().get(0).getColor();
        tap(v, 4, 0);
        // The painting is written on pause: the stored map and the progress are already updated
        // before stop.
        c.pause();
        assertEquals(first, CColorMapIO.loadColorMap("0_checker.json").getPixel(4, 0));
        assertEquals(1, img().getProcess());
        c.stop().destroy();

        // Resetting and reloading the pictures works like a new process, so the painted cell must
        // come back from storage.
        CTool.resetStatus();
        CTool.loadImages(app, 0);
        assertEquals(first, img().getCombineMap().getPixel(4, 0));
        assertEquals(1, img().getProcess());
        // numbers are drawn on the unpainted cells only
        assertEquals(63, drawn(board(open(0).get())).getTextHistoryCount());
    }

    @Test
    public void zoomButtonAndPinchFadeBackAndTimeLapseButtons() {
        CGameActivity a = open(0).get();
        View back = a.findViewById(R.id.back), lapse = a.findViewById(R.id.checkbox), zoom = a.findViewById(R.id.zoom_view);
        CGamingView v = board(a);
        drawn(v); // the screen has been shown once
        // The first zoom click fades the back and time-lapse buttons together to at most half
        // opacity, and the second click restores full opacity.
        zoom.performClick();
        assertTrue(back.getAlpha() <= .5f);
        assertEquals(back.getAlpha(), lapse.getAlpha(), 0);
        zoom.performClick();
        assertEquals(1f, back.getAlpha(), 0);

        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        // The first finger goes down, then the second with pointer index 1 encoded in the action,
        // then the fingers move from 20 to 80 pixels apart. A pinch zoom fades the buttons as
        // well.
        pinch(v, MotionEvent.ACTION_DOWN, 1, cx, cy, 10);
        pinch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, 10);
        pinch(v, MotionEvent.ACTION_MOVE, 2, cx, cy, 40);
        assertTrue(back.getAlpha() < 1f);
    }

    /** Fingers at (cx - d, cy) and (cx + d, cy). */
    private static void pinch(View v, int action, int count, float cx, float cy, float d) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Each pointer id equals its index, and finger 0 sits left of the centre.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -d : d);
            coords[i].y = cy;
        }
        // The multi-pointer form of obtain is needed for two fingers. Pressure and size are 1 and
        // the other fields are 0.
        MotionEvent e = MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private void pickEffect(CGameActivity a, int position) {
        a.findViewById(R.id.effect_center).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.effect_list);
        assertEquals(4, list.getAdapter().getCount());
        // performItemClick needs a row view, so the adapter builds one for that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertFalse(d.isShowing());
    }

    @Test
    public void effectChoiceIsKeptForTheNextGameAndPaintingThrowsParticles() {
        ActivityController<CGameActivity> c = open(0);
        // The choice is stored in the game preferences (position 3 as no_effect, position 1 as
        // rain_bow), and the next activity reads it from there.
        pickEffect(c.get(), 3);
        assertEquals("no_effect", game.getString("effect", null));
        c.pause().stop().destroy();

        CGameActivity a = open(0).get();
        CGamingView v = board(a);
        tap(v, 4, 0);
        // With no effect set, painting a cell draws no circles.
        assertFalse(drawn(v).hasDrawnCircle());
        pickEffect(a, 1);
        assertEquals("rain_bow", game.getString("effect", null));
        tap(v, 5, 0);
        assertTrue(drawn(v).getCirclePaintHistoryCount() > 0);
        // The invalidation flag is cleared and 50 ms of looper time passes; a new invalidation
        // shows that the animation schedules itself again.
        shadowOf(v).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(shadowOf(v).wasInvalidated()); // particles keep moving
    }

    private static int icon(CGameActivity a) {
        // The icon is identified by the drawable resource it was created from.
        return shadowOf(((ImageView) a.findViewById(R.id.volume_view)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void soundChoiceShowsInItsIconAndHoldsForTheNextGame() {
        ActivityController<CGameActivity> c = open(0);
        assertEquals(R.drawable.ic_volume_on, icon(c.get()));
        c.get().findViewById(R.id.volume_view).performClick();
        // Switching sound off stores false under sound_config, which is read with true as its
        // default.
        assertFalse(game.getBoolean("sound_config", true));
        assertEquals(R.drawable.ic_volume_off, icon(c.get()));
        c.pause().stop().destroy();
        // A new activity takes its icon from the stored value.
        CGameActivity next = open(0).get();
        assertEquals(R.drawable.ic_volume_off, icon(next));
        next.findViewById(R.id.volume_view).performClick();
        assertEquals(R.drawable.ic_volume_on, icon(next));
    }

    private static String badge(CGameActivity a) {
        ShadowCanvas canvas = drawn(a.findViewById(R.id.fill_tool_view));
        // The count is read from the last text drawn by the fill tool.
        return canvas.getDrawnTextEvent(canvas.getTextHistoryCount() - 1).text;
    }

    @Test
    public void fillToolPaintsTheColourUsesAFillAndOffersAVideoWhenNoneLeft() throws Exception {
        CGameActivity a = open(0).get();
        CGamingView v = board(a);
        View fill = a.findViewById(R.id.fill_tool_view);
        // The count starts at 3, the stored default.
        assertEquals("3", badge(a));
        assertTrue(drawn(fill).getDescription().contains("taken from Rect(0, 0 - 80, 80)")); // the whole icon
        int first = v.getListPixel().get(0).getColor();
        // One fill paints every cell of the selected first colour, uses one fill and opens no
        // dialog.
        fill.performClick();
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++)
                if (img().getCColorsMap().getPixel(x, y) == first) assertEquals(first, painted(x, y));
        assertEquals("2", badge(a));
        assertNull(ShadowDialog.getLatestDialog());

        idle();
        swatch(a, 0).performClick(); // nothing of it is left to paint
        fill.performClick();
        // Filling a colour that is already finished shows an error and leaves the count unchanged.
        assertEquals(app.getString(R.string.fill_tool_error), alert());
        assertEquals("2", badge(a));

        // With zero fills, the fill tool offers a video instead of painting.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("fill_count", 0).commit();
        new CRewardedMan(a);
        // The rewarded manager is created and the looper is idled before the offer is accepted.
        idle();
        swatch(a, 1).performClick();
        fill.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // After the reward is delivered, a confirmation is shown and the count is back at 3.
        idle();
        assertEquals(app.getString(R.string.complete_rewarded_add_fill), alert());
        assertEquals("3", badge(a));
    }

    @Test
    public void timeLapseReplaysTheSavedOrderFrameByFrameThenShowsThePainting() throws Exception {
        ActivityController<CGameActivity> c = open(0);
        CGamingView v = board(c.get());
        int first = v.getListPixel().get(0).getColor();
        tap(v, 4, 0);
        tap(v, 0, 0);
        tap(v, 5, 0);
        c.pause().stop().destroy();
        // The in-memory record is cleared, so the next open must load the tap order from storage:
        // 3 entries, one per tap.
        app.sTimeLapseArr.clear();

        CGameActivity a = open(0).get();
        v = board(a);
        assertEquals(3, app.sTimeLapseArr.size());
        // A click starts the replay. After idling, the first frame shows only the first recorded
        // cell; the third tap's cell (5,0) is still grey, and no numbers are drawn.
        a.findViewById(R.id.checkbox).performClick();
        idle();
        Bitmap frame = (Bitmap) field(v, "mTimeLapseBitmap");
        assertEquals(first, frame.getPixel(4, 0));
        assertEquals(img().getGrayMap().getPixel(5, 0), frame.getPixel(5, 0));
        assertEquals(0, drawn(v).getTextHistoryCount());
        // After 100 ms the replay has ended and its bitmap has been dropped, and the numbers are
        // back on 62 of the 64 cells.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(field(v, "mTimeLapseBitmap"));
        assertEquals(62, drawn(v).getTextHistoryCount());
    }

    @Test
    public void tutorialShowsTwoPagesUntilDoneIsPressed() {
        // Removing the flag brings back its default, under which the tutorial is shown.
        game.edit().remove("tutorial").commit();
        ActivityController<CGameActivity> c = open(0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(2, ((ViewPager) d.findViewById(R.id.viewpager)).getAdapter().getCount());
        // Leaving without pressing done keeps the flag unset, so the next open shows a new dialog.
        c.pause().stop().destroy();
        open(0);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != d && again.isShowing());
        again.findViewById(R.id.done).performClick();
        assertFalse(again.isShowing());
        open(0);
        // After done, opening again shows no new dialog, so the latest one is still the closed
        // dialog.
        assertEquals(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void openingAGameShowsALoadedInterstitialUnlessAVideoWasJustWatched() {
        // The instance is created first, then a load is started and the looper is idled, so an
        // interstitial is ready.
        new CAdmobPop(app);
        CAdmobPop.loadInterstitial();
        idle();
        // Created with the rewarded extra present, even as false, the activity leaves the ad
        // unshown. Without the extra, the ad is shown and a new load begins.
        Intent rewarded = new Intent(app, CGameActivity.class).putExtra("path", 0).putExtra("rewarded", false);
        Robolectric.buildActivity(CGameActivity.class, rewarded).create();
        assertTrue(CAdmobPop.isInterstitialAdLoaded());
        Robolectric.buildActivity(CGameActivity.class, new Intent(app, CGameActivity.class).putExtra("path", 0)).create();
        assertFalse(CAdmobPop.isInterstitialAdLoaded()); // shown, and the next one is loading
    }

    @Test
    public void backFinishesAndABadIndexGoesToTheLoadingScreen() {
        CGameActivity a = open(0).get();
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());

        // Index 10 is past the ten loaded pictures in the first pass, and the list is empty in the
        // second. Both times the activity starts the loading screen and finishes.
        for (int step = 0; step < 2; step++) {
            if (step == 1) app.cPixerImgs.clear();
            ActivityController<CGameActivity> c = open(10);
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(CLoadingActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(c.get().isFinishing());
            c.pause().stop().destroy();
        }
    }
}
