/*
 * Shows the subscription screen: the available products as tappable rows, a panel for an active
 * purchase, a website-subscription note and a loading indicator. The host activity must implement
 * ProductSelectionListener, which receives the product a user taps. Billing code calls
 * onProductsUpdated and onPurchaseUpdated, which do nothing once the fragment is not added.
 * Otherwise they switch to the UI thread, store the data, recompute the description text and
 * rebuild the product rows. updateSubscriptionStatus and setWebsiteSubscriptionVisible write to
 * views directly, so they need onCreateView to have run first.
 */
package org.pridara.duchinese.ui.fragments.subscription;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.billing.SubscriptionStorage;

import com.android.billingclient.api.Purchase;

import app.core.Analytics;
import app.core.AppUtils;
import app.core.LinkHelper;

import java.util.Collection;
import java.util.Date;

import org.pridara.duchinese.models.json.PurchaseStatusResponse;
import org.pridara.yomuyomu.R;

import products.ProductDetails;

public class SubscriptionFragment extends Fragment {
  /**
   * Null until the first products update. hasIntroPrice reads it, so while it is null the
   * description falls back to the non-trial texts.
   */
  private Collection<ProductDetails> products;
  /**
   * Null when no purchase is known. It picks the description text and the query parameters of the
   * manage-subscription link.
   */
  private Purchase currentPurchase;

  private View noSubscriptionView;
  private View activeSubscriptionView;
  private TextView activeTitleView;
  private TextView activeDescriptionView;
  private TextView purchaseDescriptionView;
  private View websiteSubscriptionView;
  private View loadingView;

