/*
 * Shows a promotion page with JavaScript and a script bridge enabled, optionally priced for in-app
 * offers. For a campaign with offer IDs, onCreate parses them and starts the billing check.
 * onBillingChecked then loads the page plainly, loads it with a flag parameter when billing is
 * unavailable, or queries products and appends each offer's price and currency. Links are
 * intercepted: the custom scheme starts purchases or opens sign-in or sign-up, links to other
 * hosts open externally, and same-host links load in place. Through the bridge, the page can close
 * the screen or announce a subscription change.
 */
package org.pridara.duchinese.ui.views.subscription;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NavUtils;

import java.util.List;
import java.util.Objects;

import org.pridara.duchinese.ui.views.MainActivity;
import org.pridara.duchinese.ui.views.settings.UserLoginActivity;
import org.pridara.duchinese.ui.views.settings.UserSignUpActivity;
import org.pridara.yomuyomu.R;

import app.study.UserManager;

import billing.BaseBillingManager;

import products.ProductDetails;

import purchase.BillingActivity;

public class PromotionWebActivity extends BillingActivity {
    private WebView webView;
    private View progressBar;

    /**
     * The base page URL from the intent. Its host is also the reference for deciding which links
     * stay in the WebView.
     */
    private String url;
    /**
     * Its order sets the index suffix of the p and c query parameters.
     */
    private String[] offerIds;
    private List<String> productIds;
    /**
     * Products from the last query. Purchase links are ignored while this is still null.
     */
    private List<ProductDetails> offers;

    @Override
    protected void onPurchaseUpdated() {
    }

    @Override
    protected void onBillingChecked(boolean supported) {
        // Checked in order: no billing at all, then no offers to price (plain page), then billing
        // unsupported, and only then the product query.
        if (!supported) {
            loadNoGooglePlayPage();
        } else if (offerIds == null || offerIds.length == 0) {
            webView.loadUrl(url);
        } else if (!isBillingSupported()) {
            loadUnsupportedPage();
        } else {
            queryProducts(new BaseBillingManager.ProductsListener() {
                @Override
                public void onEmpty() {
                    loadNoGooglePlayPage();
                }

                @Override
                public void onProducts(List<ProductDetails> products) {
                    // Passes price and currency of each requested offer to the page
                    Uri.Builder builder = Uri.parse(url).buildUpon();
                    // For example, with offerIds a and b and only b found, p1 and c1 are added and
                    // index 0 gets no parameters.
                    for (int i = 0; i < offerIds.length; i++) {
                        String offer = offerIds[i];
                        for (ProductDetails pd : products) {
                            if (offer.equals(pd.getId())) {
                                builder.appendQueryParameter("p" + i, pd.getPrice());
                                builder.appendQueryParameter("c" + i, pd.getCurrencyCode());
                                break;
                            }
                        }
                    }

                    // Kept so that later subscription links can find the product to buy.
                    offers = products;
                    webView.loadUrl(builder.toString());
                }
            }, productIds);
        }
    }

    private void loadUnsupportedPage() {
        Uri.Builder builder = Uri.parse(url).buildUpon();

        builder.appendQueryParameter("unsupported", "1");

        // runOnUiThread runs the load at once if already on the UI thread, and posts it there
        // otherwise.
        runOnUiThread(() -> loadUnsupportedUrl(builder));
    }

    private void loadUnsupportedUrl(Uri.Builder builder) {
        webView.loadUrl(builder.toString());
    }

    private void loadNoGooglePlayPage() {
        Uri.Builder builder = Uri.parse(url).buildUpon();

        builder.appendQueryParameter("nogoogleplay", "1");

        runOnUiThread(() -> loadNoGooglePlayUrl(builder));
    }

    private void loadNoGooglePlayUrl(Uri.Builder builder) {
        webView.loadUrl(builder.toString());
    }

    @Override
    protected void onUpPressed() {
        returnToMain();
    }

