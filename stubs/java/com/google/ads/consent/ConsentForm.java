// Stand-in for the consent SDK's ConsentForm (not served here): a plain stand-in, no consent
// server. load() reports loaded on the main looper; show() opens a plain dialog where the user
// picks personalised or non-personalised ads; the choice is stored in ConsentInformation and
// reported as the consent status.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.net.URL;

public class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> builder.listener.onConsentFormLoaded());
    }

    public void show() {
        new AlertDialog.Builder(builder.context).setTitle("Ads")
                .setMessage("May ads be personalised for you? Privacy policy: " + builder.privacyUrl)
                .setCancelable(false)
                .setPositiveButton(builder.personalized ? "Personalised ads" : null, (d, w) -> close(ConsentStatus.PERSONALIZED))
                .setNegativeButton(builder.nonPersonalized ? "Non-personalised ads" : null, (d, w) -> close(ConsentStatus.NON_PERSONALIZED))
                .show();
        builder.listener.onConsentFormOpened();
    }

    private void close(ConsentStatus status) {
        ConsentInformation.getInstance(builder.context).setConsentStatus(status);
        builder.listener.onConsentFormClosed(status, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener = new ConsentFormListener() {};
        private boolean personalized;
        private boolean nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
