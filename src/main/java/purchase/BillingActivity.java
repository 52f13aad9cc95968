package purchase;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;

import java.util.List;

import app.billing.BillingManager;
import billing.BaseBillingManager;
import products.ProductDetails;

/**
 * Base of the screens that sell subscriptions: connects to the store, loads products, starts
 * purchases and hands every change of the current purchase to the subclass.
 */
public abstract class BillingActivity extends AppCompatActivity {

    private BillingManager billingManager;

    protected abstract void onPurchaseUpdated();

    /** Called once the store connection is settled; false when the store cannot be used. */
    protected abstract void onBillingChecked(boolean supported);

    protected abstract void onUpPressed();

    private BillingManager billingManager() {
        if (billingManager == null) {
            billingManager = new BillingManager(this);
            billingManager.setListener((result, purchases) -> {
                // A new purchase is stored and verified through the purchase query.
                if (result.getResponseCode() == 0) {
                    billingManager.queryPurchases(this::onPurchaseUpdated);
                }
                onPurchaseUpdated();
            });
        }
        return billingManager;
    }

    protected void checkBilling() {
        billingManager().connect(isReady -> {
            if (isReady) {
                billingManager.queryPurchases(this::onPurchaseUpdated);
            }
            onBillingChecked(isReady);
        });
    }

    /** Whether the store offers product details, which subscription offers need. */
    protected boolean isBillingSupported() {
        return billingManager().isReady();
    }

    protected void queryProducts(BaseBillingManager.ProductsListener listener, List<String> productIds) {
        billingManager().loadSkuDetails(listener, productIds);
    }

    protected void startPurchase(ProductDetails product) {
        billingManager().launchBillingFlow(this, product);
    }

    protected Purchase getPurchase() {
        return billingManager().getCurrentPurchase();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onUpPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
