package com.google.android.gms.ads;

/** Stand-in for the ads SDK (not rebuilt here): see AdView. */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
