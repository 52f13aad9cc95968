/*
 * Course record built from JSON through the annotated constructor: titles, image URLs, levels,
 * lesson document ids, counts, a type and a "new" flag. getColor turns the first level into a
 * display color. Only mSavedAt can change after construction. It is not among the constructor
 * keys, so it round-trips under the default name "savedAt" through its getter and setter. The keys
 * "group" and "path" are skipped on read.
 */
package org.pridara.duchinese.models.json;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.pridara.yomuyomu.R;

import app.study.Identifiable;
import app.study.StudyItem;

/**
 * Skipping these keys means their presence does not break reading, and their values are discarded.
 */
@JsonIgnoreProperties({"group", "path"})
public class JsonCourse extends Identifiable {

    private static final String LEVEL_NEWBIE = "newbie";
    private static final String LEVEL_ELEMENTARY = "elementary";
    private static final String LEVEL_INTERMEDIATE = "intermediate";
    private static final String LEVEL_UPPER_INTERMEDIATE = "upper intermediate";
    private static final String LEVEL_ADVANCED = "advanced";
    private static final String LEVEL_MASTER = "master";

    private String mIdentifier;
    private String mTitle;
    private String mDescription;
    private String mLargeImageUrl;
    private String mMediumImageUrl;
    private String[] mLevels;
    private String[] mDocumentIds;
    private String mLessonsPath;
    private Type mType;
    // Primitive count, so a missing key reads as 0. The same holds for placeholder count and
    // is_new.
    private int mLessonCount;
    private int mPlaceholderCount;
    private final boolean mIsNew;
    // Stays 0 until setSavedAt is called.
    private long mSavedAt;

    @JsonCreator
    public JsonCourse(@JsonProperty("id") String identifier,
                      @JsonProperty("title") String title,
                      @JsonProperty("description") String description,
                      @JsonProperty("large_image_url") String largeImageUrl,
                      @JsonProperty("medium_image_url") String mediumImageUrl,
                      @JsonProperty("levels") String[] levels,
                      @JsonProperty("document_ids") String[] documentIds,
                      @JsonProperty("lessons_canonical_path") String lessonsPath,
                      @JsonProperty("type") Type type,
                      @JsonProperty("lesson_count") int lessonCount,
                      @JsonProperty("placeholder_count") int placeholderCount,
                      @JsonProperty("is_new") boolean isNew) {
        mIdentifier = identifier;
        mTitle = title;
        mDescription = description;
        mLargeImageUrl = largeImageUrl;
        mMediumImageUrl = mediumImageUrl;
        mLevels = levels;
        mDocumentIds = documentIds;
        mLessonsPath = lessonsPath;
        mType = type;
        mLessonCount = lessonCount;
        mPlaceholderCount = placeholderCount;
        mIsNew = isNew;
    }

    // A null or empty levels array falls back to the master color. Otherwise only the first label
    // is used. For example, ["elementary", "intermediate"] gives the color that
    // StudyItem.Level.fromLabel returns for "elementary".
    public int getColor(Context context) {
        if (getLevels() == null || getLevels().length == 0) {
            return ContextCompat.getColor(context, R.color.master);
        } else {
            return StudyItem.Level.fromLabel(getLevels()[0]).getForegroundColor(context);
        }
    }

    @JsonProperty("description")
    public String getDescription() {
        return mDescription;
    }

    @JsonProperty("document_ids")
    public String[] getDocumentIds() {
        return mDocumentIds;
    }

    @Override
    @JsonProperty("id")
    public String getIdentifier() {
        return mIdentifier;
    }

    @JsonProperty("large_image_url")
    public String getLargeImageUrl() {
        return mLargeImageUrl;
    }

    @JsonProperty("lesson_count")
    public int getLessonCount() {
        return mLessonCount;
    }

    @JsonProperty("lessons_canonical_path")
    public String getLessonsPath() {
        return mLessonsPath;
    }

    // Has no annotation, but Jackson's default naming still writes it as "levels", matching the
    // constructor key.
    public String[] getLevels() {
        return mLevels;
    }

    @JsonProperty("medium_image_url")
    public String getMediumImageUrl() {
        return mMediumImageUrl;
    }

    @JsonProperty("placeholder_count")
    public int getPlaceholderCount() {
        return mPlaceholderCount;
    }

    public long getSavedAt() {
        return mSavedAt;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    // Written as "type" by default naming, matching the constructor key. An unlisted value reads
    // as UNKNOWN only when default enum values are enabled.
    public Type getType() {
        return mType;
    }

    @JsonProperty("is_new")
    public boolean isNew() {
        return mIsNew;
    }

    public void setSavedAt(long savedAt) {
        this.mSavedAt = savedAt;
    }

    public enum Type {
        @JsonProperty("course")
        COURSE,

        @JsonProperty("multi_lesson")
        MULTI_LESSON,

        @JsonEnumDefaultValue
        UNKNOWN
    }
}
