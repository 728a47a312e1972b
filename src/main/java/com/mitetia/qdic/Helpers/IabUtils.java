/*
 * Tracks whether the ad-removal product is owned, using the anjlab BillingProcessor, and pushes
 * each result to an optional state listener. init builds and starts the processor, which later
 * calls back into this object. Initialization and completed purchases both recompute the premium
 * flag from the processor and post it; errors and an unavailable billing service post false. Call
 * init before isInitialized, and call dispose to release the processor.
 */
package com.mitetia.qdic.Helpers;

import android.content.Context;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.mitetia.qdic.R;
import com.mitetia.qdic.interfaces.IIabStateChanged;

import java.util.ArrayList;
import java.util.List;

public class IabUtils implements BillingProcessor.IBillingHandler {
    private Context mContext;
    private final String TAG = "BILLING";
    private BillingProcessor bp;
    private boolean isPremium = false;
    /**
     * Holds a single product id; updatePurchaseState and getAdsRemovalProduct both read index 0.
     */
    private List<String> skus;
    private IIabStateChanged onIabStateChanged;

    public IabUtils(Context mContext) {
        this.mContext = mContext;
        skus = new ArrayList<String>();
        skus.add("qdic_1_inapp");
    }

    public void init() {
        // The stored key is padded and lightly scrambled; strip and restore it
        String base64EncodedPublicKey = Utils.getString(mContext, R.string.plk);
        // The resource string must be at least 19 characters long, or one of the two substring
        // calls throws.
        base64EncodedPublicKey = base64EncodedPublicKey.substring(9);
        base64EncodedPublicKey = base64EncodedPublicKey.substring(0, base64EncodedPublicKey.length() - 10);
        base64EncodedPublicKey = base64EncodedPublicKey.replace("Dcpn","WsSF");
        bp = BillingProcessor.newBillingProcessor(mContext, base64EncodedPublicKey, IabUtils.this);
        bp.initialize();
        // This check runs right after initialize is started, independently of the processor's
        // callbacks.
        if (!isAvailable()) {
            postStateChange(false);
        }
    }

    @Override
    public void onBillingInitialized() {
        updatePurchaseState();
    }

    @Override
    public void onProductPurchased(String productId, PurchaseInfo details) {
        updatePurchaseState();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // An error with no Throwable is ignored and posts nothing.
        if (null != error) {
            Log.i(TAG, "onBillingError: " + error.getMessage());
            postStateChange(false);
        }
    }

    private void updatePurchaseState() {
        // Asks the processor each time rather than keeping a running tally, so the flag always
        // matches its latest view.
        isPremium = bp.isPurchased(skus.get(0));
        postStateChange(isPremium);
    }

    public boolean isAvailable() {
        return BillingProcessor.isIabServiceAvailable(mContext);
    }

    public boolean isInitialized() {
        return bp.isInitialized();
    }

    public boolean isPremium() {
        return isPremium;
    }

    public BillingProcessor getBillingProcessor() {
        return bp;
    }

    public String getAdsRemovalProduct() {
        return skus.get(0);
    }

    private void postStateChange(boolean availble) {
        if (null != onIabStateChanged) {
            onIabStateChanged.IabStateChanged(availble);
        }
    }

    public void setOnIabStateChanged(IIabStateChanged onIabStateChanged) {
        this.onIabStateChanged = onIabStateChanged;
    }

    public void dispose() {
        if (null != bp) {
            bp.release();
        }
    }
}
