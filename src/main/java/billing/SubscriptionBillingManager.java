/*
 * Queries and buys subscriptions through the ProductDetails billing API. queryProducts requests
 * one or more subscription product ids, and handleSubscriptionsResult wraps every offer of every
 * returned product, keeps those listed in subscriptionIds (or all offers when custom ids were
 * given), sorts them by that list and posts them to the listener on the main thread. Failures go
 * to the base retry logic, which reruns the query through retryQuery or ends with onEmpty.
 * launchBillingFlow buys one offer, replacing a different owned subscription, and refund verifies
 * a purchase and saves it.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.billing.PurchaseVerifier;
import app.billing.SubscriptionStorage;
import app.study.UserManager;
import org.pridara.duchinese.FeatureToggles;

public class SubscriptionBillingManager extends BaseBillingManager {


    private final BillingClient billingClient;
    private final Context context;


    /**
     * The prefix is fixed once, when the class loads, from FeatureToggles.isDisabled(); every id
     * in subscriptionIds and getDefaultSkus shares it.
     */
    private static final String appPrefix = FeatureToggles.isDisabled() ? "du" : "yomu";

    // preferred order to display products in
    public static List<String> subscriptionIds = Arrays.asList(
            appPrefix + ".subscription/p1m",
            appPrefix + ".subscription/p1m/introprice",
            appPrefix + ".subscription/p6m",
            appPrefix + ".subscription/p6m/introprice",
            appPrefix + ".subscription/p1y",
            appPrefix + ".subscription/p1y/introprice"
    );


    public SubscriptionBillingManager(BillingClient billingClient, Context context) {
        this.billingClient = billingClient;
        this.context = context;
    }


    @Override
    public void queryProducts(ProductsListener productListener,
                               List<String> customSkus) {
        boolean usingCustomSkus = !customSkus.isEmpty();

        List<String> requestedSubscriptions = usingCustomSkus ? customSkus : getDefaultSkus();

        List<QueryProductDetailsParams.Product> queryProductDetailsList = new ArrayList<>();
        for (String product : requestedSubscriptions) {
            // Each id becomes its own subscription product entry; by default there is just the
            // single id appPrefix + ".subscription", whose offers are then matched against
            // subscriptionIds.
            queryProductDetailsList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(product).setProductType("subs").build());
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(queryProductDetailsList).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            handleSubscriptionsResult(usingCustomSkus, productListener, customSkus, billingResult, productDetailsList);
        });
    }


    private static int compareByIndex(products.ProductDetails p1, products.ProductDetails p2) {
        // Ids absent from subscriptionIds give -1 and sort first, which can only happen with
        // custom ids. Example: ".../p6m" has index 2 and ".../p1m/introprice" has index 1, so the
        // result is 1 and p6m sorts after.
        int index1 = subscriptionIds.indexOf(p1.getId());
        int index2 = subscriptionIds.indexOf(p2.getId());
        return index1 - index2;
    }


    private static void deliverProducts(ProductsListener productListener, List products) {
        productListener.onProducts(products);
    }


    /**
     * Rebuilds the whole request from customSkus, so a retry repeats the original default or
     * custom choice.
     */
    private void retryQuery(ProductsListener productListener, List<String> customSkus) {
        queryProducts(productListener, customSkus);
    }


    private void handleSubscriptionsResult(boolean usingCustomSkus, ProductsListener productListener,
                                           List<String> customSkus, BillingResult result, List<ProductDetails> productDetailsList) {

        switch (result.getResponseCode()) {
            // OK
            case 0: {
                List<products.ProductDetails> products = new ArrayList<>();
                for (ProductDetails productDetails : productDetailsList) {
                    // Products without an offer list are skipped; otherwise each offer is wrapped
                    // separately, so one product can add several entries.
                    if (productDetails.getSubscriptionOfferDetails() == null) continue;

                    for (ProductDetails.SubscriptionOfferDetails offerDetails : productDetails.getSubscriptionOfferDetails()) {
                        products.ProductDetails product = new products.ProductDetails(productDetails, offerDetails);

                        // Without custom ids, only offers whose wrapped id is in subscriptionIds
                        // survive.
                        if (subscriptionIds.contains(product.getId()) || usingCustomSkus) {
                            products.add(product);
                        }
                    }
                }
                Collections.sort(products, (p1, p2) -> compareByIndex(p1, p2));
                // An OK result with no matching offers still calls onProducts, with an empty list,
                // rather than onEmpty.
                new Handler(Looper.getMainLooper()).post(() -> deliverProducts(productListener, products));

                break;
            }
            default: {
                // retryIfNeeded returns false after posting a retry, and nothing is delivered for
                // now; onEmpty is posted only once it returns true.
                if (retryIfNeeded(result, () -> retryQuery(productListener, customSkus))) {
                    new Handler(Looper.getMainLooper()).post(productListener::onEmpty);
                }
            }
        }
    }


    private List<String> getDefaultSkus() {
        return Arrays.asList(appPrefix + ".subscription");
    }


    @Override
    public BillingResult launchBillingFlow(Activity activity, products.ProductDetails product, Purchase oldPurchase) {
        String offerToken = product.getOfferToken();

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product.getProductDetails()).setOfferToken(offerToken).build());

        BillingFlowParams billingFlowParams;
        // Replacement parameters are added only when the old purchase has at least one product and
        // its first product id differs from the product being bought; otherwise a plain purchase
        // flow is built.
        if (oldPurchase != null && oldPurchase.getProducts().size() > 0
                && !product.getProductDetails().getProductId().equals(oldPurchase.getProducts().get(0))) {
            // switching from the currently owned subscription
            String oldPurchaseToken = oldPurchase.getPurchaseToken();
            BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams =
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(oldPurchaseToken).setReplaceProrationMode(1).build();
            billingFlowParams =
                    BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).setSubscriptionUpdateParams(subscriptionUpdateParams).build();
        } else {
            billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
        }

        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        return billingResult;
    }


    @Override
    public void refund(Purchase purchase) {
        PurchaseVerifier.verify(context, UserManager.getInstance(context), purchase, new PurchaseVerifier.VerificationCallback() {

            @Override
            public void onVerified(String id, Purchase purchase) {
                // On successful verification the subscription is saved under the purchase's first
                // product id, its order id and the verification id; an error leaves storage
                // untouched.
                SubscriptionStorage.saveSubscription(context, purchase.getProducts().get(0),
                        purchase.getOrderId(), id);
            }

            @Override
            public void onError(PurchaseVerifier.VerificationError error) {

            }
        });
    }
}
