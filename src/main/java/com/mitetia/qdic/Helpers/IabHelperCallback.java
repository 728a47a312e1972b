/*
 * Lists the events IabHelper sends to its registered listener as billing setup, purchases and
 * restores complete.
 */
package com.mitetia.qdic.Helpers;

import com.android.billingclient.api.BillingResult;

public interface IabHelperCallback {
    public void onBillingInitialized();

    public void onProductPurchased(String productId, BillingResult receipt);

    public void onPurchaseHistoryRestored();

    public void onBillingError(int resultCode, Throwable error);
}
