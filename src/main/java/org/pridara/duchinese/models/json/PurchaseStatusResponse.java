/*
 * Model of a subscription status reply: whether the account and the device each hold an active
 * subscription, plus the state and expiry of the store subscription. Values are fixed at
 * construction. The JSON keys appear only on the constructor, because the getters carry no
 * @JsonProperty.
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class PurchaseStatusResponse {
    /**
     * Each constant maps to the snake_case value on it. UNKNOWN replaces unrecognised values only
     * when the mapper enables READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE, and a missing key
     * leaves the state null.
     */
    public enum State {
        @JsonProperty("active")
        ACTIVE,
        @JsonProperty("cancelled")
        CANCELLED,
        @JsonProperty("in_grace")
        IN_GRACE,
        @JsonProperty("on_hold")
        ON_HOLD,
        @JsonProperty("paused")
        PAUSED,
        @JsonProperty("expired")
        EXPIRED,
        @JsonEnumDefaultValue
        UNKNOWN
    }

    /**
     * The two flags are independent, so either, both or neither may be true; a missing key reads
     * as false.
     */
    private final boolean mHasActiveAccountSubscription;
    private final boolean mHasActiveDeviceSubscription;
    private final State mGooglePlaySubscriptionState;
    private final Date mGooglePlaySubscriptionValidUntil;

    public PurchaseStatusResponse(
            @JsonProperty("active_account_subscription") boolean activeAccountSubscription,
            @JsonProperty("active_device_subscription") boolean activeDeviceSubscription,
            @JsonProperty("google_play_subscription_state") State subscriptionState,
            @JsonProperty("google_play_subscription_valid_until") Date subscriptionValidUntil
    ) {
        mHasActiveAccountSubscription = activeAccountSubscription;
        mHasActiveDeviceSubscription = activeDeviceSubscription;
        mGooglePlaySubscriptionState = subscriptionState;
        mGooglePlaySubscriptionValidUntil = subscriptionValidUntil;
    }

    public boolean hasActiveAccountSubscription() {
        return mHasActiveAccountSubscription;
    }

    public boolean hasActiveDeviceSubscription() {
        return mHasActiveDeviceSubscription;
    }

    public State getGooglePlaySubscriptionState() {
        return mGooglePlaySubscriptionState;
    }

    public Date getGooglePlaySubscriptionValidUntil() {
        return mGooglePlaySubscriptionValidUntil;
    }
}
