/*
 * Drives the loading screen through its storage-permission prompt under Robolectric, with a local
 * config server started before and stopped after each test. Both tests build the activity, wait
 * until it has asked for permission, and then call onRequestPermissionsResult by hand with the
 * request code and permissions it asked for. A refusal must show a toast and, after a delay,
 * replace the activity without opening any screen. A grant must fill the app's picture list from a
 * thread other than the main one and then start the level list.
 */
package welnonix.sandboxpixel.colorbynumberscute;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import welnonix.sandboxpixel.colorbynumberscute.welnonixActivity.CLevelSelectActivity;
import welnonix.sandboxpixel.colorbynumberscute.welnonixActivity.CLoadingActivity;
import welnonix.sandboxpixel.colorbynumberscute.welnonixExtension.WelnoNixApp;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CPixerImg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 1 without the storage permission: ask; on a refusal explain and start over, else load and open the list. */
@RunWith(RobolectricTestRunner.class)
public class LoadingPermissionTest {
    /**
     * Started in setUp and stopped in tearDown, so every test runs against its own server.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        LevelListTest.reset();
        server = ConfigServer.start(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        // A delay of 0 makes HttpServer close its listener at once instead of waiting for open
        // exchanges to end.
        server.stop(0);
    }

    /**
     * Polls every 20 ms, at most 250 times (about 5 s), because the request may not have been made
     * when setup returns. It then requires request code 1110 and READ_EXTERNAL_STORAGE among the
     * asked permissions, though others may be asked too.
     */
    private static PermissionsRequest asked(CLoadingActivity first) throws Exception {
        for (int i = 0; i < 250 && shadowOf(first).getLastRequestedPermission() == null; i++) Thread.sleep(20);
        PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        assertEquals(1110, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        return asked;
    }

    @Test
    public void deniedShowsToastAndRecreates() throws Exception {
        ActivityController<CLoadingActivity> c = Robolectric.buildActivity(CLoadingActivity.class).setup();
        CLoadingActivity first = c.get();
        PermissionsRequest asked = asked(first);

        // One PERMISSION_DENIED for each asked permission, so the results array matches the
        // permissions array in length.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        first.onRequestPermissionsResult(1110, asked.requestedPermissions, denied);
        ShadowLooper.idleMainLooper();
        assertEquals(first.getString(R.string.fail_permision_txt), ShadowToast.getTextOfLatestToast());
        // The recreate is delayed: at 2400 ms the controller still holds the first instance, and
        // by 2600 ms it holds a new one, so the delay lies between those two bounds.
        ShadowLooper.idleMainLooper(2400, TimeUnit.MILLISECONDS);
        assertSame(first, c.get());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNotSame(first, c.get());
        for (Intent i; (i = shadowOf(first).getNextStartedActivity()) != null; ) // only the permission request
            assertNull(i.getComponent());
    }

    @Test
    public void grantedLoadsOffTheMainThreadAndOpensTheList() throws Exception {
        WelnoNixApp app = (WelnoNixApp) RuntimeEnvironment.getApplication();
        // A one-slot array lets the anonymous subclass hand the thread back, since it can capture
        // only effectively final locals.
        Thread[] loader = new Thread[1];
        app.cPixerImgs = new ArrayList<CPixerImg>() {
            @Override
            public boolean addAll(Collection<? extends CPixerImg> images) {
                loader[0] = Thread.currentThread();
                return super.addAll(images);
            }
        };
        CLoadingActivity first = Robolectric.buildActivity(CLoadingActivity.class).setup().get();
        PermissionsRequest asked = asked(first);
        // A new int array is all zeros and PERMISSION_GRANTED is 0, so this grants every asked
        // permission.
        first.onRequestPermissionsResult(1110, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // The load runs on another thread, so the test waits for the activity to finish instead of
        // relying on the clock advance above.
        LevelListTest.waitUntil(first::isFinishing);
        assertNotSame(Looper.getMainLooper().getThread(), loader[0]);
        assertEquals(10, app.cPixerImgs.size());
        Intent next = shadowOf(first).getNextStartedActivity();
        if (next.getComponent() == null) next = shadowOf(first).getNextStartedActivity(); // past the permission request
        assertEquals(CLevelSelectActivity.class.getName(), next.getComponent().getClassName());
    }
}
