/*
 * Exercises the picture model without any activity. It covers how CTool.loadImages fills the app's
 * picture list and marks pictures locked behind ads, how a CPixerImg derives its grey hint,
 * combined view and percentage from its target colours, and how CColorMapIO saves and reloads
 * paintings and time-lapse points. setUp resets CTool's status and creates a CColorMapIO for the
 * app before each test, so loading starts over every time.
 */
package welnonix.sandboxpixel.colorbynumberscute;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import welnonix.sandboxpixel.colorbynumberscute.welnonixExtension.WelnoNixApp;
import welnonix.sandboxpixel.colorbynumberscute.welnonixTools.CTool;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.*;

import static org.junit.Assert.*;

/** The rules under jobs 1-7: loading the pictures, their grey hint and progress, and storage. */
@RunWith(RobolectricTestRunner.class)
public class PictureRulesTest {
    private WelnoNixApp app;

    @Before
    public void setUp() {
        app = (WelnoNixApp) RuntimeEnvironment.getApplication();
        // Without this reset, a load done by an earlier test would make loadImages do nothing, as
        // the second call in the first test shows.
        CTool.resetStatus();
        new CColorMapIO(app);
    }

    @Test
    public void loadingGroupsByLevelAndLocksEachSecondUnpaintedPicture() {
        LevelListTest.paint(app, "1_frames.json", 2);
        CTool.loadImages(app, 0);
        CPixerImg first = app.cPixerImgs.get(0);
        CTool.loadImages(app, 1); // loaded already: nothing changes
        assertEquals(10, app.cPixerImgs.size());
        for (int i = 0; i < 10; i++) {
            String path = app.cPixerImgs.get(i).getPath();
            assertEquals(path, app.imagesPath.get(i));
            // Pictures come two per level: index i belongs to level i / 2, so indices 4 and 5 both
            // have paths starting with 2.
            assertEquals(path, String.valueOf(i / 2), path.substring(0, 1));
            // The second picture of each level is locked unless painted: index 3 is locked while
            // index 2 is not, and 1_frames.json stays open because it was painted above.
            assertEquals(path, i % 2 == 1 && !path.equals("1_frames.json"), app.cPixerImgs.get(i).isWatchAds());
        }
        // The same object after the second call shows that call changed nothing; after
        // resetStatus, the load builds new objects.
        assertSame(first, app.cPixerImgs.get(0));
        CTool.resetStatus();
        CTool.loadImages(app, 0);
        assertNotSame(first, app.cPixerImgs.get(0));
        // A path with no asset still gives an object, just one whose notNULL is false.
        assertFalse(new CPixerImg(app, "9_missing.json").notNULL());
    }

    @Test
    public void greyHintAndProgressCountOnlyRightColours() {
        CPixerImg ring = new CPixerImg(app, "3_ring.json"); // has white and empty cells
        CColorsMap target = ring.getCColorsMap(), grey = ring.getGrayMap(), painted = ring.getProcessMap();
        assertEquals(0, ring.getProcess());
        for (int x = 0; x < target.getWidth(); x++)
            for (int y = 0; y < target.getHeight(); y++) {
                int c = target.getPixel(x, y);
                // A cell gets a grey hint only if it is neither empty (0) nor white, and before
                // any painting the combined map equals the grey one.
                assertEquals(c != 0 && c != Color.WHITE, grey.getPixel(x, y) != 0);
                assertEquals(grey.getPixel(x, y), ring.getCombineMap().getPixel(x, y));
                // Paints every numbered cell a wrong colour, blue where red is wanted and red
                // elsewhere, so progress must stay 0.
                if (grey.getPixel(x, y) != 0) painted.setPixel(c == Color.RED ? Color.BLUE : Color.RED, x, y);
            }
        ring.updateProcess();
        assertEquals(0, ring.getProcess());

        int numbered = 0;
        for (int x = 0; x < target.getWidth(); x++)
            for (int y = 0; y < target.getHeight(); y++)
                if (grey.getPixel(x, y) != 0) {
                    painted.setPixel(target.getPixel(x, y), x, y);
                    if (++numbered == 1) {
                        ring.updateProcess();
                        assertEquals(1, ring.getProcess());
                    }
                }
        ring.updateProcess();
        assertEquals(100, ring.getProcess());
    }

    @Test
    public void paintingAndTimeLapseSurviveSaveAndLoad() {
        CPixerImg img = new CPixerImg(app, "0_checker.json");
        CColorsMap target = img.getCColorsMap();
        Bitmap b = LevelListTest.painting(target, 3);
        CColorMapIO.saveBitmap(b, img);
        img.updateProcess();
        // Cell (1,1) shows the painted colour and (6,6) still the grey hint, so the saved painting
        // covers the first cell but not the second.
        assertEquals(target.getPixel(1, 1), img.getCombineMap().getPixel(1, 1));
        assertEquals(img.getGrayMap().getPixel(6, 6), img.getCombineMap().getPixel(6, 6));

        CColorsMap back = CColorMapIO.loadColorMap("0_checker.json");
        for (int x = 0; x < target.getWidth(); x++)
            for (int y = 0; y < target.getHeight(); y++) assertEquals(b.getPixel(x, y), back.getPixel(x, y));
        // A new CPixerImg on the same path reads the saved painting, so it reports the same 37 %
        // without updateProcess being called on it.
        CPixerImg reopened = new CPixerImg(app, "0_checker.json");
        assertEquals(37, img.getProcess());
        assertEquals(img.getProcess(), reopened.getProcess());
        assertEquals(target.getPixel(2, 5), reopened.getCombineMap().getPixel(2, 5));
        assertNull(CColorMapIO.loadColorMap("0_stripes.json"));

        // Two points go into the app's list and are stored in preferences under the picture's
        // path; after the list is cleared, they must come back in order.
        CColorMapIO.saveCurrentTimeLapse(app, 1, 2);
        CColorMapIO.saveCurrentTimeLapse(app, 3, 4);
        CColorMapIO.saveTimeLapseToPref(app, "0_checker.json");
        app.sTimeLapseArr.clear();
        CColorMapIO.loadTimelapseArr(app, "0_checker.json");
        assertEquals(2, app.sTimeLapseArr.size());
        assertEquals(1, app.sTimeLapseArr.get(0).getX());
        assertEquals(4, app.sTimeLapseArr.get(1).getY());
        CColorMapIO.loadTimelapseArr(app, "0_stripes.json"); // none stored: the list stays
        assertEquals(2, app.sTimeLapseArr.size());
    }
}
