package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import app.core.LogUtil;
import products.ProductDetails;

/**
 * Shared retry policy for the billing managers; subclasses query products, launch purchases and
 * store verified purchases.
 */
public abstract class BaseBillingManager {

    // number of retries already requested after transient failures
    private int retryCount;

    public Purchase pendingPurchase = null;

    public interface ProductsListener {
        void onProducts(List<ProductDetails> products);
        void onEmpty();
    }


    public abstract void queryProducts(BaseBillingManager.ProductsListener productListener,
                                       List<String> customSkus);

    public abstract BillingResult launchBillingFlow(Activity activity, ProductDetails product, Purchase oldPurchase);

    public abstract void refund(Purchase purchase);


    /**
     * Returns true when the caller should give up, for example by reporting no products, and false
     * when a retry has been posted. The count is per manager and never reset, so at most three
     * retries are posted over its whole lifetime.
     */
    protected boolean retryIfNeeded(BillingResult billingResult, Runnable retry) {
        switch (billingResult.getResponseCode()) {
            // billing unavailable
            case 3: {
                return true;
            }
            // general error
            case 6: {
                // retry asynchronously
                if (retryCount < 3) {
                    retryCount++;
                    // Posting defers the retry until the current callback has returned.
                    new Handler(Looper.getMainLooper()).post(retry);
                    return false;
                } else {
                    // too many retries, so give up
                    return true;
                }
            }
            default: {
                // unexpected error so log for investigation but otherwise treat as fatal
                LogUtil.logNonFatal("BillingResultError", "Unexpected response code: " + billingResult.getResponseCode());
                // do not try to automatically reconnect
                return true;
            }
        }
    }
}
