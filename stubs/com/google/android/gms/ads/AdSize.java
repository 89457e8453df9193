// Stand-in for the ad SDK's AdSize (no ad network here): only the banner size the app asks for.
package com.google.android.gms.ads;

/**
 * Has only SMART_BANNER and no dimensions, unlike the SDK's AdSize.
 */
public class AdSize {
    /** Full width, height chosen by the screen. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
