/*
 * Base type for favorite entries, chosen by "document_type". The course and lesson subclasses
 * carry the favorited document, and other values fall back to JsonFavoriteUnknown. The shared
 * fields are bound through their field annotations. The matching getters are ignored so those
 * values are not written again under getter names. create builds an entry without its document,
 * and the enum converts the type to and from its string form.
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Date;

@JsonSubTypes({
        @JsonSubTypes.Type(name = JsonFavorite.TYPE_COURSE, value = JsonFavoriteCourse.class),
        @JsonSubTypes.Type(name = JsonFavorite.TYPE_LESSON, value = JsonFavoriteLesson.class),
})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "document_type", defaultImpl = JsonFavoriteUnknown.class)
public abstract class JsonFavorite {

    public static final String TYPE_COURSE = "course";
    public static final String TYPE_LESSON = "lesson";

    @JsonProperty("document_id")
    private String mDocumentId;

    @JsonProperty("is_deleted")
    private boolean mIsDeleted;

    @JsonProperty("favorited_at")
    private Date mFavoritedAt;

    @JsonProperty("changed_at")
    private Date mChangedAt;

    JsonFavorite() {
    }

    JsonFavorite(String documentId, boolean isDeleted, Date favoritedAt, Date changedAt) {
        mDocumentId = documentId;
        mIsDeleted = isDeleted;
        mFavoritedAt = favoritedAt;
        mChangedAt = changedAt;
    }

    // Switching on a null type throws NullPointerException. The document stays null, so
    // create(LESSON, id, ...) returns a JsonFavoriteLesson whose getLesson() is null.
    public static JsonFavorite create(DocumentType type, String documentId, boolean isDeleted, Date favoritedAt, Date changedAt) {
        JsonFavorite instance = null;

        switch (type) {
            case LESSON:
                instance = new JsonFavoriteLesson(documentId, isDeleted, favoritedAt, changedAt);
                break;

            case COURSE:
                instance = new JsonFavoriteCourse(documentId, isDeleted, favoritedAt, changedAt);
                break;

            case UNKNOWN:
                instance = new JsonFavoriteUnknown(documentId, isDeleted, favoritedAt, changedAt);
                break;
        }

        return instance;
    }

    @JsonProperty("document_type")
    public abstract DocumentType getDocumentType();


    // Ignored only under the getter's name. The value is still written as "changed_at" through the
    // field annotation.
    @JsonIgnore
    public Date getChangedAt() {
        return mChangedAt;
    }

    @JsonIgnore
    public String getDocumentId() {
        return mDocumentId;
    }

    @JsonIgnore
    public Date getFavoritedAt() {
        return mFavoritedAt;
    }

    @JsonIgnore
    public boolean isDeleted() {
        return mIsDeleted;
    }

    public enum DocumentType {
        @JsonProperty(JsonFavorite.TYPE_COURSE)
        COURSE,

        @JsonProperty(JsonFavorite.TYPE_LESSON)
        LESSON,

        @JsonEnumDefaultValue
        UNKNOWN;


        /**
         * Needs an exact, case-sensitive match, so "Course" or null gives UNKNOWN.
         */
        public static DocumentType fromString(String type) {
            if (JsonFavorite.TYPE_COURSE.equals(type)) {
                return COURSE;
            } else if (JsonFavorite.TYPE_LESSON.equals(type)) {
                return LESSON;
            } else {
                return UNKNOWN;
            }
        }

        /**
         * UNKNOWN gives null, and fromString(null) gives UNKNOWN, so converting any of the three
         * constants to a string and back returns the same constant.
         */
        public String getString() {
            switch (this){
                case LESSON:
                    return TYPE_LESSON;
                case COURSE:
                    return TYPE_COURSE;
                case UNKNOWN:
                default:
                    return null;
            }
        }
    }
}
