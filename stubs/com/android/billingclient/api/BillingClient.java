// Stand-in for Google Play Billing's BillingClient (not served here): an unpaid store. It owns
// nothing and completes no purchase flow; only a test's own call registers products or a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int FEATURE_NOT_SUPPORTED = -2;

    private static final List<SkuDetails> testSkus = new ArrayList<>();
    private static final List<ProductDetails> testProducts = new ArrayList<>();
    private static final List<Purchase> testPurchases = new ArrayList<>();
    private static final Set<BillingClient> connected =
            Collections.newSetFromMap(new WeakHashMap<>());

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here; Play Billing keeps it to bind to the store service.
        return new Builder();
    }

    /** For tests only: lets the store offer this product. */
    public static synchronized void registerTestProduct(ProductDetails product) {
        testProducts.add(product);
    }

    /** For tests only: lets the store offer this SKU. */
    public static synchronized void registerTestSku(SkuDetails sku) {
        testSkus.add(sku);
    }

    /** For tests only: the user now owns these purchases (none clears); connected clients are told. */
    public static void setTestPurchases(Purchase... purchases) {
        List<BillingClient> clients;
        synchronized (BillingClient.class) {
            testPurchases.clear();
            Collections.addAll(testPurchases, purchases);
            clients = new ArrayList<>(connected);
        }
        for (BillingClient client : clients) {
            client.post(() -> client.listener.onPurchasesUpdated(new BillingResult(OK), ownedPurchases()));
        }
    }

    /** For tests only: back to an empty, unpaid store. */
    public static synchronized void resetTestStore() {
        testSkus.clear();
        testProducts.clear();
        testPurchases.clear();
    }

    private static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(testPurchases);
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        synchronized (BillingClient.class) {
            connected.add(this);
        }
        // Connection always succeeds here and never drops, so onBillingServiceDisconnected is
        // never called, unlike Play Billing.
        ready = true;
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(OK)));
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return new BillingResult(SERVICE_DISCONNECTED);
        }
        // "fff" is PRODUCT_DETAILS, the only feature this store has.
        return new BillingResult("fff".equals(feature) ? OK : FEATURE_NOT_SUPPORTED);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        BillingResult result = new BillingResult(ready ? OK : SERVICE_DISCONNECTED);
        // Every owned purchase is returned whatever product type the params ask for; Play Billing
        // returns only purchases of the queried type.
        List<Purchase> purchases = ready ? ownedPurchases() : new ArrayList<>();
        post(() -> responseListener.onQueryPurchasesResponse(result, purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails sku : testSkus) {
                if (params.skus.contains(sku.getSku()) && sku.getType().equals(params.type)) {
                    found.add(sku);
                }
            }
        }
        BillingResult result = new BillingResult(ready ? OK : SERVICE_DISCONNECTED);
        post(() -> responseListener.onSkuDetailsResponse(result, found));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (ProductDetails product : testProducts) {
                for (QueryProductDetailsParams.Product wanted : params.products) {
                    if (product.getProductId().equals(wanted.productId)
                            && product.getProductType().equals(wanted.productType)) {
                        found.add(product);
                        break;
                    }
                }
            }
        }
        BillingResult result = new BillingResult(ready ? OK : SERVICE_DISCONNECTED);
        post(() -> responseListener.onProductDetailsResponse(result, found));
    }

    /** The flow opens and the user leaves it without buying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(SERVICE_DISCONNECTED);
        }
        post(() -> listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null));
        return new BillingResult(OK);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
