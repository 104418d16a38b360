// Part of the Google Mobile Ads stand-in (not served here), not an SDK class: what the stand-in's
// full-screen ads share. show() opens a plain dialog that the user closes, reporting shown and
// dismissed to the FullScreenContentCallback. An ad shows once, like the real one.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.AlertDialog;

public abstract class FullScreenStandIn {
    private final String description;
    private FullScreenContentCallback callback;
    private boolean shown;

    protected FullScreenStandIn(String description) {
        this.description = description;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (shown) {
            if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
            return;
        }
        shown = true;
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Ad").setMessage(description)
                .setCancelable(false).setPositiveButton("Close", null).create();
        dialog.setOnDismissListener(d -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
        dialog.show();
        if (callback != null) callback.onAdShowedFullScreenContent();
    }
}
