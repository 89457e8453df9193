// Stand-in for the ad SDK's banner view (no ad network here): a loaded ad is an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The SDK throws if the ad size or unit ID is unset, and it fetches an ad; this stub only
     * checks connectivity and shows nothing.
     */
    public void loadAd(AdRequest request) {
        AdLoader.load(getContext(), new AdLoader.Result() {
            @Override
            public void onResult(int errorCode) {
                if (adListener == null) return;
                if (errorCode == -1) adListener.onAdLoaded();
                else adListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
    }
}
