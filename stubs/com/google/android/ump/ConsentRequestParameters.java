package com.google.android.ump;

/** Stand-in for the user consent SDK, an ad service not rebuilt here: see UserMessagingPlatform. */
public class ConsentRequestParameters {
    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
