/*
 * Starts the app as a launcher would. It looks up the MAIN and LAUNCHER activity in this package,
 * expects the loading screen, grants storage permission in advance and builds that activity with
 * the launcher intent. It then waits for the pictures to load off the main thread and advances the
 * main clock past the intro. Finally it expects ten pictures, the level list started next, and the
 * loading screen finishing.
 */
package welnonix.sandboxpixel.colorbynumberscute;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import welnonix.sandboxpixel.colorbynumberscute.welnonixActivity.CLevelSelectActivity;
import welnonix.sandboxpixel.colorbynumberscute.welnonixActivity.CLoadingActivity;
import welnonix.sandboxpixel.colorbynumberscute.welnonixExtension.WelnoNixApp;
import welnonix.sandboxpixel.colorbynumberscute.welnonixTools.CTool;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the manifest's launcher activity, started as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CTool.resetStatus(); // loaded by an earlier test's Application
        server = ConfigServer.start(app, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void launcherLoadsPicturesAndOpensLevelList() throws Exception {
        assertTrue(app instanceof WelnoNixApp);
        // setPackage limits the query to this app, so another app's launcher cannot come first.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(CLoadingActivity.class.getName(), launchers.get(0).activityInfo.name);

        // Granted before the activity starts, so the activity can go on without the request and
        // result that LoadingPermissionTest drives by hand.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity loading = Robolectric.buildActivity(CLoadingActivity.class, main).setup().get();
        WelnoNixApp state = (WelnoNixApp) app;
        // Loading runs on another thread, so this polls up to 100 times at 50 ms, about 5 s,
        // before the main looper is advanced.
        for (int i = 0; i < 100 && state.cPixerImgs.isEmpty(); i++) Thread.sleep(50);
        // the intro animation ends, then the level list opens
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(10, state.cPixerImgs.size());
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(CLevelSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());
    }
}
