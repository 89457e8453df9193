/*
 * Wraps one interstitial ad behind static calls. The constructor only sets the ad up:
 * loadInterstitial must run before anything can show, and each close starts the next load, so
 * after the first load an ad is usually waiting. isLastFailed tells callers whether the latest
 * load attempt failed.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixAds;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import welnonix.sandboxpixel.colorbynumberscute.R;

/**
 * The interstitial ad. The newest instance drives the static calls, which do nothing until one
 * exists. A closed ad starts loading the next one.
 */
public class CAdmobPop {
    /**
     * Replaced by each new instance; the static calls act on the latest one only.
     */
    private static CAdmobPop instance = null;
    private InterstitialAd mInterstitialAd;
    private boolean isLastFailed = false;

    public CAdmobPop(Context context) {
        instance = this;
        // Built on the application context rather than the Context passed in.
        mInterstitialAd = new InterstitialAd(context.getApplicationContext());
        mInterstitialAd.setAdUnitId(context.getString(R.string.admob_pop_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                isLastFailed = true;
            }

            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        });
    }

    public static void loadInterstitial() {
        if (instance == null) return;
        // Cleared before each request, so the flag reflects only the attempt now running.
        instance.isLastFailed = false;
        instance.mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static boolean isInterstitialAdLoaded() {
        return instance != null && instance.mInterstitialAd.isLoaded();
    }

    public static boolean isLastFailed() {
        return instance != null && instance.isLastFailed;
    }

    public static void showInterstitial() {
        // An ad still loading or one that failed is skipped, and the caller gets no sign that
        // nothing showed.
        if (isInterstitialAdLoaded()) {
            instance.mInterstitialAd.show();
        }
    }
}
