// Stand-in for the Google Mobile Ads SDK's AdLoadCallback (not served here): a plain stand-in.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
