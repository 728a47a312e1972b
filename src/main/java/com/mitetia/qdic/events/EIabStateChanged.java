package com.mitetia.qdic.events;

/**
 * Carries the purchase state: true when the user is premium.
 */
public class EIabStateChanged {
    private boolean premium;

    public EIabStateChanged(boolean premium) {
        this.premium = premium;
    }

    public boolean isPremium() {
        return premium;
    }
}
