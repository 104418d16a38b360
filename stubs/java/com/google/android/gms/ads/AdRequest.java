// Stand-in for the Google Mobile Ads SDK's AdRequest (not served here): a plain stand-in; a request only carries
// the network extras bundles it was built with (e.g. "npa" for non-personalised ads).
package com.google.android.gms.ads;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    private final Map<Class<?>, Bundle> extras;

    protected AdRequest(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return extras.get(adapterClass);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(new HashMap<>());
        }
    }
}
