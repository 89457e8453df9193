/*
 * Fetches a JSON ad config over Volley, stores in shared preferences whether ads are on, and keeps
 * a static list of cross-promoted apps that are not installed on the device. The constructor
 * registers itself as the static instance, enqueues the request and starts the updateAds loop.
 * Every update_time milliseconds that loop hands the current app to the listener. Each app's
 * "times" value sets how many extra ticks it stays current before the rotation moves on. onResume
 * drops apps installed since the last check and pushes the current app again, while onPause only
 * suppresses the timer's callbacks; the static methods all act on the most recently built
 * instance.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixAds;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CServerConfig {
    private static CServerConfig instance = null;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private int index = 0;
    private String json = "configs.json";
    private String base_url = "https://config-host.example/ads/";
    /**
     * Static, so the list is shared by every instance and outlives them, which is why the
     * constructor clears it.
     */
    private static List<CAdsApps> houseAdsApps = new ArrayList<>();
    /**
     * Delay between rotation ticks in milliseconds, 5 s by default.
     */
    private long update_time = 5000;
    /**
     * Ticks left before the rotation advances past the current app.
     */
    private int t = 1;
    private RequestQueue requestQueue;
    private Context context;
    AdsUpdateListener listener = null;
    private boolean isPause = false;

    /**
     * Falls back to true when no instance exists or no response has stored the "ads" flag yet.
     */
    public static boolean getConfigsIsOnAds () {
        if (instance != null && instance.pref != null) {
            System.out.println("abcdssdsdsde:"+instance.pref.getBoolean("ads", true));
            return instance.pref.getBoolean("ads", true);
        }
        return true;
    }

    public interface AdsUpdateListener {
        void onUpdated (CAdsApps app);
    }

    /**
     * Created lazily on first use and returns null when there is no context.
     */
    public RequestQueue getRequestQueue() {
        if (context == null) {
            return null;
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    private Handler handler = new Handler();

    public  CServerConfig(final Context context) {
        // Replacing the static instance also ends the previous instance's timer loop, because its
        // Runnable checks identity before rescheduling.
        instance = this;
        this.context = context;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        // A "config_base_url" preference points the fetch at another config server.
        base_url = pref.getString("config_base_url", base_url);

        houseAdsApps.clear();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.GET,
                base_url + json, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Stays -1 if the package lookup fails, so it cannot match a real
                        // "updating" value.
                        int v = -1;
                        try {
                            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                            v = pInfo.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        boolean isOnAds = true;
                        try {
                            // Ads are switched off only when the config's "updating" value equals
                            // the installed versionCode. For example, 12 against 12 stores false,
                            // and 13 against 12 stores true. A missing package object or key
                            // throws, which leaves isOnAds true and the stored flag unchanged.
                            int updating_version = response.getJSONObject(context.getPackageName()).getInt("updating");
                            isOnAds = updating_version != v;
                            System.out.println("abcde:"+isOnAds+"-"+updating_version+"-"+v);
                            editor.putBoolean("ads", isOnAds);
                            editor.commit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (isOnAds) {
                            try {
                                // Icon paths are relative and get base_url prepended. A malformed
                                // entry ends the loop, but entries added before it stay in the
                                // list.
                                JSONArray array = response.getJSONArray("ad_apps");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    CAdsApps app = new CAdsApps(
                                            obj.getString("package"),
                                            base_url + obj.getString("ic_drawing"),
                                            obj.getInt("times")
                                    );
                                    // Apps that are already installed and enabled are never
                                    // offered.
                                    if (!isPackageInstalled(app.getWelnoNix_package_name(), context.getPackageManager()))
                                        houseAdsApps.add(app);
                                }
                                if (houseAdsApps.size() > 0) {
                                    t = houseAdsApps.get(0).getTimes();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        getRequestQueue().add(jsonObjectRequest);
        if (houseAdsApps.size() > 0) {
            t = houseAdsApps.get(0).getTimes();
        }
        // The first tick runs synchronously here, and later ticks come from the handler.
        updateAds();
    }

    /**
     * An app that is installed but disabled counts as not installed.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            return packageManager.getApplicationInfo(packagename, 0).enabled;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Needs a non-empty list, otherwise the modulo divides by zero; getCurrentApp checks the size
     * before calling it. With 3 apps, index 2 wraps to 0.
     */
    private static void updateIndex() {
        instance.index ++;
        instance.index = instance.index % houseAdsApps.size();
        instance.t = houseAdsApps.get(instance.index).getTimes();
    }

    /**
     * Returns the app at the index read before any advance, so with times=2 an app is returned for
     * 3 calls. Every call spends a tick, including those from setOnAdsUpdateListener and onResume.
     * The modulo keeps the index in range after onResume shrinks the list.
     */
    private static CAdsApps getCurrentApp() {
        if (instance != null && houseAdsApps.size() != 0) {
            int index = instance.index % houseAdsApps.size();
            if (instance.t == 0) {
                updateIndex();
            } else {
                instance.t --;
            }
            return  houseAdsApps.get(index);
        }
        return null;
    }

    /**
     * Reschedules itself on every run, paused or not, until a newer instance replaces this one.
     * While paused, the rotation still advances and only the callback is skipped.
     */
    private void updateAds() {
        if (listener != null) {
            CAdsApps app = getCurrentApp();
            if (app != null && !isPause)
                listener.onUpdated(app);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the current instance keeps rescheduling; a replaced instance stops after
                // its pending run.
                if (instance == CServerConfig.this)
                    updateAds();
            }
        }, update_time);
    }

    /**
     * Does nothing when no instance exists. Otherwise it delivers the current app at once, which
     * also uses up a tick.
     */
    public static void setOnAdsUpdateListener (AdsUpdateListener adsUpdateListener) {
        if (instance != null)  {
            instance.listener = adsUpdateListener;
            CAdsApps app = getCurrentApp();
            if (adsUpdateListener != null && app != null)
                adsUpdateListener.onUpdated(app);
        }
    }

    public static void onResume() {
        if (instance != null) {
            instance.isPause = false;
            if (instance.context != null) {
                PackageManager pm = instance.context.getPackageManager();
                // Matches are collected first and removed afterwards, because removing from the
                // list while iterating over it would throw ConcurrentModificationException.
                List<CAdsApps> removeList = new ArrayList<>();
                for (CAdsApps a:instance.houseAdsApps) {
                    if (isPackageInstalled(a.getWelnoNix_package_name(), pm))
                        removeList.add(a);
                }
                instance.houseAdsApps.removeAll(removeList);

                if (instance.listener != null) {
                    CAdsApps app = getCurrentApp();
                    if (app != null)
                        instance.listener.onUpdated(app);
                }
            }
        }
    }

    public static void onPause() {
        if (instance != null) {
            instance.isPause = true;
        }
    }

    public static List<CAdsApps>  getHouseAdsApps() {
        return houseAdsApps;
    }

    /**
     * Converts seconds to milliseconds, so -3 becomes 3000. It needs an existing instance, and the
     * new delay applies from the next scheduled tick.
     */
    public static void setAdsRefreshTime(int t) {
        instance.update_time = Math.abs(t) * 1000;
    }
}
