/*
 * Models a reviewable vocabulary entry: its text, reading, meaning, level and tags, plus
 * spaced-repetition state. Subclasses supply getDisplayText. recordReview updates the ease factor,
 * interval, counters and due time from a quality score, and the due helpers turn dueTime into
 * labels such as "Due in 3 hours". The nested Level enum maps between stored indexes, text labels,
 * short labels and color resources. It uses one of two label schemes, chosen at run time by
 * BuildToggles.isChinese. StudyItemCompanion validates ContentValues and makes UUID strings, and
 * WordsContract holds the words content URI.
 */
package app.study;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.core.ContextExtensionsKt;
import app.core.TitleCaseKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.JvmStatic;

import org.json.JSONArray;
import org.json.JSONException;
import org.pridara.duchinese.BuildToggles;
import org.pridara.yomuyomu.R;

public abstract class StudyItem {
    public static final StudyItemCompanion COMPANION = new StudyItemCompanion(null);
    /**
     * Same value as WordsContract.VERSION.
     */
    public static final int DB_VERSION;
    private final int id;
    private final long addedTime;
    private float easeFactor;
    private final String extra;
    private Long lastStudied;
    private final Level level;
    private final String meaning;
    private final String reading;
    private final String source;
    private final String subtitle;
    private final String text;
    /**
     * JSON array of integer tag ids kept as text and parsed again on every getTagIds call.
     */
    private final String tagIdsJson;
    private final String hanzi;
    private final String pinyin;
    private int correctCount;
    private int reviewCount;
    /**
     * The unit is hundredths of a day, as recordReview uses it: 100 is one day and 400 is four
     * days.
     */
    private int interval;
    /**
     * Epoch milliseconds of the next review. A null value means the item was never scheduled, and
     * isDue treats that as due.
     */
    private Long dueTime;

    static {
        DB_VERSION = 8;
    }

    public abstract String getDisplayText();