    /**
     * Shared by up navigation, the error dialog's dismissal and the bridge's close call.
     */
    void returnToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        NavUtils.navigateUpTo(this, intent);
    }

    private void openSubscriptionLink(String offerId) {
        // Links that arrive before products are known, or that carry an unknown ID, do nothing.
        if (offers == null) {
            return;
        }
        for (ProductDetails product : offers) {
            if (offerId.equals(product.getId())) {
                startPurchase(product);
                break;
            }
        }
    }

    private void setContentShown(boolean shown) {
        webView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        progressBar.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    private void showLoadFailedDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_dialog_load_failed)
                .setMessage(R.string.message_dialog_load_failed)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(this::onLoadFailedDismissed)
                .show();
    }

    private void onLoadFailedDismissed(DialogInterface dialogInterface) {
        returnToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_web);

        progressBar = findViewById(R.id.webview_progress_bar);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(this), "DuChinese");
        webView.setWebViewClient(new UrlWebViewClient());

        Intent intent = getIntent();
        url = intent.getStringExtra("Url");
        boolean isCampaign = intent.getBooleanExtra("IsCampaign", false);

        setTitle(intent.getStringExtra("Title"));
        setContentShown(false);

        String[] ids = intent.getStringArrayExtra("OfferIds");
        if (isCampaign && ids != null) {
            offerIds = ProductDetails.parser.parseOfferIds(ids);
            productIds = ProductDetails.parser.parseProductIds(ids);
            checkBilling();
        } else {
            webView.loadUrl(url);
        }
    }

    class UrlWebViewClient extends WebViewClient {
        /**
         * Latches like a one-way switch, so a failed page is never shown after its onPageFinished.
         */
        private boolean hasError;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!hasError) {
                setContentShown(true);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hasError = true;

            if (!isFinishing()) {
                showLoadFailedDialog();
            }
        }

        /**
         * Returns true when the link is handled here and the WebView must not load it. Returns
         * false to let the WebView load a same-host link.
         */
        private boolean handleUrl(Uri url) {
            String scheme = url.getScheme();
            if ("duchinese".equals(scheme)) {
                List<String> segments = url.getPathSegments();
                if ("subscriptions".equals(url.getHost()) && (segments.size() == 2 || segments.size() == 3)) {
                    // The encoded path after the leading slash becomes the offer ID, inner slashes
                    // included. A subscriptions link with path /x/y passes x/y.
                    String offerId = Objects.requireNonNull(url.getEncodedPath()).substring(1);
                    openSubscriptionLink(offerId);
                } else if ("accounts".equals(url.getHost()) && segments.size() == 1) {
                    UserManager userManager = UserManager.getInstance(PromotionWebActivity.this);
                    // Account links open a screen only for users without an email. Any
                    // custom-scheme link returns true, even when nothing matched, so the WebView
                    // never tries to load it.
                    if ("sign_in".equals(segments.get(0)) && !userManager.hasEmail()) {
                        Intent intent = new Intent(PromotionWebActivity.this, UserLoginActivity.class);
                        startActivity(intent);
                    } else if ("sign_up".equals(segments.get(0)) && !userManager.hasEmail()) {
                        Intent intent = new Intent(PromotionWebActivity.this, UserSignUpActivity.class);
                        startActivity(intent);
                    }
                }
                return true;
            }

            final String currentHost = Uri.parse(PromotionWebActivity.this.url).getHost();
            // Links to any other host, or without a host, open in an external viewer. If the base
            // URL has no host, every link goes out.
            if (currentHost == null || !currentHost.equals(url.getHost())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                startActivity(intent);
                return true;
            }

            return false;
        }

        /**
         * Both overloads delegate to handleUrl, so link handling is the same on every API level.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            return handleUrl(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(Uri.parse(url));
        }

    }

    /**
     * Its annotated methods are callable from the page's JavaScript under the name registered in
     * onCreate.
     */
    public class JsBridge {
        final Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void closeBrowser() {
            returnToMain();
        }

        @JavascriptInterface
        public void onSubscriptionChanged() {
            // A local broadcast reaches only receivers in this app's process that listen for
            // "UserDidChange".
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UserDidChange"));
        }
    }
}
