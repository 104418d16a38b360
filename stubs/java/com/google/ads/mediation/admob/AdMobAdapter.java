// Stand-in for the Google Mobile Ads SDK's AdMobAdapter (not served here): a plain stand-in, only
// the class that keys a request's network extras bundle (e.g. "npa" for non-personalised ads).
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
