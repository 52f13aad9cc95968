/*
 * Favorite that holds a lesson. Jackson fills mLesson from "document" through the field
 * annotation. Its getter is ignored so the lesson is not written twice. The no-arg constructor
 * serves Jackson, and create uses the four-argument one.
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class JsonFavoriteLesson extends JsonFavorite {

    @JsonProperty("document")
    private JsonLesson mLesson;

    JsonFavoriteLesson() {
        super();
    }

    JsonFavoriteLesson(String documentId, boolean isDeleted, Date favoritedAt, Date changedAt) {
        super(documentId, isDeleted, favoritedAt, changedAt);
    }

    @JsonIgnore
    public JsonLesson getLesson() {
        return mLesson;
    }

    @Override
    public DocumentType getDocumentType() {
        return DocumentType.LESSON;
    }
}
