// Stand-in for the ad SDK's network side (no ad network here): an ad loads, blank, on the main
// thread whenever the device has a network, and fails with ERROR_CODE_NETWORK_ERROR otherwise.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's AdLoader is a builder-made native-ad loader; this static one fetches nothing and
 * reports -1 when connected, 2 otherwise.
 */
public final class AdLoader {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public interface Result {
        void onResult(int errorCode);
    }

    private AdLoader() {
    }

    /** Reports -1 for a loaded ad, or the error code, on the main thread. */
    public static void load(Context context, final Result result) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        final int code = info != null && info.isConnected() ? -1 : ERROR_CODE_NETWORK_ERROR;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.onResult(code);
            }
        });
    }
}
