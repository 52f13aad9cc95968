/*
 * Model of one rating record: a document id and type, the rating value, when it was given, and a
 * deletion flag with its change time. Jackson builds it through the constructor, whose parameters
 * all carry @JsonProperty names, and the annotated getters write the same keys back.
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonRating {
    private final String mDocumentId;
    private final JsonFavorite.DocumentType mDocumentType;
    private final Date mRatedAt;
    private final int mRating;
    private final boolean mIsDeleted;
    private final Date mChangedAt;

    public JsonRating(
            @JsonProperty("document_id") String documentId,
            @JsonProperty("document_type") String documentType,
            @JsonProperty("rated_at") Date ratedAt,
            @JsonProperty("rating") int rating,
            @JsonProperty("is_deleted") boolean isDeleted,
            @JsonProperty("changed_at") Date changedAt
    ) {
        mDocumentId = documentId;
        // The raw "document_type" string is converted once here by
        // JsonFavorite.DocumentType.fromString and only the result is kept, so getDocumentType
        // returns the converted value, not the original text.
        mDocumentType = JsonFavorite.DocumentType.fromString(documentType);
        mRatedAt = ratedAt;
        // A missing "rating" or "is_deleted" key yields 0 or false, as these are primitives.
        mRating = rating;
        mIsDeleted = isDeleted;
        mChangedAt = changedAt;
    }

    @JsonProperty("document_id")
    public String getDocumentId() {
        return mDocumentId;
    }

    @JsonProperty("document_type")
    public JsonFavorite.DocumentType getDocumentType() {
        return mDocumentType;
    }

    @JsonProperty("rated_at")
    public Date getRatedAt() {
        return mRatedAt;
    }

    @JsonProperty("rating")
    public int getRating() {
        return mRating;
    }

    @JsonProperty("is_deleted")
    public boolean isDeleted() {
        return mIsDeleted;
    }

    @JsonProperty("changed_at")
    public Date getChangedAt() {
        return mChangedAt;
    }
}
