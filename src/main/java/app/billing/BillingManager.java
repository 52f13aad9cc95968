/*
 * Wraps a Play Billing client for subscriptions: connect() builds the client with this object as
 * its purchase listener and starts a connection, and on success picks the purchase flow that
 * product queries and purchase launches go through. queryPurchases() loads subscription purchases,
 * keeps the first purchased one as currentPurchase, and reconciles it with the order id and
 * expired flag kept by SubscriptionStorage. Connection failures with response code 6 are retried
 * on the main thread using one shared retry counter. A successful connect() must come first,
 * because updating purchases, launching a flow and loading products all dereference purchaseFlow.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import com.google.android.gms.common.internal.Objects;

import java.util.List;

import app.core.LogUtil;

import billing.BaseBillingManager;
import billing.SkuDetailsBillingManager;
import billing.SubscriptionBillingManager;

import products.ProductDetails;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Holds the application context, so the manager keeps no reference to an activity that was
     * passed in.
     */
    private final Context appContext;
    private BillingClient billingClient;
    /**
     * First purchased entry from the latest query or successful update, or null when there is
     * none; it is also copied into purchaseFlow.pendingPurchase.
     */
    private Purchase currentPurchase;
    private BaseBillingManager purchaseFlow;
    /**
     * Counts connection retries and is only ever incremented in this class, so no more than three
     * retries happen over this manager's life.
     */
    private int retryCount;
    /**
     * Optional outside listener that gets every purchase update after this class has handled it.
     */
    private PurchasesUpdatedListener listener;

    public BillingManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Returns the first purchase whose getPurchaseState() is 1, or null for a null list or no match.
     */
    private Purchase findActivePurchase(List<Purchase> list) {
        if (list == null) {
            return null;
        }
        for (Purchase purchase : list) {
            if (purchase.getPurchaseState() == 1) {
                return purchase;
            }
        }
        return null;
    }

    // Picks the purchase flow by whether the client supports the "fff" feature.
    private BaseBillingManager selectPurchaseFlow(BillingClient client, Context context) {
        BillingResult result = client.isFeatureSupported("fff");
        // 0 is BillingResponseCode.OK; any other result from the check, including an error, falls
        // back to the SkuDetails-based flow.
        if (result.getResponseCode() != 0) {
            return new SkuDetailsBillingManager(client, context);
        }
        return new SubscriptionBillingManager(client, context);
    }

    // Response code 6 is retried up to three times; code 3 fails without logging.
    private boolean shouldRetry(BillingResult result, Runnable retryRunnable) {
        int code = result.getResponseCode();
        if (code != 6) {
            if (code != 3) {
                LogUtil.logNonFatal("BillingResultError", "Unexpected response code: " + result.getResponseCode());
            }
        } else if (this.retryCount < 3) {
            this.retryCount = this.retryCount + 1;
            // Posting to the main looper runs the retry later, not inside the current listener
            // callback.
            new Handler(Looper.getMainLooper()).post(retryRunnable);
            return true;
        }
        return false;
    }

    private void onPurchasesQueried(PurchaseCallback callback, BillingResult result, List<Purchase> purchases) {
        // On a failed query the callback is never called and stored subscription state is left
        // unchanged.
        if (result.getResponseCode() != 0) {
            return;
        }
        updateCurrentPurchase(purchases);
        // Runs before the storage check, so the caller already sees the new currentPurchase even
        // if stored state changes right after.
        callback.onComplete();
        String currentOrderId = currentPurchase != null ? currentPurchase.getOrderId() : null;
        String storedOrderId = SubscriptionStorage.getOrderId(appContext);
        // Objects.equal treats two nulls as equal, so no active purchase and no stored order count
        // as unchanged.
        boolean orderChanged = !Objects.equal(currentOrderId, storedOrderId);
        boolean isExpired = SubscriptionStorage.isExpired(appContext);
        // Example: stored order A, not expired, no active purchase gives orderChanged true, so A
        // is marked expired and nothing is handled; stored order null with active purchase B only
        // hands B on.
        if (orderChanged || isExpired) {
            // Marking is skipped when no order was stored or the flag is already set.
            if (storedOrderId != null && !isExpired) {
                SubscriptionStorage.markExpired(appContext);
            }
            if (currentPurchase != null) {
                handlePurchase(currentPurchase);
            }
        }
    }

    private void startConnection(final ConnectionCallback callback) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == 0) {
                    // purchaseFlow exists only from this point on; every method that uses it
                    // depends on this success path having run.
                    purchaseFlow = selectPurchaseFlow(billingClient, appContext);
                    callback.onResult(true);
                } else if (!shouldRetry(result, () -> {
                    startConnection(callback);
                })) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void updateCurrentPurchase(List<Purchase> purchases) {
        currentPurchase = findActivePurchase(purchases);
        // Needs purchaseFlow, so this must not run before a successful connection.
        purchaseFlow.pendingPurchase = currentPurchase;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == 0) {
            updateCurrentPurchase(purchases);
        }
        // The outside listener gets every result, failures and cancellations included, while local
        // state changes only on code 0.
        if (listener != null) {
            listener.onPurchasesUpdated(result, purchases);
        }
    }

    private void handlePurchase(Purchase purchase) {
        purchaseFlow.refund(purchase);
    }

    public void queryPurchases(PurchaseCallback callback) {
        BillingManager billingManager = this;
        // Only subscription purchases ("subs") are queried; the result is handled inside the
        // billing client's callback.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), (result, purchases) -> {
            billingManager.onPurchasesQueried(callback, result, purchases);
        });
    }

    public Purchase getCurrentPurchase() {
        return currentPurchase;
    }

    public void connect(ConnectionCallback callback) {
        // Each call builds a new client and replaces the stored one.
        billingClient = BillingClient.newBuilder(appContext).enablePendingPurchases().setListener(this).build();
        startConnection(callback);
    }

    public BillingResult launchBillingFlow(Activity activity, ProductDetails product) {
        // The current purchase goes along with the product and may be null.
        return purchaseFlow.launchBillingFlow(activity, product, currentPurchase);
    }

    public void loadSkuDetails(BaseBillingManager.ProductsListener listener, List<String> skus) {
        purchaseFlow.queryProducts(listener, skus);
    }

    public void setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        if (billingClient == null) {
            return false;
        }
        // Readiness is judged by support for the "fff" feature; a null client means connect() has
        // not been called.
        return billingClient.isFeatureSupported("fff").getResponseCode() == 0;
    }

    public interface ConnectionCallback {
        void onResult(boolean isReady);
    }

    public interface PurchaseCallback {
        void onComplete();
    }
}
