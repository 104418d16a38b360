// Stand-in for the Google Mobile Ads SDK's InitializationStatus (not served here): a plain stand-in with no adapters.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
