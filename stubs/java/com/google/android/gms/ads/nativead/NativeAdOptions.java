// Stand-in for the Google Mobile Ads SDK's NativeAdOptions (not served here): a plain stand-in with no options.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
