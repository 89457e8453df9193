/*
 * Drives the board view and the picture model directly, with no activity, to check progress
 * arithmetic, fill counting, colour completion and the choice of the next colour. setUp clears
 * static state and reloads the pictures before each test. board() builds a view whose callback
 * logs each select, done and fills event as text, in order of arrival. take() drains that log, so
 * each step's events can be compared on their own. Dropped-colour and alpha callbacks are ignored.
 */
package welnonix.sandboxpixel.colorbynumberscute;

import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import welnonix.sandboxpixel.colorbynumberscute.welnonixCustomView.CGamingView;
import welnonix.sandboxpixel.colorbynumberscute.welnonixExtension.WelnoNixApp;
import welnonix.sandboxpixel.colorbynumberscute.welnonixTools.CTool;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CColorsMap;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CPixerImg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The rules the game screen rests on: progress, colour completion and the next colour, fill count. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    private WelnoNixApp app;
    /**
     * This list is written by the callback and emptied by take(), so each assertion sees only the
     * events since the last take.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = (WelnoNixApp) RuntimeEnvironment.getApplication();
        // Static game state outlives a single test, so it is cleared before the pictures are
        // loaded again.
        CTool.resetStatus();
        CTool.loadImages(app, 0);
    }

    private CGamingView board(int index) {
        CGamingView v = new CGamingView(app, null);
        v.init(index, new CGamingView.OnDropperCallBack() {
            public void onColorDropped(int color) { }
            public void onCompleteColor(int position) { events.add("done " + position); }
            public void onUpdateAlpha(float alpha) { }
            public void onColorSelect(int position) { events.add("select " + position); }
            public void onUpdateFillCount(int count) { events.add("fills " + count); }
        });
        return v;
    }

    private List<String> take() {
        // The events are copied before the list is cleared, because clearing the original would
        // also empty the returned list.
        List<String> seen = new ArrayList<>(events);
        events.clear();
        return seen;
    }

    @Test
    public void progressCountsOnlyRightColoursRoundsUpAndAFinishedPictureShows100() {
        CPixerImg blocks = app.cPixerImgs.get(8);
        assertEquals("4_blocks.json", blocks.getPath());
        CColorsMap target = blocks.getCColorsMap(), process = blocks.getProcessMap();
        // One cell gets its right colour and its neighbour gets target + 1, a colour that is
        // surely wrong.
        process.setPixel(target.getPixel(0, 0), 0, 0);
        process.setPixel(target.getPixel(1, 0) + 1, 1, 0);
        blocks.updateProcess();
        assertEquals(1, blocks.getProcess()); // 1 right of 256, the wrong one adds nothing
        // i covers the first 128 cells row by row, with x = i % 16 and y = i / 16. That paints
        // rows 0 to 7 of the 16x16 picture, half of its 256 cells, so progress is 50.
        for (int i = 0; i < 128; i++) process.setPixel(target.getPixel(i % 16, i / 16), i % 16, i / 16);
        blocks.updateProcess();
        assertEquals(50, blocks.getProcess());

        // white and empty cells have no number, so painting every numbered cell finishes the picture
        CPixerImg ring = app.cPixerImgs.get(6);
        assertEquals("3_ring.json", ring.getPath());
        // The count is stored before the board reads it, so none of the fills in the loop below
        // runs out.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("fill_count", 10).commit();
        CGamingView v = board(6);
        for (int i = 0; i < v.getListPixel().size(); i++) {
            v.selectColor(i);
            v.fill();
        }
        v.save(true);
        assertEquals(100, ring.getProcess());
    }

    @Test
    public void fillCountColourCompletionAndNextSelection() {
        CGamingView v = board(0);
        assertEquals(4, v.getListPixel().size());
        // initPxerInfo reports the starting selection and the stored fill count, which is 3 when
        // nothing else is stored.
        v.initPxerInfo();
        assertEquals(Arrays.asList("select 0", "fills 3"), take());
        v.selectColor(1);
        // fill returns the number of cells it painted, here all 16 of colour 1. It reports the
        // lower count first, then the completion, then selects colour 2, the next unfinished one.
        assertEquals(16, v.fill());
        assertEquals(Arrays.asList("fills 2", "done 1", "select 2"), take());
        v.selectColor(1);
        assertEquals(0, v.fill()); // nothing left to paint: no fill used
        assertEquals(Arrays.asList(), take());
        v.selectColor(3);
        v.fill();
        assertEquals(Arrays.asList("fills 1", "done 3", "select 0"), take()); // wraps round
        // This fill uses colour 0, picked by the wrap. Afterwards colour 2 is the only unfinished
        // colour, so it is selected.
        v.fill();
        assertEquals(Arrays.asList("fills 0", "done 0", "select 2"), take());
        // -1 with no events means no fills are left. This differs from the 0 above, which is
        // returned for a colour that is already complete.
        assertEquals(-1, v.fill());
        assertEquals(Arrays.asList(), take());
        CPixerImg img = app.cPixerImgs.get(0);
        int third = v.getListPixel().get(2).getColor();
        assertNotEquals(third, img.getProcessMap().getPixel(0, 0));

        // Restoring fills brings the count back to 3 and reports it in one event.
        v.addMoreFillCount();
        assertEquals(Arrays.asList("fills 3"), take());
        assertEquals(16, v.fill());
        assertEquals(Arrays.asList("fills 2", "done 2"), take()); // nothing left to select
        // A new board on the same picture reads the saved progress: each finished colour in index
        // order, then the stored count of 2, and no select because nothing is unfinished.
        board(0).initPxerInfo();
        assertEquals(Arrays.asList("done 0", "done 1", "done 2", "done 3", "fills 2"), take());
    }
}
