/*
 * Runs CServerConfig against a local HTTP server serving a chosen JSON body, then checks what the
 * app takes from it: the "ads" preference, the banner in the level list, and the rotating list of
 * house ads. fetch starts the server, creates CServerConfig and waits for the "ads" key to appear,
 * which marks the fetch as done. The tests then read CServerConfig's static getters and drive its
 * rotation by advancing the main looper in 5 s steps.
 */
package welnonix.sandboxpixel.colorbynumberscute;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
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
import welnonix.sandboxpixel.colorbynumberscute.welnonixAds.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-16: the config fetch against a local server, the ads flag, the banner and house ads. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {
    private static final String PKG = "welnonix.sandboxpixel.housead.";
    private Application app;
    private SharedPreferences pref;
    /**
     * Set only when a test calls fetch, hence the null check in tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pref = PreferenceManager.getDefaultSharedPreferences(app);
        LevelListTest.reset();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private void fetch(String json) throws Exception {
        server = ConfigServer.start(app, json);
        new CServerConfig(app);
        // Creating CServerConfig gives no completion callback, so the test polls for the key
        // instead.
        LevelListTest.waitUntil(() -> pref.contains("ads"));
    }

    private ViewGroup banner() {
        CLevelSelectActivity a = Robolectric.buildActivity(CLevelSelectActivity.class).setup().get();
        // Lets the banner's posted load result run before the container is read.
        ShadowLooper.idleMainLooper();
        return a.findViewById(R.id.ad_container);
    }

    /**
     * Registers the package with Robolectric's package manager so the code under test sees it as
     * installed.
     */
    private void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * For example, ad("one", 1) gives
     * {"package":"welnonix.sandboxpixel.housead.one","ic_drawing":"one.png","times":1}.
     */
    private static String ad(String name, int times) {
        return "{\"package\":\"" + PKG + name + "\",\"ic_drawing\":\"" + name + ".png\",\"times\":" + times + "}";
    }

    @Test
    public void updatingThisVersionTurnsAdsAndBannerOff() throws Exception {
        // The config is keyed by this app's package name, and updating 1 turns ads off: the flag
        // is false, the served house ad is dropped, and the banner container stays empty.
        fetch("{\"" + app.getPackageName() + "\":{\"updating\":1},\"ad_apps\":[" + ad("one", 1) + "]}");
        assertFalse(pref.getBoolean("ads", true));
        assertFalse(CServerConfig.getConfigsIsOnAds());
        assertTrue(CServerConfig.getHouseAdsApps().isEmpty());
        assertEquals(0, banner().getChildCount());
    }

    @Test
    public void otherVersionKeepsAdsAndBanner() throws Exception {
        fetch(null); // stubs/ads/configs.json: "updating" 0
        assertTrue(CServerConfig.getConfigsIsOnAds());
        assertTrue(banner().getChildAt(0) instanceof AdView);
    }

    @Test
    public void houseAdsRotateAndDropInstalledApps() throws Exception {
        // Installed before the fetch, so three is dropped and only one and two remain, in the
        // order served.
        install(PKG + "three");
        fetch("{\"" + app.getPackageName() + "\":{\"updating\":0},\"ad_apps\":["
                + ad("one", 1) + "," + ad("two", 1) + "," + ad("three", 1) + "]}");
        List<String> shown = new ArrayList<>();
        for (CAdsApps a : CServerConfig.getHouseAdsApps()) shown.add(a.getWelnoNix_package_name());
        assertEquals(Arrays.asList(PKG + "one", PKG + "two"), shown);

        shown.clear();
        CServerConfig.setOnAdsUpdateListener(a -> shown.add(a.getWelnoNix_package_name()));
        for (int i = 0; i < 3; i++) ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // each app stays for its "times" ticks plus the one that moves on
        assertEquals(Arrays.asList(PKG + "one", PKG + "one", PKG + "two", PKG + "two"), shown);

        // Installing one later and calling onResume drops it too, leaving two, which is also the
        // listener's latest report.
        install(PKG + "one");
        CServerConfig.onResume();
        assertEquals(1, CServerConfig.getHouseAdsApps().size());
        assertEquals(PKG + "two", shown.get(shown.size() - 1));
    }

    @Test
    public void aNewConfigStopsTheOlderOnesRotation() throws Exception {
        fetch("{\"" + app.getPackageName() + "\":{\"updating\":0},\"ad_apps\":[" + ad("one", 1) + "," + ad("two", 1) + "]}");
        CServerConfig.setOnAdsUpdateListener(a -> { });
        // Removing the key lets waitUntil detect when the second fetch has written it again.
        pref.edit().remove("ads").commit();
        new CServerConfig(app); // the splash screen again
        LevelListTest.waitUntil(() -> pref.contains("ads"));
        List<String> shown = new ArrayList<>();
        CServerConfig.setOnAdsUpdateListener(a -> shown.add(a.getWelnoNix_package_name()));
        for (int i = 0; i < 3; i++) ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // These are the same four reports a single config gives, so the first config's rotation no
        // longer reports.
        assertEquals(Arrays.asList(PKG + "one", PKG + "one", PKG + "two", PKG + "two"), shown);
    }
}
