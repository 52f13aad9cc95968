/*
 * Exercises the subscription flow against the test billing client and the test backend. setUp
 * resets the test store and clears its purchases, and each test then registers products or pushes
 * purchases and waits for the screens and stored state to follow. A locked lesson leads to the
 * subscription screen, and purchases count only when the backend has marked their token valid. The
 * offer and promotion screens are opened directly with intents. product and purchase build store
 * objects from JSON for the first configured subscription id.
 */
package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pridara.duchinese.jobs.AccountJobTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.TestServers;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.ui.views.IntroductoryOfferActivity;
import org.pridara.duchinese.ui.views.MainActivity;
import org.pridara.duchinese.ui.views.subscription.PromotionWebActivity;
import org.pridara.duchinese.ui.views.subscription.SubscriptionActivity;
import org.pridara.yomuyomu.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.billing.SubscriptionStorage;
import app.core.Analytics;
import app.core.JsonSupport;
import app.study.UserManager;
import billing.SubscriptionBillingManager;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobTest {
    private Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestServers.pointAppAt(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("IntroductionFinished", true).commit();
        // Resetting the store and clearing its purchases keeps products or purchases from another
        // test out of this one.
        BillingClient.resetTestStore();
        BillingClient.setTestPurchases();
    }

    /** A store product for the first of the app's own subscription ids, with one offer. */
    static ProductDetails product(String price) throws Exception {
        // The id has the form product/basePlan, and its two halves fill productId and basePlanId.
        // The single monthly pricing phase is 4990000 micros, that is 4.99, in euros; only the
        // formatted price is shown on screen.
        String[] id = SubscriptionBillingManager.subscriptionIds.get(0).split("/");
        return new ProductDetails("{\"productId\":\"" + id[0] + "\",\"type\":\"subs\",\"title\":\"Monthly\","
                + "\"subscriptionOfferDetails\":[{\"basePlanId\":\"" + id[1] + "\",\"offerIdToken\":\"ot1\","
                + "\"pricingPhases\":[{\"formattedPrice\":\"" + price + "\",\"priceAmountMicros\":4990000,"
                + "\"priceCurrencyCode\":\"EUR\",\"billingPeriod\":\"P1M\"}]}]}");
    }

    private SubscriptionActivity openFromLockedLesson() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A lesson marked locked. openLessonWithOptions refuses it by returning false and shows a
        // dialog, whose OK button starts the subscription screen.
        JsonLesson locked = JsonSupport.getMapper().readValue(
                "{\"id\":\"eki\",\"title\":\"Eki\",\"level\":\"Beginner III\",\"locked\":true}", JsonLesson.class);
        assertFalse(main.openLessonWithOptions(locked, Analytics.Source.levelList, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_ok).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), started.getComponent().getClassName());
        // The subscription screen is built from the intent that the dialog started.
        return Robolectric.buildActivity(SubscriptionActivity.class, started).setup().get();
    }

    @Test
    public void lockedLessonLeadsToSubscriptionScreenWithStoreAnswer() throws Exception {
        SubscriptionActivity empty = openFromLockedLesson();
        // With no product registered, the screen shows its no-products view once the store has
        // answered.
        waitFor("no products shown", () -> empty.findViewById(R.id.subscription_no_available).getVisibility() == View.VISIBLE);

        // After a product is registered, a new screen lists exactly one row with the product's
        // formatted price.
        BillingClient.registerTestProduct(product("4,99 €"));
        SubscriptionActivity offered = openFromLockedLesson();
        ViewGroup list = offered.findViewById(R.id.product_list);
        waitFor("product shown", () -> list.getChildCount() == 1);
        assertEquals("4,99 €", ((TextView) list.getChildAt(0).findViewById(R.id.product_price)).getText().toString());
    }

    @Test
    public void storePurchaseUnlocksOnlyWhenBackendAcceptsIt() throws Exception {
        SubscriptionActivity screen = openFromLockedLesson();
        waitFor("store checked", () -> screen.findViewById(R.id.subscription_no_available).getVisibility() == View.VISIBLE);

        // The backend has not accepted this token. The purchase still shows as active, but after
        // settling the user is not subscribed and no valid token is stored.
        BillingClient.setTestPurchases(purchase("token-refused", "GPA.1"));
        waitFor("purchase shown", () -> screen.findViewById(R.id.active_subscription).getVisibility() == View.VISIBLE);
        settle();
        assertFalse(UserManager.isSubscribed(context));
        assertNull(SubscriptionStorage.getValidToken(context));

        // Accepting the token before the store reports the purchase lets the backend check pass,
        // so the user becomes subscribed and a token is stored.
        TestServers.backend().markPurchaseValid("token-accepted");
        BillingClient.setTestPurchases(purchase("token-accepted", "GPA.2"));
        waitFor("subscribed", () -> UserManager.isSubscribed(context));
        assertTrue(SubscriptionStorage.getValidToken(context) != null);
        // The home feed reloads for the new state; its answer lands before the store changes again.
        settle();

        // The store no longer holds the purchase: the stored subscription lapses.
        BillingClient.setTestPurchases();
        // An empty purchase list clears both the subscribed flag and the stored token.
        waitFor("lapsed", () -> !UserManager.isSubscribed(context));
        assertNull(SubscriptionStorage.getValidToken(context));
    }

    /**
     * Runs 100 rounds of 50 ms looper time and 10 ms sleep, about 1 s real and 5 s of looper time.
     * There is no condition; it only lets pending callbacks finish.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /**
     * A purchase record with purchaseState 0 for the first subscription product and the app's own
     * package name, with a fixed signature string.
     */
    static Purchase purchase(String token, String orderId) throws Exception {
        String id = SubscriptionBillingManager.subscriptionIds.get(0).split("/")[0];
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"packageName\":\"" + RuntimeEnvironment.getApplication().getPackageName()
                + "\",\"productId\":\"" + id + "\",\"purchaseState\":0,\"purchaseToken\":\"" + token + "\"}", "sig");
    }

    @Test
    public void offerAndPromotionScreensOpen() throws Exception {
        // The offer is fetched first, and the wait makes sure the user manager holds it before the
        // offer screen is built without an intent.
        UserManager.getInstance(context).fetchIntroductoryOffer();
        waitFor("offer fetched", () -> UserManager.getInstance(context).getIntroductoryOffer() != null);
        IntroductoryOfferActivity offer = Robolectric.buildActivity(IntroductoryOfferActivity.class).setup().get();
        // Tapping "no thanks" finishes the screen.
        offer.findViewById(R.id.noThanksButton).performClick();
        assertTrue(offer.isFinishing());

        String offerId = SubscriptionBillingManager.subscriptionIds.get(0);
        BillingClient.registerTestProduct(product("4,99 €"));
        // A campaign page carrying offer ids. The screen looks up the registered product and loads
        // the page again with price parameters, seen as c0=EUR in the last loaded URL.
        Intent intent = new Intent(context, PromotionWebActivity.class).putExtra("Url", "https://campaign.example/page")
                .putExtra("Title", "Campaign").putExtra("IsCampaign", true).putExtra("OfferIds", new String[] {offerId});
        PromotionWebActivity promotion = Robolectric.buildActivity(PromotionWebActivity.class, intent).setup().get();
        WebView web = promotion.findViewById(R.id.webview);
        waitFor("campaign page with price", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("c0=EUR"));
        assertEquals("Campaign", promotion.getTitle().toString());
    }

    /** A plain promotion page (no Android campaign) whose subscribe link is tapped stays open. */
    @Test
    public void plainPromotionPageTakesSubscribeLinkQuietly() throws Exception {
        Intent intent = new Intent(context, PromotionWebActivity.class).putExtra("Url", "https://campaign.example/tips")
                .putExtra("Title", "Tips").putExtra("IsCampaign", false);
        PromotionWebActivity promotion = Robolectric.buildActivity(PromotionWebActivity.class, intent).setup().get();
        WebView web = promotion.findViewById(R.id.webview);
        // A non-campaign page loads its URL unchanged.
        assertEquals("https://campaign.example/tips", shadowOf(web).getLastLoadedUrl());
        String link = "duchinese://subscriptions/" + SubscriptionBillingManager.subscriptionIds.get(0);
        // The client claims the subscribe link by returning true, yet the screen neither finishes
        // nor starts another activity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertFalse(promotion.isFinishing());
        assertNull(shadowOf(promotion).getNextStartedActivity());
    }
}
