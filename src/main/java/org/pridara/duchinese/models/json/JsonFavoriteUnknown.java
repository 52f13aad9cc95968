/*
 * Fallback for unlisted document types. It keeps the shared fields but drops any "document" value,
 * because it has no field whose type could hold it.
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties("document")
public class JsonFavoriteUnknown extends JsonFavorite {
    JsonFavoriteUnknown() {
        super();
    }

    JsonFavoriteUnknown(String documentId, boolean isDeleted, Date favoritedAt, Date changedAt) {
        super(documentId, isDeleted, favoritedAt, changedAt);
    }

    @Override
    public DocumentType getDocumentType() {
        return DocumentType.UNKNOWN;
    }
}
