package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ads SDK (not rebuilt here): see AdView. */
public class MobileAds {
    public static void initialize(Context context) {
    }
}
