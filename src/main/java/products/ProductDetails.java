/*
 * Wraps one store product in either of two shapes: a legacy SkuDetails, or a newer ProductDetails
 * together with one of its subscription offers. Each constructor fills one shape and leaves the
 * other null. Each getter tests skuDetails first and otherwise reads the product and offer, taking
 * all price fields from the offer's first pricing phase. The static Parser turns offer ids into
 * the product ids to query by cutting each id at its first '/' and keeping each result once.
 */
package products;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A subscription product as the store offers it: an SKU, or one offer of a product. Its id is the
 * SKU, or "product/basePlan[/offer]" (e.g. "du.subscription/p1y/introprice"); an offer's price is
 * that of its first pricing phase.
 */
public class ProductDetails {

    /**
     * The one shared Parser; ofIds goes through it.
     */
    public static final Parser parser = new Parser();

    private final SkuDetails skuDetails;
    private final com.android.billingclient.api.ProductDetails productDetails;
    /**
     * Null for an SKU-backed instance; getId, getTitle and the price getters read productDetails
     * and offerDetails unchecked once skuDetails is null, so the second constructor expects both
     * to be non-null.
     */
    private final com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails offerDetails;

    public ProductDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
        this.productDetails = null;
        this.offerDetails = null;
    }

    public ProductDetails(com.android.billingclient.api.ProductDetails productDetails,
                          com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails offerDetails) {
        this.skuDetails = null;
        this.productDetails = productDetails;
        this.offerDetails = offerDetails;
    }

    /**
     * Returns null for an offer with no phases; the callers turn that into "" or 0 rather than
     * throwing.
     */
    private com.android.billingclient.api.ProductDetails.PricingPhase firstPhase() {
        List<com.android.billingclient.api.ProductDetails.PricingPhase> phases = offerDetails.getPricingPhases().getPricingPhaseList();
        return phases.isEmpty() ? null : phases.get(0);
    }

    public String getId() {
        if (skuDetails != null) {
            return skuDetails.getSku();
        }
        // With product "du.subscription" and base plan "p1y" this gives "du.subscription/p1y".
        String id = productDetails.getProductId() + "/" + offerDetails.getBasePlanId();
        // A null offer id keeps the two-part id; offer "introprice" makes it
        // "du.subscription/p1y/introprice".
        return offerDetails.getOfferId() == null ? id : id + "/" + offerDetails.getOfferId();
    }

    public String getTitle() {
        return skuDetails != null ? skuDetails.getTitle() : productDetails.getTitle();
    }

    /** The formatted price, e.g. "$59.99". */
    public String getPrice() {
        if (skuDetails != null) {
            return skuDetails.getPrice();
        }
        com.android.billingclient.api.ProductDetails.PricingPhase phase = firstPhase();
        return phase == null ? "" : phase.getFormattedPrice();
    }

    /** The price in units of the currency, e.g. 59.99. */
    public double price() {
        if (skuDetails != null) {
            // Divides by a double so the fraction survives: 59990000 micros give 59.99, where
            // whole-number division would give 59.
            return skuDetails.getPriceAmountMicros() / 1_000_000.0;
        }
        com.android.billingclient.api.ProductDetails.PricingPhase phase = firstPhase();
        // An offer without phases reports 0, matching the "" that getPrice and getCurrencyCode
        // give it.
        return phase == null ? 0 : phase.getPriceAmountMicros() / 1_000_000.0;
    }

    public String getCurrencyCode() {
        if (skuDetails != null) {
            return skuDetails.getPriceCurrencyCode();
        }
        com.android.billingclient.api.ProductDetails.PricingPhase phase = firstPhase();
        return phase == null ? "" : phase.getPriceCurrencyCode();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public com.android.billingclient.api.ProductDetails getProductDetails() {
        return productDetails;
    }

    /**
     * Only offer-backed instances have a token; the SKU-backed ones give null.
     */
    public String getOfferToken() {
        return offerDetails != null ? offerDetails.getOfferToken() : null;
    }

    /** The store product ids to query for these offer ids. */
    public static List<String> ofIds(String... offerIds) {
        return parser.parseProductIds(offerIds);
    }

    public static final class Parser {

        public String[] parseOfferIds(String[] ids) {
            // Returns a new array with the same ids, so writing into the result leaves the
            // caller's array unchanged.
            return Arrays.copyOf(ids, ids.length);
        }

        /** The part of each offer id before its first '/', each once, in order. */
        public List<String> parseProductIds(String[] ids) {
            List<String> productIds = new ArrayList<>();
            for (String id : ids) {
                // For the id "du.subscription/p1y/introprice" the slash falls at 15, so the
                // product id is "du.subscription"; an id with no slash is kept whole.
                int slash = id.indexOf('/');
                String productId = slash < 0 ? id : id.substring(0, slash);
                // An id that starts with '/' yields an empty product id and is skipped. Repeats
                // are dropped, so ["a/x", "a/y", "b"] gives ["a", "b"] in first-seen order.
                if (!productId.isEmpty() && !productIds.contains(productId)) {
                    productIds.add(productId);
                }
            }
            return productIds;
        }
    }
}