    /**
     * Only text must be non-null. A null level maps to index 0, and fromIndex turns any index
     * outside 1 to 7 into UNKNOWN, so an item can never be built with NONE.
     */
    public StudyItem(int id, String text, String reading, String meaning, Integer level, String subtitle, String source, String extra, long addedTime, Long lastStudied, Long dueTime, int reviewCount, int correctCount, float easeFactor, int interval, String mimicHanzi, String mimicPinyin, String tagIdsJson) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.id = id;
        this.text = text;
        this.reading = reading;
        this.meaning = meaning;
        this.subtitle = subtitle;
        this.source = source;
        this.extra = extra;
        this.addedTime = addedTime;
        this.lastStudied = lastStudied;
        this.dueTime = dueTime;
        this.reviewCount = reviewCount;
        this.correctCount = correctCount;
        this.easeFactor = easeFactor;
        this.interval = interval;
        this.hanzi = mimicHanzi;
        this.pinyin = mimicPinyin;
        this.tagIdsJson = tagIdsJson;
        this.level = Level.COMPANION.fromIndex(level != null ? level.intValue() : 0);
    }

    @JvmStatic
    public static final boolean isValid(ContentValues values) {
        return COMPANION.isValid(values);
    }

    public final int getId() {
        return this.id;
    }

    public final String getText() {
        return this.text;
    }

    public final String getReading() {
        return this.reading;
    }

    public final String getHanzi() {
        return this.hanzi;
    }

    public final String getPinyin() {
        return this.pinyin;
    }

    public final Long getDueTime() {
        return this.dueTime;
    }

    public final void setDueTime(Long l) {
        this.dueTime = l;
    }

    public final Date getDueDate() {
        if (this.dueTime != null) {
            Long l = this.dueTime;
            Intrinsics.checkNotNull(l);
            return new Date(l.longValue());
        }
        return null;
    }

    /**
     * Turns the time left until dueDate into a rounded label. Zero or fewer minutes gives "Due
     * now" with no prefix; up to 90 minutes gives "1 hour"; up to 1380 minutes gives whole hours;
     * anything longer gives whole days. toMinutes truncates, so 59 seconds left already counts as
     * due now. Example: 150 minutes rounds 2.5 up to "3 hours", and 2000 minutes is 1.39 days,
     * which gives "1 day".
     */
    private final String formatDueIn(String prefix) {
        Date dueDate = getDueDate();
        if (dueDate == null) {
            return "-";
        }
        Date it = new Date();
        long diffMillis = dueDate.getTime() - it.getTime();
        long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diffMillis);
        if (diffMinutes <= 0) {
            return "Due now";
        }
        if (diffMinutes <= 90) {
            return prefix + "1 hour";
        }
        if (diffMinutes <= 1380) {
            return prefix + Math.round((double) diffMinutes / 60) + " hours";
        }
        long diffDays = Math.round((double) diffMinutes / 1440);
        return prefix + (diffDays == 1 ? "1 day" : String.valueOf(diffDays) + " days");
    }

    /**
     * Unprefixed form, such as "3 hours". The result is "-" when there is no due time.
     */
    public final String getDueLabel() {
        return formatDueIn("");
    }

    /**
     * Turns the "-" marker for a missing due time into "Not studied". "Due now" keeps its own
     * wording without the prefix.
     */
    public final String getDueDescription() {
        String dueIn = formatDueIn("Due in ");
        if (Intrinsics.areEqual(dueIn, "-")) {
            return "Not studied";
        }
        return dueIn;
    }

    public final float getEaseFactor() {
        return this.easeFactor;
    }

    public final void setEaseFactor(float f) {
        this.easeFactor = f;
    }

    public final int getCorrectCount() {
        return this.correctCount;
    }

    public final void setCorrectCount(int i) {
        this.correctCount = i;
    }

    public final Level getLevel() {
        return this.level;
    }

    public final String getMeaning() {
        return this.meaning;
    }

    public final long getAddedTime() {
        return this.addedTime;
    }

    /**
     * Due when dueTime is null or not later than the current clock.
     */
    public final boolean isDue() {
        Long l = this.dueTime;
        if (l != null) {
            Intrinsics.checkNotNull(l);
            if (l.longValue() > System.currentTimeMillis()) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * An item stays new until recordReview first sets lastStudied.
     */
    public final boolean isNew() {
        return this.lastStudied == null;
    }

    public final int getInterval() {
        return this.interval;
    }

    public final void setInterval(int i) {
        this.interval = i;
    }

    public final String getSource() {
        return this.source;
    }

    /**
     * A null tagIdsJson gives an empty list. Malformed JSON or a non-integer element prints the
     * error and also gives an empty list, never a partial one.
     */
    public final List<Integer> getTagIds() {
        String tagIdsJson = this.tagIdsJson;
        if (tagIdsJson == null) {
            return CollectionsKt.emptyList();
        }
        try {
            JSONArray jsonArray = new JSONArray(tagIdsJson);
            int length = jsonArray.length();
            ArrayList<Integer> tagIds = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                tagIds.add(Integer.valueOf(jsonArray.getInt(i)));
            }
            return tagIds;
        } catch (JSONException e) {
            String str = "Error during JSON deserialization: " + e.getLocalizedMessage();
            System.out.println((Object) str);
            return CollectionsKt.emptyList();
        }
    }

    public final String getExtra() {
        return this.extra;
    }

    public final Long getLastStudied() {
        return this.lastStudied;
    }

    public final void setLastStudied(Long l) {
        this.lastStudied = l;
    }

    public final int getReviewCount() {
        return this.reviewCount;
    }

    public final void setReviewCount(int i) {
        this.reviewCount = i;
    }

    /**
     * The ease factor moves by 0.1 − (5−q)(0.08 + 0.02(5−q)) and is clamped to the range 1.3 to
     * 2.5. So q=5 adds 0.1, q=4 adds 0, q=3 subtracts 0.14, and q=0 subtracts 0.8. Ease is updated
     * before the interval, so a growing interval uses the new factor.
     */
    public final void recordReview(int quality) {
        this.easeFactor = (float) Math.min(Math.max(this.easeFactor + (0.1f - ((5 - quality) * (0.08f + ((5 - quality) * 0.02f)))), 1.3d), 2.5d);
        // A score below 3 sets the interval back to 100, which is one day.
        if (quality < 3) {
            this.interval = 100;
            this.correctCount++;
        } else {
            // isDue still sees the previous dueTime at this point. A pass on a due item grows the
            // interval: from one day or less it jumps to 400, otherwise it is multiplied by the
            // ease, for example 400 × 2.5 = 1000. A pass on an item that is not yet due sets 101.
            if (isDue()) {
                if (this.interval <= 100) {
                    this.interval = 400;
                } else {
                    this.interval = (int) (this.interval * this.easeFactor);
                }
            } else {
                this.interval = 101;
            }
            this.reviewCount++;
        }
        long time = System.currentTimeMillis();
        // On the first review the item is due six hours later (21,600,000 ms), whatever interval
        // was just computed.
        if (isNew()) {
            this.dueTime = 21600000 + time;
            this.lastStudied = Long.valueOf(time);
        } else {
            // lastStudied only moves when the review was due, so early reviews keep the earlier
            // study time. The next due time takes 5 hundredths off the interval: 400 gives 395 ×
            // 864,000 = 341,280,000 ms, which is 3.95 days.
            if (isDue()) {
                this.lastStudied = Long.valueOf(time);
            }
            // interval is stored in hundredths of a day
            this.dueTime = Long.valueOf(time + ((long) (this.interval - 5) * 86400000 / 100));
        }
    }

    /**
     * The ordinal is the stored index: UNKNOWN is 0, LEVEL_1 to LEVEL_7 are 1 to 7, and NONE is 8.
     * Neither fromIndex nor the label parsers ever return NONE.
     */
    public enum Level {
        UNKNOWN,
        LEVEL_1,
        LEVEL_2,
        LEVEL_3,
        LEVEL_4,
        LEVEL_5,
        LEVEL_6,
        LEVEL_7,
        NONE;

        public static final LevelCompanion COMPANION = new LevelCompanion(null);

        @JvmStatic
        public static final List<Level> getAllLevels() {
            return COMPANION.listAll();
        }

        @JvmStatic
        public static final Level fromLabel(String title) {
            return COMPANION.fromLabel(title);
        }

        @JvmStatic
        public static final List<Level> fromLabels(List<String> list) {
            return COMPANION.fromLabels(list);
        }

        @JvmStatic
        public static final List<String> toLabels(List<? extends Level> list) {
            return COMPANION.toLabels(list);
        }

        @JvmStatic
        public static final List<String> normalizeLabels(List<String> list) {
            return COMPANION.normalizeLabels(list);
        }

        public static final class LevelCompanion {
            private LevelCompanion() {
            }

            public LevelCompanion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Inverse of the lowercase getLabel scheme, so the six labels round-trip, for example
             * "upper intermediate" to LEVEL_4. Matching is exact and case-sensitive, and anything
             * else, null included, gives UNKNOWN.
             */
            private final Level parseLowercaseLabel(String title) {
                if (title != null) {
                    switch (title) {
                        case "master":
                            return Level.LEVEL_6;
                        case "newbie":
                            return Level.LEVEL_1;
                        case "intermediate":
                            return Level.LEVEL_3;
                        case "advanced":
                            return Level.LEVEL_5;
                        case "elementary":
                            return Level.LEVEL_2;
                        case "upper intermediate":
                            return Level.LEVEL_4;
                        default:
                            break;
                    }
                }
                return Level.UNKNOWN;
            }

            /**
             * Inverse of the title-case getLabel scheme, in which LEVEL_1 is "Master" and LEVEL_7
             * is "Beginner I". Matching is case-sensitive, so "master" gives UNKNOWN here.
             */
            private final Level parseTitleLabel(String title) {
                if (title != null) {
                    switch (title) {
                        case "Beginner II":
                            return Level.LEVEL_6;
                        case "Master":
                            return Level.LEVEL_1;
                        case "Elementary":
                            return Level.LEVEL_4;
                        case "Beginner I":
                            return Level.LEVEL_7;
                        case "Intermediate":
                            return Level.LEVEL_3;
                        case "Advanced":
                            return Level.LEVEL_2;
                        case "Beginner III":
                            return Level.LEVEL_5;
                        default:
                            break;
                    }
                }
                return Level.UNKNOWN;
            }

            /**
             * The build toggle decides which of the two label schemes is parsed.
             */
            @JvmStatic
            public final Level fromLabel(String title) {
                if (BuildToggles.isChinese()) {
                    return parseLowercaseLabel(title);
                }
                return parseTitleLabel(title);
            }

            /**
             * The result is sorted by ordinal, so ["Advanced", "Master"] becomes [LEVEL_1,
             * LEVEL_2]. Unrecognised labels become UNKNOWN and sort first, and duplicates are
             * kept.
             */
            @JvmStatic
            public final List<Level> fromLabels(List<String> list) {
                Intrinsics.checkNotNullParameter(list, "levels");
                Iterable<String> labels = list;
                Collection<Level> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(labels, 10));
                for (String str : labels) {
                    destination.add(Level.COMPANION.fromLabel(str));
                }
                return CollectionsKt.sorted(destination);
            }

            /**
             * The Chinese list holds six levels in ascending order and leaves out LEVEL_7, which
             * has no label in that scheme. The other list runs from LEVEL_7 down to LEVEL_1, so
             * "Beginner I" comes first.
             */
            @JvmStatic
            public final List<Level> listAll() {
                if (BuildToggles.isChinese()) {
                    return CollectionsKt.listOf(new Level[]{Level.LEVEL_1, Level.LEVEL_2, Level.LEVEL_3, Level.LEVEL_4, Level.LEVEL_5, Level.LEVEL_6});
                }
                return CollectionsKt.listOf(new Level[]{Level.LEVEL_7, Level.LEVEL_6, Level.LEVEL_5, Level.LEVEL_4, Level.LEVEL_3, Level.LEVEL_2, Level.LEVEL_1});
            }

            @JvmStatic
            public final List<String> toLabels(List<? extends Level> list) {
                Intrinsics.checkNotNullParameter(list, "levels");
                Iterable<? extends Level> levels = list;
                ArrayList<String> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(levels, 10));
                for (Level it : levels) {
                    destination.add(it.getLocalizedLabel());
                }
                return destination;
            }

            /**
             * Goes through fromLabels and back to raw labels, so the output is sorted by level and
             * any unrecognised input comes back as "Unknown".
             */
            @JvmStatic
            public final List<String> normalizeLabels(List<String> list) {
                Intrinsics.checkNotNullParameter(list, "levels");
                Iterable<Level> levels = fromLabels(list);
                ArrayList<String> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(levels, 10));
                for (Level it : levels) {
                    destination.add(it.getLabel());
                }
                return destination;
            }

            /**
             * For 1 to 7 the index is the ordinal. 0, 8 (NONE) and anything else fall to UNKNOWN.
             */
            @JvmStatic
            public final Level fromIndex(int index) {
                switch (index) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        return Level.values()[index];
                    default:
                        return Level.UNKNOWN;
                }
            }
        }

        public final int getIndex() {
            return ordinal();
        }

        /**
         * These raw labels are the strings fromLabel parses back. In the Chinese scheme LEVEL_7,
         * UNKNOWN and NONE all give "Unknown".
         */
        public final String getLabel() {
            if (BuildToggles.isChinese()) {
                switch (this) {
                    case LEVEL_1:
                        return "newbie";
                    case LEVEL_2:
                        return "elementary";
                    case LEVEL_3:
                        return "intermediate";
                    case LEVEL_4:
                        return "upper intermediate";
                    case LEVEL_5:
                        return "advanced";
                    case LEVEL_6:
                        return "master";
                    default:
                        return "Unknown";
                }
            }
            switch (this) {
                case LEVEL_1:
                    return "Master";
                case LEVEL_2:
                    return "Advanced";
                case LEVEL_3:
                    return "Intermediate";
                case LEVEL_4:
                    return "Elementary";
                case LEVEL_5:
                    return "Beginner III";
                case LEVEL_6:
                    return "Beginner II";
                case LEVEL_7:
                    return "Beginner I";
                default:
                    return "Unknown";
            }
        }

        public final String getLocalizedLabel() {
            String label = getLabel();
            return BuildToggles.isChinese() ? TitleCaseKt.toTitleCase(label) : TitleCaseKt.capitalizeFirst(label);
        }

        public final int getColorRes() {
            switch (this) {
                case LEVEL_1:
                    return R.color.level1;
                case LEVEL_2:
                    return R.color.level2;
                case LEVEL_3:
                    return R.color.level3;
                case LEVEL_4:
                    return R.color.level4;
                case LEVEL_5:
                    return R.color.level5;
                case LEVEL_6:
                    return R.color.level6;
                case LEVEL_7:
                    return R.color.level7;
                default:
                    return R.color.levelDefault;
            }
        }

        public final int getForegroundColor(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return ContextExtensionsKt.colorRes(getColorRes(), context);
        }

        public final int getBackgroundColor(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            switch (this) {
                case LEVEL_1:
                    return ContextExtensionsKt.colorRes(R.color.level1bg, context);
                case LEVEL_2:
                    return ContextExtensionsKt.colorRes(R.color.level2bg, context);
                case LEVEL_3:
                    return ContextExtensionsKt.colorRes(R.color.level3bg, context);
                case LEVEL_4:
                    return ContextExtensionsKt.colorRes(R.color.level4bg, context);
                case LEVEL_5:
                    return ContextExtensionsKt.colorRes(R.color.level5bg, context);
                case LEVEL_6:
                    return ContextExtensionsKt.colorRes(R.color.level6bg, context);
                case LEVEL_7:
                    return ContextExtensionsKt.colorRes(R.color.level7bg, context);
                default:
                    return ContextExtensionsKt.colorRes(R.color.levelBackground, context);
            }
        }

        /**
         * Uses the ordinal directly, so LEVEL_3 gives "HSK3". In the other scheme the number is
         * capped at 5: LEVEL_1 gives "JLPT N1", while LEVEL_5 to LEVEL_7 and NONE all give "JLPT
         * N5". UNKNOWN gives "HSK0" or "JLPT N0".
         */
        public final String getShortLabel() {
            if (BuildToggles.isChinese()) {
                return "HSK" + getIndex();
            }
            return "JLPT N" + Math.min(5, getIndex());
        }
    }

    public static final class StudyItemCompanion {
        private StudyItemCompanion() {
        }

        public StudyItemCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Chinese builds also require a simplified_hanzi key; other builds need only text.
         */
        @JvmStatic
        public final boolean isValid(ContentValues values) {
            Intrinsics.checkNotNullParameter(values, "values");
            if (BuildToggles.isChinese()) {
                return values.containsKey("text") && values.containsKey("simplified_hanzi");
            }
            return values.containsKey("text");
        }

        @JvmStatic
        public final String newUuid() {
            String uuid = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
            return uuid;
        }
    }

    /**
     * Shares its version value with DB_VERSION and exposes the words path of the same provider
     * authority as CourseContract.
     */
    public static final class WordsContract implements BaseColumns {
        public static final WordsContract INSTANCE = new WordsContract();
        public static final Uri CONTENT_URI;
        public static final int VERSION = 8;

        private WordsContract() {
        }

        static {
            Uri parse = Uri.parse("content://org.pridara.yomuyomu.provider/words");
            Intrinsics.checkNotNullExpressionValue(parse, "parse(\"content://\" + DuP\u2026der.AUTHORITY + \"/words\")");
            CONTENT_URI = parse;
        }
    }
}
