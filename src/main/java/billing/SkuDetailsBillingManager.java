/*
 * Wraps the older SkuDetails billing API: queryProducts fetches subscription details, wraps each
 * in products.ProductDetails, orders them by the default SKU list and posts them to the listener
 * on the main thread. launchBillingFlow starts a purchase and adds replacement parameters when a
 * different subscription is owned. refund verifies a purchase before saving it. Failed queries go
 * through the base retry logic, which either reschedules the same query or ends with onEmpty.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.billing.PurchaseVerifier;
import app.billing.SubscriptionStorage;
import products.ProductDetails;
import app.study.UserManager;

public class SkuDetailsBillingManager extends BaseBillingManager {


    public SkuDetailsBillingManager(BillingClient billingClient, Context context) {
        this.billingClient = billingClient;
        // Only the application context is kept, so the manager does not hold on to a caller's
        // Activity.
        this.context = context.getApplicationContext();
    }


    @Override
    public void queryProducts(ProductsListener productsListener, List<String> customSkus) {
        // An empty customSkus falls back to the defaults; the retry below passes the original
        // customSkus, so a retried query makes the same choice again.
        List<String> mainSkus = customSkus.isEmpty() ? getDefaultSkus() : customSkus;

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType("subs")
                .setSkusList(mainSkus)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {

            // 0: OK
            if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                List<ProductDetails> products = new ArrayList<>();
                for (SkuDetails details : skuDetailsList)
                    products.add(new ProductDetails(details));

                // SKUs missing from the default list get index -1 and sort ahead of the defaults,
                // keeping the library's order among themselves because the sort is stable.
                Collections.sort(products, (p1, p2) -> compareByIndex(p1, p2));

                new Handler(Looper.getMainLooper()).post(() -> productsListener.onProducts(products));
            } else if (retryIfNeeded(billingResult, () -> queryProducts(productsListener, customSkus))) {
                // onEmpty is posted only when retryIfNeeded gives up; when it schedules a retry it
                // returns false and this call ends without notifying the listener.
                new Handler(Looper.getMainLooper()).post(productsListener::onEmpty);
            }
        });
    }


    @Override
    public BillingResult launchBillingFlow(Activity activity, ProductDetails product, Purchase oldPurchase) {

        SkuDetails skuDetails = product.getSkuDetails();

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails);

        // Replacement is set up only for an old purchase that does not already contain the chosen
        // SKU; re-buying an owned SKU uses a plain flow.
        if (oldPurchase != null && !oldPurchase.getSkus().contains(skuDetails.getSku())) {
            // switching from the currently owned subscription
            BillingFlowParams.SubscriptionUpdateParams.Builder replacementParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder();
            replacementParams.setOldSkuPurchaseToken(oldPurchase.getPurchaseToken())
                    .setReplaceSkusProrationMode(1);
            builder.setSubscriptionUpdateParams(replacementParams.build());
        }

        BillingResult billingResult = billingClient.launchBillingFlow(activity, builder.build());
        return billingResult;
    }


    @Override
    public void refund(Purchase purchase) {
        PurchaseVerifier.verify(context, UserManager.getInstance(context), purchase, new PurchaseVerifier.VerificationCallback() {

            @Override
            public void onVerified(String id, Purchase purchase) {
                // The verified purchase is stored under its first SKU with its order id and the id
                // from verification; a verification error stores nothing.
                SubscriptionStorage.saveSubscription(context, purchase.getSkus().get(0),
                        purchase.getOrderId(), id);
            }

            @Override
            public void onError(PurchaseVerifier.VerificationError error) {

            }
        });
    }


    // default SKUs to query, also the preferred order to display products in
    private List<String> getDefaultSkus() {
        return Arrays.asList("du.subscription.2021.1",
                "du.subscription.2021.6",
                "du.subscription.2021.12");
    }


    private int compareByIndex(ProductDetails p1, ProductDetails p2) {
        // Example with the defaults: "du.subscription.2021.12" has index 2 and
        // "du.subscription.2021.1" has index 0, so the result is 2 and the first sorts after the
        // second.
        int index1 = getDefaultSkus().indexOf(p1.getId());
        int index2 = getDefaultSkus().indexOf(p2.getId());
        return index1 - index2;
    }


    private final BillingClient billingClient;
    private final Context context;
}
