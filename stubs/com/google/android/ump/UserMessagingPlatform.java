package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the user consent SDK, an ad service that is not rebuilt here: no consent form is
 * required in this build, so the update succeeds, no form shows and ads may be requested.
 */
public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