  /**
   * Set in onAttach and cleared in onDetach, so product taps after detach are dropped by the null
   * check in onProductClicked.
   */
  private ProductSelectionListener listener;

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);

    // A host that does not implement the listener fails with a RuntimeException at attach time
    // instead of later, on a tap.
    if (context instanceof ProductSelectionListener) {
      listener = (ProductSelectionListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Analytics.logSubscriptionViewOpened(getContext());
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
      final ViewGroup container,
      final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_subscription,
        container,
        false);

    noSubscriptionView = view.findViewById(R.id.subscription_no_available);
    activeSubscriptionView = view.findViewById(R.id.active_subscription);
    activeTitleView = view.findViewById(R.id.active_subscription_title);
    activeDescriptionView = view.findViewById(R.id.active_subscription_description);
    purchaseDescriptionView = view.findViewById(R.id.subscription_purchase_description);
    View activeButton = view.findViewById(R.id.active_subscription_button);
    activeButton.setOnClickListener(this::onManageClicked);
    // The active-subscription and website sections start hidden until purchase or status data says
    // otherwise.
    setActiveSubscriptionVisible(false);

    websiteSubscriptionView = view.findViewById(R.id.website_subscription);
    setWebsiteSubscriptionVisible(false);

    TextView studentDiscountHookView = view.findViewById(R.id.student_discount_link);
    LinkHelper.setupLink(getContext(), studentDiscountHookView, this::onFeedbackClicked);

    TextView websiteSubscriptionVisitView = view.findViewById(R.id.website_subscription_visit);
    LinkHelper.setupLink(getContext(), websiteSubscriptionVisitView, this::onVisitWebsiteClicked);

    View infoButton = view.findViewById(R.id.why_subscription_link);
    infoButton.setOnClickListener(this::onWhyClicked);

    loadingView = view.findViewById(R.id.subscriptions_loading_progress);
    // The spinner starts transparent and fades in only after one medium animation time. If
    // products arrive sooner, updateProducts sets it to GONE and it is never seen.
    loadingView.setAlpha(0f);
    loadingView.animate()
        .alpha(1f)
        .setStartDelay(getResources().getInteger(android.R.integer.config_mediumAnimTime))
        .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));

    return view;
  }

  private void addProductViews(final LayoutInflater inflater,
      final ViewGroup parent,
      final Collection<ProductDetails> products) {
    // Adds one row per product, in the collection's iteration order. Each row is inflated without
    // being attached and then added explicitly, so its layout params come from the parent.
    for (final ProductDetails product : products) {
      final View productView = inflater.inflate(R.layout.view_subscription_product,
          parent,
          false);
      final TextView title = productView.findViewById(R.id.product_title);
      final TextView price = productView.findViewById(R.id.product_price);
      title.setText(product.getTitle());
      price.setText(product.getPrice());

      // Each listener captures its own product, so a tap forwards the ProductDetails of that row.
      productView.setOnClickListener(v -> onProductClicked(product, v));
      parent.addView(productView);
    }
  }

  /**
   * The checks run in order: an intro-price product wins even when a purchase exists, then an
   * existing purchase, then the plain start text. Example: products with ids "a" and
   * "a_introprice" plus a purchase give subscription_description.
   */
  private String getSubscriptionDescription() {
    if (hasIntroPrice()) {
      return getString(R.string.subscription_description);
    } else if (currentPurchase != null) {
      return getString(R.string.subscription_description_change);
    }

    return getString(R.string.subscription_description_start_no_trial);
  }

  private void openAccountsPage() {
    Intent subscriptionIntent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("https://reader.example/accounts"));
    startActivity(subscriptionIntent);
  }

  private boolean hasIntroPrice() {
    if (products == null) {
      return false;
    }
    for (ProductDetails product : products) {
      // This is a substring match, so any id that contains the marker anywhere counts.
      if (product.getId().contains("introprice")) {
        return true;
      }
    }
    return false;
  }

  private void onProductClicked(final ProductDetails product, final View view) {
    if (listener != null) {
      listener.onProductSelected(product);
    }
  }

  private void onManageClicked(final View view) {
    openManageSubscription();
  }

  private void onFeedbackClicked(final View view) {
    AppUtils.sendFeedbackEmail(getContext(), AppUtils.FeedbackType.feedback);
  }

  private void onVisitWebsiteClicked(final View view) {
    openAccountsPage();
  }

  private void onWhyClicked(final View view) {
    showWhySubscriptionDialog();
  }

  public void onProductsUpdated(final Collection<ProductDetails> products) {
    // Updates that arrive before attach or after removal are dropped here, because requireActivity
    // would throw.
    if (!isAdded()) {
      return;
    }

    // The callback may come from another thread, so views are only touched from the posted
    // runnable on the UI thread.
    requireActivity().runOnUiThread(() -> updateProducts(products));
  }

  public void onPurchaseUpdated(final Purchase purchase) {
    if (!isAdded()) {
      return;
    }

    requireActivity().runOnUiThread(() -> updatePurchase(purchase));
  }

  private void updatePurchase(final Purchase purchase) {
    this.currentPurchase = purchase;
    // A null purchase hides the active panel. The description is recomputed because it depends on
    // currentPurchase.
    setActiveSubscriptionVisible(purchase != null);

    purchaseDescriptionView.setText(getSubscriptionDescription());
  }

  private void updateProducts(final Collection<ProductDetails> products) {
    // Stored before the description is computed, because hasIntroPrice reads this field.
    this.products = products;
    loadingView.setVisibility(View.GONE);

    purchaseDescriptionView.setText(getSubscriptionDescription());
    refreshProductList();
  }

  private void openManageSubscription() {
    Uri.Builder uriBuilder = Uri.parse("https://play.google.com/store/account/subscriptions")
        .buildUpon();
    Context context = getContext();

    // With a known purchase, its first SKU and its package are appended. Otherwise a stored SKU is
    // paired with this app's package name. With neither, the page opens with no query parameters.
    if (currentPurchase != null) {
      // getSkus().get(0) needs the purchase to list at least one SKU.
      uriBuilder.appendQueryParameter("sku", currentPurchase.getSkus().get(0))
          .appendQueryParameter("package", currentPurchase.getPackageName());
    } else if (SubscriptionStorage.getSku(context) != null) {
      uriBuilder.appendQueryParameter("sku", SubscriptionStorage.getSku(context))
          .appendQueryParameter("package", context.getPackageName());
    }

    Intent subscriptionIntent = new Intent(Intent.ACTION_VIEW,
        uriBuilder.build());
    startActivity(subscriptionIntent);
  }

  private void refreshProductList() {
    View view = getView();

    // Returns without changes when the view or activity is gone, so a posted update that runs
    // after teardown does nothing.
    if (view == null) {
      return;
    }

    FragmentActivity activity = getActivity();

    if (activity == null) {
      return;
    }

    LinearLayout productsView = view.findViewById(R.id.product_list);
    LayoutInflater inflater = activity.getLayoutInflater();

    // Rows are cleared on every refresh, so repeated product updates do not stack duplicates. A
    // null collection leaves the list empty.
    productsView.removeAllViews();
    if (products == null) {
      return;
    }

    populateProducts(inflater, productsView, products);
  }

  private void setActiveSubscriptionVisible(final boolean isVisible) {
    activeSubscriptionView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  private void populateProducts(final LayoutInflater inflater,
      final ViewGroup parent,
      final Collection<ProductDetails> products) {
    // An empty collection shows the no-subscription view instead of rows.
    if (!products.isEmpty()) {
      addProductViews(inflater, parent, products);
    } else {
      noSubscriptionView.setVisibility(View.VISIBLE);
    }
  }

  private void showWhySubscriptionDialog() {
    new AlertDialog.Builder(getActivity())
        .setTitle(getString(R.string.title_dialog_why_subscription))
        .setMessage(getString(R.string.message_dialog_why_subscription))
        .setPositiveButton(android.R.string.ok, null)
        .show();
  }

  public void updateSubscriptionStatus(final PurchaseStatusResponse.State subscriptionState,
      final Date expiryDate) {
    // States not listed here leave the views unchanged.
    switch (subscriptionState) {
      // ON_HOLD and IN_GRACE fall through to the same payment-problem title and message.
      case ON_HOLD:
      case IN_GRACE:
        setActiveSubscriptionVisible(true);
        activeTitleView.setText(R.string.subscription_via_google_play_title_problem);
        activeDescriptionView.setText(R.string.subscription_via_google_play_message_fix_payment_method);
        break;
      case CANCELLED:
        // Without an expiry date, a cancelled state changes nothing.
        if (expiryDate != null) {
          setActiveSubscriptionVisible(true);

          Date now = new Date();
          // Milliseconds are divided down to whole days, truncating. Example: an expiry 60 hours
          // away is 216,000,000 ms, which gives 216,000 s, then 3,600 min, then 60 h, then 2 days.
          long daysLeft = (expiryDate.getTime() - now.getTime()) / 1000 / 60 / 60 / 24;
          // The day count is passed as the only format argument to the resource string.
          final String message = String.format(getString(R.string.subscription_via_google_play_cancelled),
              daysLeft);
          activeDescriptionView.setText(message);
        }
        break;
      case PAUSED:
        setActiveSubscriptionVisible(true);
        activeTitleView.setText(R.string.subscription_via_google_play_title_paused);
        activeDescriptionView.setText(R.string.subscription_via_google_play_message);
        break;
      default:
    }
  }

  /**
   * Called by the host. The view must already exist, because the field is set in onCreateView.
   */
  public void setWebsiteSubscriptionVisible(final boolean isVisible) {
    websiteSubscriptionView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  /**
   * Implemented by the host activity; it receives the ProductDetails of the tapped row.
   */
  public interface ProductSelectionListener {
    void onProductSelected(ProductDetails productDetails);
  }
}
