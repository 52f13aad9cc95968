/*
 * Model of a promotional banner read from JSON: title texts, an image, a link that may be
 * external, a campaign type and a set of offer ids. Jackson builds it through the private
 * annotated constructor, and unknown keys are skipped.
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Promotion {
    /**
     * "android" maps to ANDROID. NONE replaces any other value only when the mapper enables
     * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE; otherwise an unknown value fails parsing. A
     * missing key leaves the type null.
     */
    public enum CampaignType {
        @JsonProperty("android")
        ANDROID,
        @JsonEnumDefaultValue
        NONE
    }

    private final String mId;
    private final String mTitle;
    private final String mSubtitle;
    private final String mLinkUrl;
    private final boolean mIsExternal;
    private final String mLargeImageUrl;
    private final CampaignType mCampaignType;
    private final String[] mAndroidCampaignOfferIds;

    @JsonCreator
    private Promotion(
            @JsonProperty("id") String id,
            @JsonProperty("title") String title,
            @JsonProperty("subtitle") String subtitle,
            @JsonProperty("link_url") String linkUrl,
            @JsonProperty("is_external") boolean isExternal,
            @JsonProperty("large_image_url") String largeImageUrl,
            @JsonProperty("campaign_type") CampaignType campaignType,
            @JsonProperty("android_campaign_offer_ids") String[] androidCampaignOfferIds
    ) {
        mId = id;
        mTitle = title;
        mSubtitle = subtitle;
        mLinkUrl = linkUrl;
        mIsExternal = isExternal;
        mLargeImageUrl = largeImageUrl;
        mCampaignType = campaignType;
        mAndroidCampaignOfferIds = androidCampaignOfferIds;
    }

    /**
     * Returns the stored array reference, or null when the key was absent, so changes a caller
     * makes to it affect this promotion.
     */
    @JsonProperty("android_campaign_offer_ids")
    public String[] getAndroidCampaignOfferIds() {
        return mAndroidCampaignOfferIds;
    }

    @JsonProperty("campaign_type")
    public CampaignType getCampaignType() {
        return mCampaignType;
    }

    /**
     * Unannotated getters serialize as "id", "title" and "subtitle", which match the constructor
     * keys.
     */
    public String getId() {
        return mId;
    }

    @JsonProperty("large_image_url")
    public String getLargeImageUrl() {
        return mLargeImageUrl;
    }

    @JsonProperty("link_url")
    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("is_external")
    public boolean isExternal() {
        return mIsExternal;
    }
}
