package com.google.android.gms.ads;

/** Stand-in for the ads SDK (not rebuilt here): see AdView. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
