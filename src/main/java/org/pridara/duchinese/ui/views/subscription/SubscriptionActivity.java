/*
 * Hosts the subscription fragment and feeds it from two sources. onCreate starts the billing
 * check, whose callback queries products and passes the mapped list to the fragment. In parallel,
 * it requests purchase status from the server and retries after failures, with a delay from
 * ApiUrlFactory.retryDelay that depends on the retry count. A parsed status can reveal a website
 * subscription and update the shown store subscription state. Products chosen in the fragment
 * start a purchase.
 */
package org.pridara.duchinese.ui.views.subscription;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.NavUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import app.core.AppUtils;
import app.core.JsonSupport;
import app.core.LogStub;
import app.billing.SubscriptionStorage;
import app.study.UserManager;

import billing.BaseBillingManager;

import app.network.ApiUrlFactory;
import app.network.JsonRequest;

import products.ProductDetails;
import products.ProductDetailsMapper;

import purchase.BillingActivity;

import org.pridara.duchinese.models.json.PurchaseStatusResponse;
import org.pridara.duchinese.ui.fragments.subscription.SubscriptionFragment;
import org.pridara.duchinese.ui.views.MainActivity;
import org.pridara.yomuyomu.R;

public class SubscriptionActivity extends BillingActivity implements SubscriptionFragment.ProductSelectionListener {
    private SubscriptionFragment subscriptionFragment;
    /**
     * Counts failures for this activity and is only ever increased, so each delay depends on the
     * running total.
     */
    private int retryCount = 0;
    private final Handler handler = new Handler();
    /**
     * The in-flight status request. It is cleared on a response, which makes any pending retry do
     * nothing.
     */
    private JsonRequest statusRequest;

    private void requestPurchaseStatus() {
        UserManager userManager = UserManager.getInstance(this);
        ApiUrlFactory api = ApiUrlFactory.getInstance(this);
        Uri.Builder builder = api.newBuilder()
                .appendEncodedPath(getString(R.string.server_purchases_status_path));

        // Prefers a valid token and falls back to any stored one. With neither, no t parameter is
        // sent.
        String token = SubscriptionStorage.getValidToken(this);
        if (token == null) {
            token = SubscriptionStorage.getToken(this);
        }
        if (token != null) {
            builder.appendQueryParameter("t", token);
        }

        // Registered users also send their uuid and token.
        if (userManager.isRegistered()) {
            builder.appendQueryParameter("user[uuid]", userManager.getUuid());
            builder.appendQueryParameter("user[token]", userManager.getToken());
        }

        // Method 0 is GET in Volley. HIGH priority moves it ahead of normal-priority requests in
        // the queue.
        statusRequest = new JsonRequest(0, builder.toString(),
                this::onStatusResponse, this::onStatusError) {
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.HIGH;
            }
        };
        api.add(statusRequest);
    }

    private void onStatusError(VolleyError error) {
        retryCount += 1;
        handler.postDelayed(new ApiUrlFactory.RetryCallback<>(this, this::retryRequest),
                ApiUrlFactory.retryDelay(retryCount));
    }

    private void onStatusResponse(JsonNode node) {
        statusRequest = null;
        PurchaseStatusResponse statusResponse;
        try {
            statusResponse = JsonSupport.getReader()
                    .forType(PurchaseStatusResponse.class)
                    .readValue(node);
        } catch (IOException e) {
            LogStub.logError(e);
            // A body that cannot be parsed is logged and counted as a failure through
            // onStatusError.
            onStatusError(null);
            return;
        }

        if (subscriptionFragment != null) {
            // This can only turn the website subscription on, never off.
            if (statusResponse.hasActiveAccountSubscription()) {
                subscriptionFragment.setWebsiteSubscriptionVisible(true);
            }

            if (statusResponse.getGooglePlaySubscriptionState() != null) {
                subscriptionFragment.updateSubscriptionStatus(statusResponse.getGooglePlaySubscriptionState(),
                        statusResponse.getGooglePlaySubscriptionValidUntil());
            }
        }
    }

    private void retryRequest(SubscriptionActivity context) {
        // Skips the resend once a response has already cleared statusRequest.
        if (context.statusRequest == null) {
            return;
        }

        requestPurchaseStatus();
    }

    private void updateFragmentOffers(List<ProductDetails> products) {
        if (subscriptionFragment != null) {
            subscriptionFragment.onProductsUpdated(products);
        }
    }

    @Override
    protected void onPurchaseUpdated() {
        if (subscriptionFragment != null) {
            subscriptionFragment.onPurchaseUpdated(getPurchase());
        }
    }

    @Override
    protected void onBillingChecked(boolean supported) {
        if (!supported) {
            // A failed billing check and an empty product result both show the feedback dialog.
            AppUtils.showFeedbackDialog(this);
        } else {
            queryProducts(new BaseBillingManager.ProductsListener() {
                @Override
                public void onEmpty() {
                    AppUtils.showFeedbackDialog(SubscriptionActivity.this);
                }

                @Override
                public void onProducts(List<ProductDetails> products) {
                    // Products are mapped before being handed to the fragment.
                    List<ProductDetails> wrappedProducts = ProductDetailsMapper.toProductDetails(products);
                    updateFragmentOffers(wrappedProducts);
                }
            }, Collections.emptyList());
        }
    }

    @Override
    protected void onUpPressed() {
        NavUtils.navigateUpTo(this, new Intent(this, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portraitOnly resource flag locks orientation on configurations where it is true.
        if (getResources().getBoolean(R.bool.portraitOnly)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_subscription);

        subscriptionFragment = (SubscriptionFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);

        // Both requests start together, so their results can reach the fragment in either order.
        checkBilling();
        requestPurchaseStatus();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's Up acts like Back here, while onUpPressed navigates up to MainActivity.
        onBackPressed();
        return true;
    }

    @Override
    public void onProductSelected(ProductDetails product) {
        startPurchase(product);
    }
}
