package com.google.android.ump;

/** Stand-in for the user consent SDK, an ad service not rebuilt here: see UserMessagingPlatform. */
public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
