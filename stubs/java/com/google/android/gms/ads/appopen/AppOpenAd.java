// Stand-in for the Google Mobile Ads SDK's AppOpenAd (not served here): a plain stand-in, no ad network.
// load() hands a new ad to the callback on the main looper; show() opens a plain dialog that the
// user closes, reporting shown and dismissed (FullScreenStandIn).
package com.google.android.gms.ads.appopen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenStandIn;

public class AppOpenAd extends FullScreenStandIn {
    private AppOpenAd(String adUnitId) {
        super("App open ad " + adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new AppOpenAd(adUnitId)));
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
