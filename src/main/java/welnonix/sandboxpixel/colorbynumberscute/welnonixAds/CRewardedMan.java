/*
 * Routes rewarded video events from one ad object to whichever listener last called show, and
 * keeps a video loading. A load starts on creation, after every close, and whenever show finds no
 * video ready. The latest load error is kept so that a show with nothing ready can pass it on.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixAds;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import welnonix.sandboxpixel.colorbynumberscute.R;

/**
 * Keeps one rewarded video loaded. show hands the video's events to the given listener; a video
 * that is not loaded is reported to it as failed to load, and the next one starts loading.
 */
public class CRewardedMan implements RewardedVideoAdListener {
    /**
     * The newest instance; while none exists, show reports failure with code 0.
     */
    private static CRewardedMan instance = null;
    private Activity mActivity;
    private RewardedVideoAd mRewardedVideoAd;
    private RewardedVideoAdListener mListener = null;
    private int mLastError = 0;

    public CRewardedMan(Activity activity) {
        instance = this;
        mActivity = activity;
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(mActivity.getString(R.string.admob_reward_id), new AdRequest.Builder().build());
    }

    public static void show(RewardedVideoAdListener listener) {
        if (instance == null) {
            listener.onRewardedVideoAdFailedToLoad(0);
            return;
        }
        // Set before the loaded check, so a listener turned away below still gets
        // onRewardedVideoAdLoaded when the reload it triggers finishes.
        instance.mListener = listener;
        if (instance.mRewardedVideoAd.isLoaded()) {
            instance.mRewardedVideoAd.show();
        } else {
            // Before any load has failed, mLastError is still 0, so the listener may get 0 while a
            // load is simply still running.
            listener.onRewardedVideoAdFailedToLoad(instance.mLastError);
            instance.loadRewardedVideoAd();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (mListener != null) mListener.onRewardedVideoAdLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (mListener != null) mListener.onRewardedVideoAdOpened();
    }

    @Override
    public void onRewardedVideoStarted() {
        if (mListener != null) mListener.onRewardedVideoStarted();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (mListener != null) mListener.onRewardedVideoAdClosed();
        // Cleared after the close, so events from the next load reach no listener until show is
        // called again.
        mListener = null;
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (mListener != null) mListener.onRewarded(rewardItem);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        if (mListener != null) mListener.onRewardedVideoAdLeftApplication();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Only stored, never forwarded: a listener learns of a failure through show.
        mLastError = errorCode;
    }
}
