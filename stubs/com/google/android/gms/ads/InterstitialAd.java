// Stand-in for the ad SDK's full-screen ad (no ad network here): showing a loaded ad closes it at
// once, as if the user had dismissed a blank page.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdLoader.load(context, new AdLoader.Result() {
            @Override
            public void onResult(int errorCode) {
                loaded = errorCode == -1;
                if (adListener == null) return;
                if (loaded) adListener.onAdLoaded();
                else adListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        // Fires onAdClosed at once without showing anything; the real SDK shows the ad and fires
        // this when it is dismissed.
        if (adListener != null) adListener.onAdClosed();
    }
}
