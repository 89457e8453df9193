// Stand-in for the ad SDK's AdRequest (no ad network here): a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /**
         * Takes none of the SDK Builder's options, such as test devices.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
