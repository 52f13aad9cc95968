/*
 * Favorite that holds a course. Jackson fills mDocument from "document" through the field
 * annotation. The getter is ignored so the course is not written a second time. The no-arg
 * constructor serves Jackson, and create uses the other one.
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class JsonFavoriteCourse extends JsonFavorite {

    @JsonProperty("document")
    private JsonCourse mDocument;

    JsonFavoriteCourse() {
        super();
    }

    JsonFavoriteCourse(String documentId, boolean isDeleted, Date favoritedAt, Date changedAt) {
        super(documentId, isDeleted, favoritedAt, changedAt);
    }

    @JsonIgnore
    public JsonCourse getCourse() {
        return mDocument;
    }

    @Override
    public DocumentType getDocumentType() {
        return DocumentType.COURSE;
    }
}
