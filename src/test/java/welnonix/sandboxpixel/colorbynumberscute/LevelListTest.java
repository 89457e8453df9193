/*
 * Drives the level selection activity: tab titles, per-level grids, progress badges, the
 * navigation drawer, opening pictures, locked pictures opened after a video, and refreshing
 * thumbnails when a game returns. Paintings are prepared by saving partial bitmaps through the
 * colour-map store before the list is built. Thumbnails finish off the main thread, so waitUntil
 * alternates real sleeps with looper time until its condition holds. Private fields are reached by
 * reflection, including a static singleton that is cleared between tests.
 */
package welnonix.sandboxpixel.colorbynumberscute;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import welnonix.sandboxpixel.colorbynumberscute.adapter.recycleViewAdapter.CImageAdapter;
import welnonix.sandboxpixel.colorbynumberscute.welnonixActivity.*;
import welnonix.sandboxpixel.colorbynumberscute.welnonixAds.CServerConfig;
import welnonix.sandboxpixel.colorbynumberscute.welnonixExtension.WelnoNixApp;
import welnonix.sandboxpixel.colorbynumberscute.welnonixTools.CTool;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-5 and 18: the level list, its drawer, opening a picture and the refresh on return. */
@RunWith(RobolectricTestRunner.class)
public class LevelListTest {
    private WelnoNixApp app;

    @Before
    public void setUp() throws Exception {
        app = (WelnoNixApp) RuntimeEnvironment.getApplication();
        reset();
    }

