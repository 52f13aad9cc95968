/*
 * Final-field model of one lesson, read from and written to JSON with Jackson. The annotated
 * constructor fills every field from the snake_case keys, and the getters write the same keys
 * back, so a lesson survives a round trip. Unknown keys are skipped. Only mFavoritedAt is mutable
 * and kept out of JSON, so callers set it after parsing. The display color comes from the level
 * label, and course membership comes from the nested course.
 */
package org.pridara.duchinese.models.json;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import app.study.Identifiable;
import app.study.StudyItem;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonLesson extends Identifiable {
    /**
     * Lesson level labels in two spellings; mLevel is stored as received and is never checked
     * against either set.
     */
    public static final String JA_LEVEL_BEGINNER1 = "Beginner I";
    public static final String JA_LEVEL_BEGINNER2 = "Beginner II";
    public static final String JA_LEVEL_BEGINNER3 = "Beginner III";
    public static final String JA_LEVEL_ELEMENTARY = "Elementary";
    public static final String JA_LEVEL_INTERMEDIATE = "Intermediate";
    public static final String JA_LEVEL_ADVANCED = "Advanced";
    public static final String JA_LEVEL_MASTER = "Master";

    public static final String LEVEL_NEWBIE = "newbie";
    public static final String LEVEL_ELEMENTARY = "elementary";
    public static final String LEVEL_INTERMEDIATE = "intermediate";
    public static final String LEVEL_UPPER_INTERMEDIATE = "upper intermediate";
    public static final String LEVEL_ADVANCED = "advanced";
    public static final String LEVEL_MASTER = "master";

    private final String mIdentifier;
    private final String mTitle;
    private final JsonCourse mCourse;
    private final int mColorId;
    private final boolean mIsNew;
    private final boolean mIsLocked;
    private final String mLargeImageUrl;
    private final String mThumbImageUrl;
    private final String mCrdUrl;
    private final String mCrdFingerprint;
    private final String mAudioUrl;
    private final String mAudioFingerprint;
    private final String mLevel;
    private final String mNote;
    private final String mSynopsis;
    private final String mAuthor;
    private final String mBlogUrl;
    private final String[] mTagList;
    private final String mTagline;
    private final Date mPublishedAt;

    private Long mFavoritedAt;

    /**
     * Jackson matches parameters by name, not by order. Missing "color", "is_new" or "locked" keys
     * arrive as 0 or false because those parameters are primitives; any other absent key leaves
     * its field null.
     */
    @JsonCreator
    public JsonLesson(
            @JsonProperty("id") String id,
            @JsonProperty("title") String title,
            @JsonProperty("color") int color,
            @JsonProperty("large_image_url") String largeImage,
            @JsonProperty("thumb_image_url") String thumbImage,
            @JsonProperty("level") String level,
            @JsonProperty("note") String note,
            @JsonProperty("is_new") boolean isNew,
            @JsonProperty("locked") boolean isLocked,
            @JsonProperty("synopsis") String synopsis,
            @JsonProperty("author") String author,
            @JsonProperty("crd_url") String crdUrl,
            @JsonProperty("crd_fingerprint") String crdFingerprint,
            @JsonProperty("audio_url") String audioUrl,
            @JsonProperty("audio_fingerprint") String audioFingerprint,
            @JsonProperty("blog_url") String blogUrl,
            @JsonProperty("tag_list") String[] tagList,
            @JsonProperty("tagline") String tagline,
            @JsonProperty("published_at") Date publishedAt,
            @JsonProperty("course") JsonCourse course
    ) {
        mIdentifier = id;
        mTitle = title;
        mColorId = color;
        mLargeImageUrl = largeImage;
        mThumbImageUrl = thumbImage;
        mLevel = level;
        mNote = note;
        mIsNew = isNew;
        mIsLocked = isLocked;
        mSynopsis = synopsis;
        mAuthor = author;
        mCrdFingerprint = crdFingerprint;
        mCrdUrl = crdUrl;
        mAudioFingerprint = audioFingerprint;
        mAudioUrl = audioUrl;
        mBlogUrl = blogUrl;
        mTagList = tagList;
        mTagline = tagline;
        mPublishedAt = publishedAt;
        mCourse = course;
    }

    /**
     * Annotated so the identifier is written back under "id", the key the constructor reads,
     * rather than under a name derived from the getter.
     */
    @Override
    @JsonProperty("id")
    public String getIdentifier() {
        return mIdentifier;
    }

    /**
     * Unannotated getters such as this one and getLevel, getNote, getSynopsis, getAuthor and
     * getCourse serialize under names derived from the getter ("title", "level" and so on), which
     * match the constructor keys.
     */
    public String getTitle() {
        return mTitle;
    }

    public JsonCourse getCourse() {
        return mCourse;
    }

    @JsonProperty("color")
    public int getColorId() {
        return mColorId;
    }

    /**
     * Ignores the stored "color" value: the color comes from the level label via
     * StudyItem.Level.fromLabel, resolved against the given context. Because it takes a parameter,
     * Jackson does not treat it as a getter.
     */
    public int getColor(Context context) {
        StudyItem.Level level = StudyItem.Level.fromLabel(mLevel);

        return level.getForegroundColor(context);
    }

    @JsonProperty("locked")
    public boolean isLocked() {
        return mIsLocked;
    }

    @JsonProperty("large_image_url")
    public String getLargeImageUrl() {
        return mLargeImageUrl;
    }

    @JsonProperty("thumb_image_url")
    public String getThumbImageUrl() {
        return mThumbImageUrl;
    }

    @JsonProperty("crd_url")
    public String getCrdUrl() {
        return mCrdUrl;
    }

    @JsonProperty("crd_fingerprint")
    public String getCrdFingerprint() {
        return mCrdFingerprint;
    }

    @JsonProperty("audio_url")
    public String getAudioUrl() {
        return mAudioUrl;
    }

    @JsonProperty("audio_fingerprint")
    public String getAudioFingerprint() {
        return mAudioFingerprint;
    }

    @JsonProperty("blog_url")
    public String getBlogUrl() {
        return mBlogUrl;
    }

    public String getLevel() {
        return mLevel;
    }

    public String getNote() {
        return mNote;
    }

    public String getSynopsis() {
        return mSynopsis;
    }

    public String getAuthor() {
        return mAuthor;
    }

    @JsonProperty("tag_list")
    public String[] getTagList() {
        return mTagList;
    }

    /**
     * Joins the tags with commas and no spaces, e.g. ["food", "travel"] gives "food,travel"; a
     * null array gives null and an empty one an empty string. With default getter detection this
     * is also written as "tags", which the constructor never reads and which is skipped on the way
     * back in.
     */
    public String getTags() {
        return (mTagList != null) ? TextUtils.join(",", mTagList) : null;
    }

    @JsonProperty("tagline")
    public String getTagline() {
        return mTagline;
    }

    @JsonProperty("published_at")
    public Date getPublishedAt() {
        return mPublishedAt;
    }

    @JsonProperty("is_new")
    public boolean isNew() {
        return mIsNew;
    }

    @JsonIgnore
    public Long getFavoritedAt() {
        return mFavoritedAt;
    }

    @JsonIgnore
    public void setFavoritedAt(Long favoritedAt) {
        mFavoritedAt = favoritedAt;
    }

    @JsonIgnore
    public boolean isMultiLessonChapter() {
        return mCourse != null && mCourse.getType() == JsonCourse.Type.MULTI_LESSON;
    }
}
