/*
 * Here the update succeeds at once and ads are always allowed, unlike the consent SDK, which
 * checks with the user first.
 */
package com.google.android.ump;

import android.app.Activity;

/** Stand-in for the user consent SDK, an ad service not rebuilt here: see UserMessagingPlatform. */
public class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return true;
    }
}
