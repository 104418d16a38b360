// Stand-in for the Google Mobile Ads SDK's AdManagerInterstitialAd (not served here): a plain stand-in, no ad
// network. load() hands a new ad to the callback on the main looper; show() opens a plain dialog
// that the user closes, reporting shown and dismissed (FullScreenStandIn).
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.FullScreenStandIn;

public class AdManagerInterstitialAd extends FullScreenStandIn {
    private AdManagerInterstitialAd(String adUnitId) {
        super("Interstitial ad " + adUnitId);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new AdManagerInterstitialAd(adUnitId)));
    }
}