    /** Static state that outlives a test's Application. */
    static void reset() throws Exception {
        CTool.resetStatus();
        // The static singleton would otherwise carry the previous test's configuration into this
        // one; a null receiver works because the field is static.
        field(CServerConfig.class, "instance").set(null, null);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Stores a painting of the picture's first columns in their right colours. */
    static void paint(Context context, String path, int columns) {
        // The new instance is not kept; only the static calls after it are used.
        new CColorMapIO(context);
        CColorMapIO.saveBitmapToColorMap(painting(CTool.loadColorsMapFromJSONFromAssets(context, path), columns), path);
    }

    static Bitmap painting(CColorsMap target, int columns) {
        // Cells outside the painted columns stay 0, fully transparent, because a new ARGB bitmap
        // starts cleared.
        Bitmap b = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
        // Whole columns are copied: columns = 3 copies x = 0, 1 and 2 in every row, and passing
        // the width copies everything.
        for (int x = 0; x < columns; x++)
            for (int y = 0; y < target.getHeight(); y++) b.setPixel(x, y, target.getPixel(x, y));
        return b;
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 400 rounds of a 10 ms sleep plus 20 ms of looper time. Sleeping lets
        // background work finish, and looper time delivers what it posted.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // The condition is checked once more so that a timeout fails the test instead of passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    private static RecyclerView page(CLevelSelectActivity a, int level) {
        try {
            // mRecyclerListView holds one RecyclerView per level tab, in level order.
            return ((List<RecyclerView>) field(CLevelSelectActivity.class, "mRecyclerListView").get(a)).get(level);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<CLevel> items(CLevelSelectActivity a, int level) {
        return ((CImageAdapter) page(a, level).getAdapter()).getListItem();
    }

    private static View item(CLevelSelectActivity a, int level, int pos) {
        RecyclerView.ViewHolder h = page(a, level).findViewHolderForAdapterPosition(pos);
        // Returns null while the holder for that position is not laid out.
        return h == null ? null : h.itemView;
    }

    /** Builds the list and waits until every level shows its two thumbnails loaded. */
    private static CLevelSelectActivity open(ActivityController<CLevelSelectActivity> c) throws Exception {
        CLevelSelectActivity a = c.setup().get();
        waitUntil(() -> {
            // Checks ten items, two per level: i / 2 is the level and i % 2 the position, so i = 7
            // is level 3, position 1.
            for (int i = 0; i < 10; i++) {
                View v = item(a, i / 2, i % 2);
                // An item counts as loaded once its progress bar is GONE.
                if (v == null || v.findViewById(R.id.progress_bar).getVisibility() != View.GONE) return false;
            }
            return true;
        });
        return a;
    }

    private static CLevelSelectActivity open() throws Exception {
        return open(Robolectric.buildActivity(CLevelSelectActivity.class));
    }

    private static TextView badge(CLevelSelectActivity a, int level, int pos) {
        return item(a, level, pos).findViewById(R.id.progress_text);
    }

    private int color(int res) {
        return app.getColor(res);
    }

    @Test
    public void tabsGridsAndBadges() throws Exception {
        paint(app, "0_stripes.json", 8); // all
        paint(app, "1_frames.json", 3); // part
        CLevelSelectActivity a = open();

        SmartTabLayout tabs = a.findViewById(R.id.viewpagertab);
        // Pictures are grouped by the leading digit of their path, two per level.
        for (int lv = 0; lv < 5; lv++) {
            assertEquals("Level " + (lv + 1), ((TextView) tabs.getTabAt(lv)).getText().toString());
            assertEquals(2, items(a, lv).size());
            for (CLevel it : items(a, lv))
                assertEquals(lv + "", app.cPixerImgs.get(it.getPositionInList()).getPath().substring(0, 1));
        }
        // The badges checked are: picture 0 unpainted, 0_stripes fully painted, the second item of
        // level 1 partly painted, and an unpainted second item of level 2.
        TextView fresh = badge(a, 0, 0), done = badge(a, 0, 1), part = badge(a, 1, 1), locked = badge(a, 2, 1);
        assertEquals("New", fresh.getText().toString());
        assertEquals(color(R.color.img_new_color), ((ColorDrawable) fresh.getBackground()).getColor());
        assertEquals("100%", done.getText().toString());
        assertEquals(color(R.color.img_complete_color), ((ColorDrawable) done.getBackground()).getColor());
        int percent = Integer.parseInt(part.getText().toString().replace("%", ""));
        assertTrue(percent > 0 && percent < 100);
        assertEquals(color(R.color.img_pending_color), ((ColorDrawable) part.getBackground()).getColor());
        assertEquals("", locked.getText().toString());
        // A locked picture shows no text, only the reward icon as its background.
        assertEquals(R.drawable.ic_ads_reward, shadowOf(locked.getBackground()).getCreatedFromResId());
        // thumbnails: painted cells in colour, the others in the grey hint
        assertEquals(app.cPixerImgs.get(1).getCColorsMap().getPixel(2, 3), items(a, 0).get(1).getmBimap().getPixel(2, 3));
        // Fully painted picture 1 shows its target colour at (2,3), and unpainted picture 0 shows
        // its grey map there.
        assertEquals(app.cPixerImgs.get(0).getGrayMap().getPixel(2, 3), items(a, 0).get(0).getmBimap().getPixel(2, 3));

        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        // A page switch without animation recolours the tab titles immediately.
        assertEquals(color(R.color.tab_selected), ((TextView) tabs.getTabAt(2)).getCurrentTextColor());
        assertEquals(color(R.color.tab_unselected), ((TextView) tabs.getTabAt(0)).getCurrentTextColor());
    }

    @Test
    public void drawerOpensStorePages() throws Exception {
        CLevelSelectActivity a = Robolectric.buildActivity(CLevelSelectActivity.class).setup().get();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // The home item opens the drawer and reports that it was handled.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        for (int i = 0; i < 50; i++) { // nothing draws here: step the slide by hand
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        ListView list = a.findViewById(R.id.navList);
        assertEquals("More Game", list.getAdapter().getItem(0));
        assertEquals("Rate", list.getAdapter().getItem(1));
        // The first entry opens a developer page as a view intent, and the second opens the
        // listing for this package.
        list.performItemClick(null, 0, 0);
        Intent channel = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, channel.getAction());
        assertTrue(channel.getDataString().contains("dev?id="));
        list.performItemClick(null, 1, 1);
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith("details?id=" + a.getPackageName()));
    }

    private static void watchVideo(CLevelSelectActivity a, int level) {
        item(a, level, 1).findViewById(R.id.image_content).performClick();
        // Tapping a locked picture starts nothing and asks first; accepting runs the video flow,
        // and idling delivers its result.
        assertNull(shadowOf(a).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tapOpensPictureAndLockedOneAfterVideo() throws Exception {
        CLevelSelectActivity a = open();
        item(a, 0, 0).findViewById(R.id.image_content).performClick();
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(CGameActivity.class.getName(), game.getComponent().getClassName());
        // The path extra is an index into the loaded picture list, not a file name.
        assertEquals("0_checker.json", app.cPixerImgs.get(game.getIntExtra("path", -1)).getPath());

        watchVideo(a, 0);
        game = shadowOf(a).getNextStartedActivity();
        assertEquals("0_stripes.json", app.cPixerImgs.get(game.getIntExtra("path", -1)).getPath());
        // A picture opened after a video carries rewarded set to false, and its isWatchAds flag is
        // cleared.
        assertFalse(game.getBooleanExtra("rewarded", true));
        assertFalse(app.cPixerImgs.get(game.getIntExtra("path", -1)).isWatchAds());
    }

    @Test
    public void lockedPictureOfflineShowsAlert() throws Exception {
        // With no active network, the video cannot start, so an alert is shown instead of the
        // game.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CLevelSelectActivity a = open();
        watchVideo(a, 1);
        assertNull(shadowOf(a).getNextStartedActivity());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(a.getString(R.string.fail_reward_no_internet), message.getText().toString());
    }

    @Test
    public void returningRefreshesOpenedThumbnail() throws Exception {
        ActivityController<CLevelSelectActivity> c = Robolectric.buildActivity(CLevelSelectActivity.class);
        CLevelSelectActivity a = open(c);
        item(a, 0, 0).findViewById(R.id.image_content).performClick();
        CPixerImg img = app.cPixerImgs.get(shadowOf(a).getNextStartedActivity().getIntExtra("path", -1));
        // Paused and stopped, as happens when the game is in front.
        c.pause().stop();
        // the game paints the whole picture and saves it
        CColorsMap target = img.getCColorsMap();
        // Saving the complete painting and updating its progress does the game's part.
        CColorMapIO.saveBitmap(painting(target, target.getWidth()), img);
        img.updateProcess();

        // Coming back must reload the opened picture's thumbnail and badge.
        c.restart().resume();
        waitUntil(() -> "100%".equals(badge(a, 0, 0).getText().toString()));
        assertEquals(target.getPixel(5, 5), items(a, 0).get(0).getmBimap().getPixel(5, 5));
    }

    @Test
    public void returningAfterSwipingToAShorterPageRefreshesTheOpenedOne() throws Exception {
        // The pictures are loaded first so that one can be removed before the activity builds its
        // pages.
        CTool.loadImages(app, 0);
        app.cPixerImgs.remove(3); // level 2 keeps one picture
        ActivityController<CLevelSelectActivity> c = Robolectric.buildActivity(CLevelSelectActivity.class);
        CLevelSelectActivity a = c.setup().get();
        waitUntil(() -> item(a, 0, 1) != null && item(a, 0, 1).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        watchVideo(a, 0);
        CPixerImg img = app.cPixerImgs.get(shadowOf(a).getNextStartedActivity().getIntExtra("path", -1));
        c.pause().stop().restart().resume();
        // Returning without painting leaves the badge at New.
        waitUntil(() -> "New".equals(badge(a, 0, 1).getText().toString()));

        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // The visible page now has one item, while the opened picture sits at position 1 of the
        // first page, and the next resume must still refresh it.
        CColorsMap target = img.getCColorsMap();
        CColorMapIO.saveBitmap(painting(target, target.getWidth()), img);
        img.updateProcess();
        c.pause().resume();
        waitUntil(() -> "100%".equals(badge(a, 0, 1).getText().toString()));
    }

    @Test
    public void asksForConsent() throws Exception {
        // Building the list runs the consent request, which stores its status in its own
        // preference file.
        Robolectric.buildActivity(CLevelSelectActivity.class).setup();
        assertEquals("UNKNOWN", app.getSharedPreferences("consent_information", Context.MODE_PRIVATE)
                .getString("pub-0000000000000000", null));
    }
}
