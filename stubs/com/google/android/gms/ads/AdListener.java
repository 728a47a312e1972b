package com.google.android.gms.ads;

/** Stand-in for the ads SDK (not rebuilt here): see AdView. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
