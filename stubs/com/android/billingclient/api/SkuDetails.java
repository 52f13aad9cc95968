// Stand-in for Google Play Billing's SkuDetails (not served here): read from the JSON a test registers.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike Play Billing's SkuDetails, this stub lacks description, original JSON and
 * subscription-period getters.
 */
public final class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }
}
