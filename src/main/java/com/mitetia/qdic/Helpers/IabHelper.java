/*
 * Wraps the Play Billing client for one in-app product and reports progress through an optional
 * callback. initialize builds the client and connects. Once setup succeeds it caches the product's
 * details and loads the owned purchases; each of these finishes asynchronously with its own
 * callback. purchase can start checkout only after those details arrive. New purchases come back
 * through the client's listener, which acknowledges them and adds them to the cached list that
 * isPurchased scans. Call setCallback before initialize, because any callback fired while it is
 * null reaches no one.
 */
package com.mitetia.qdic.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.mitetia.qdic.interfaces.IIabStateChanged;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

    /**
     * This is the only product id the details query asks for; purchase and isPurchased take
     * product ids as plain strings.
     */
    public static final String REMOVE_ADS_PRODUCT_ID = "qdic_1_inapp";
    /**
     * Holds product details keyed by product id, filled by querySkuDetails and read by purchase.
     */
    private final Map<String, ProductDetails> mProductDetailsMap = new HashMap<>();
    public static final String TAG = "InAppBilling";
    private BillingClient billingClient;
    private Context context;
    private IabHelperCallback callback;
    /**
     * Holds the owned purchases as last reported by queryPurchasesAsync. It is null until that
     * query returns, and each newly acknowledged purchase is appended to it.
     */
    private List<Purchase> purchases;
    private IIabStateChanged onIabStateChanged;

    public IabHelper(Context context) {
        this.context = context;
    }

    /**
     * Must run before purchase, restorePurchases or consumePurchase, which use billingClient
     * without checking it for null.
     */
    public void initialize() {
        billingClient = BillingClient.newBuilder(context)
                .setListener((billingResult, purchases) -> {
                    // Receives purchases delivered after a billing flow; each is passed to
                    // handlePurchase for acknowledgement, and a null list is skipped.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        // Purchase flow cancelled by the user; nothing to do
                    } else {
                        // Handle any error
                        if (null != this.callback) {
                            this.callback.onBillingInitialized();
                        }
                    }

                }).enablePendingPurchases().build();


        // Setup is asynchronous: nothing is queried until the service reports OK, and the
        // disconnect handler does nothing.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Both queries are started back to back and neither is awaited, so their
                    // callbacks can arrive in either order.
                    querySkuDetails();
                    restorePurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void querySkuDetails() {
        QueryProductDetailsParams.Builder pr = QueryProductDetailsParams.newBuilder();
        ImmutableList<QueryProductDetailsParams.Product> products = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(REMOVE_ADS_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );
        pr.setProductList(products);

        // On OK, every returned detail is cached by product id before onBillingInitialized fires,
        // so purchase already works inside that callback. On any other code the map stays empty
        // and no callback fires.
        billingClient.queryProductDetailsAsync(pr.build(), (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (ProductDetails details : productDetailsList) {
                    mProductDetailsMap.put(details.getProductId(), details);
                }
                if (null != this.callback) {
                    this.callback.onBillingInitialized();
                }
            }

        });

    }

    public void restorePurchases() {
        // Replaces the cached list with whatever the query returns, whatever the response code,
        // then notifies the callback.
        billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, (billingResult, purchases) -> {
            this.purchases = purchases;
            if (null != this.callback) {
                this.callback.onPurchaseHistoryRestored();
            }
        });
    }

    private void handlePurchase(Purchase purchase) {
        // Only completed purchases that are not yet acknowledged are handled; pending and already
        // acknowledged purchases are left alone.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // The purchase is added to the cached list whatever the acknowledgement
                        // result, and the callback receives the purchase's first product id
                        // together with that result.
                        purchases.add(purchase);
                        if (null != IabHelper.this.callback) {
                            IabHelper.this.callback.onProductPurchased(purchase.getSkus().get(0), billingResult);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds an intent naming the Play Store billing service, used only to ask the package manager
     * whether such a service exists.
     */
    private static Intent getBindServiceIntent() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        return serviceIntent;
    }

    public void setCallback(IabHelperCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns false until initialize has built the client; after that it reports the client's own
     * connection state.
     */
    public boolean isReady() {
        if (null == billingClient) {
            return false;
        }
        return billingClient.isReady();
    }

    public boolean isIabAvailable() {
        List<ResolveInfo> listServices = context.getPackageManager()
                .queryIntentServices(getBindServiceIntent(), 0);
        // True when at least one service on the device resolves the billing bind intent.
        return null != listServices && listServices.size() > 0;
    }

    public void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                billingResult.getResponseCode();
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    public void purchase(Activity act, String sku) {
        // Does nothing until querySkuDetails has cached details, so a call made before that
        // callback is ignored.
        if (mProductDetailsMap.size() > 0) {
            ProductDetails productDetails = mProductDetailsMap.get(sku);
            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build()
                    );
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
            billingClient.launchBillingFlow(act, billingFlowParams);
        }
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }

    /**
     * Linear scan of the cached purchases; returns false while the list is null (before
     * restorePurchases returns) or empty. After a restore that found one purchase listing the
     * ad-removal id, passing that id returns true.
     */
    public boolean isPurchased(String sku) {
        if (null != purchases && purchases.size() > 0) {
            for (int i = 0; i < purchases.size(); i++) {
                if (purchases.get(i).getSkus().contains(sku)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void updatePurchaseState() {
        postStateChange(true);
    }

    private void postStateChange(boolean available) {
        if (null != onIabStateChanged) {
            onIabStateChanged.IabStateChanged(available);
        }
    }

    public void setOnIabStateChanged(IIabStateChanged onIabStateChanged) {
        this.onIabStateChanged = onIabStateChanged;
    }
}
