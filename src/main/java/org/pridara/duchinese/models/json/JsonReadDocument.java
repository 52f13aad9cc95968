/*
 * Model of a read marker for one document, carrying when it was read, a deletion flag and the time
 * of the last change. Jackson builds it from the constructor's named parameters, and the getters
 * write it back under the same keys.
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonReadDocument {
    private final String mDocumentId;
    private final boolean mIsDeleted;
    private final Date mReadAt;
    private final Date mChangedAt;

    public JsonReadDocument(
            @JsonProperty("document_id") String documentId,
            @JsonProperty("is_deleted") boolean isDeleted,
            @JsonProperty("read_at") Date readAt,
            @JsonProperty("changed_at") Date changedAt
    ) {
        mDocumentId = documentId;
        // A missing "is_deleted" key reads as false; absent dates stay null.
        mIsDeleted = isDeleted;
        mReadAt = readAt;
        mChangedAt = changedAt;
    }

    @JsonProperty("document_id")
    public String getDocumentId() {
        return mDocumentId;
    }

    @JsonProperty("is_deleted")
    public boolean isDeleted() {
        return mIsDeleted;
    }

    @JsonProperty("read_at")
    public Date getReadAt() {
        return mReadAt;
    }

    @JsonProperty("changed_at")
    public Date getChangedAt() {
        return mChangedAt;
    }
}
