/*
 * Introductory offer read through the annotated constructor: its type, id, discount percentage and
 * start date. Only the start date can be changed later. shouldShow and isDiscount decide by offer
 * type. getRemainingTime counts down a one-day window from the start date in whole seconds.
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class JsonIntroductoryOffer {

    private final OfferType mOfferType;
    private final String mOfferId;
    private final double mOfferPercentage;
    /**
     * Not final, unlike the other fields, so setStartDate can replace it.
     */
    private Date mStartDate;

    @JsonCreator
    public JsonIntroductoryOffer(@JsonProperty("offer_type") OfferType offerType,
                                 @JsonProperty("offer_id") String offerId,
                                 @JsonProperty("discount_percentage") double offerPercentage,
                                 @JsonProperty("start_date") Date startDate) {
        mOfferType = offerType;
        mOfferId = offerId;
        mOfferPercentage = offerPercentage;
        mStartDate = startDate;
    }

    @JsonProperty("offer_id")
    public String getOfferId() {
        return mOfferId;
    }

    @JsonProperty("discount_percentage")
    public double getOfferPercentage() {
        return mOfferPercentage;
    }

    @JsonProperty("offer_type")
    public OfferType getOfferType() {
        return mOfferType;
    }

    // Seconds left of the one-day window that starts at the start date.
    @JsonIgnore
    public long getRemainingTime() {
        if (getStartDate() == null) {
            return 0;
        }

        // Milliseconds are turned into whole seconds by integer division. A start 3600 s ago gives
        // 86400 − 3600 = 82800. A start 90000 s ago gives −3600, so the value goes negative once
        // the day is over.
        return 86400 - ((System.currentTimeMillis() - getStartDate().getTime())/1000);
    }

    @JsonProperty("start_date")
    public Date getStartDate() {
        return mStartDate;
    }

    public boolean isDiscount() {
        return getOfferType() == OfferType.DISCOUNT;
    }

    public void setStartDate(Date startDate) {
        mStartDate = startDate;
    }

    /**
     * Only NONE is excluded. If "offer_type" is absent, the type is null, and this still returns
     * true.
     */
    @JsonIgnore
    public boolean shouldShow() {
        return getOfferType() != OfferType.NONE;
    }

    @Override
    @JsonIgnore
    public String toString() {
        return "OfferType: " + getOfferType() + ", " +
                "OfferId: " + getOfferId() + ", " +
                "OfferPercentage: " + getOfferPercentage() + ", " +
                "StartDate: " + getStartDate();
    }

    public enum OfferType {
        @JsonProperty("discount")
        DISCOUNT,

        @JsonProperty("regular")
        REGULAR,

        @JsonEnumDefaultValue
        NONE
    }
}
