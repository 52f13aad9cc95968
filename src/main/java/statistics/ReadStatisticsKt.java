/*
 * Gathers statistics-screen helpers keyed by StatisticsCategory. These cover resource ids for
 * titles, colours and server data paths, total counts from ReadingStatsStore, per-level
 * thresholds, and the TimeSegment chosen for each category, kept in SharedPreferences. The public
 * get, load and save functions only delegate to private ones. buildChartItems picks a window of
 * levels around the user's word or character count and pairs each level with its threshold.
 * levelCounts turns a lesson chart point into the stack values used by the bar chart, and both
 * thresholds and level order switch on BuildToggles.isOptionC().
 */
package statistics;

import app.storage.ReadingStatsStore;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import app.study.StudyItem.Level;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.pridara.duchinese.BuildToggles;
import org.pridara.duchinese.models.json.JsonReadStatistics;
import org.pridara.duchinese.models.json.LessonChartPoint;
import org.pridara.yomuyomu.R;

public final class ReadStatisticsKt {
    /**
     * Delegates to buildLevelList: the context supplies the window sizes and the statistics supply
     * the counts.
     */
    public static final List<Pair<Level, Integer>> buildChartItems(StatisticsCategory type, Context context, JsonReadStatistics statistics) {
        return buildLevelList(type, context, statistics);
    }

    public static final int getTitleResId(StatisticsCategory category) {
        return titleResId(category);
    }

    public static final int getDataPathResId(StatisticsCategory category) {
        return dataPathResId(category);
    }

    /**
     * This getter and the other Integer getters return null for LESSON, which has no such
     * resource.
     */
    public static final Integer getColorResId(StatisticsCategory category) {
        return colorResId(category);
    }

    public static final Integer getLearnedExtraResId(StatisticsCategory category) {
        return learnedExtraResId(category);
    }

    public static final Integer getLearnedTitleResId(StatisticsCategory category) {
        return learnedTitleResId(category);
    }

    public static final Integer getFillColorResId(StatisticsCategory category) {
        return fillColorResId(category);
    }

    public static final Integer getNewReadExtraResId(StatisticsCategory category) {
        return newReadExtraResId(category);
    }

    public static final Integer getNewTitleResId(StatisticsCategory category) {
        return newTitleResId(category);
    }

    /**
     * Each call reads the statistics from the store afresh.
     */
    public static final int getTotalCount(StatisticsCategory category, ReadingStatsStore readingStatsStore) {
        return countFor(category, readingStatsStore);
    }

    /**
     * Nothing is saved when context is null.
     */
    public static final void saveSegment(StatisticsCategory category, Context context, TimeSegment segment) {
        saveTimeSegment(category, context, segment);
    }

    public static final TimeSegment loadSegment(StatisticsCategory category, Context context) {
        return loadTimeSegment(category, context);
    }

    /**
     * Splits all levels into reached ones, whose threshold is at or below the user's count, and
     * future ones, whose threshold is above it, then keeps a window around that boundary. For
     * LESSON both lists stay empty, so the first branch of the window choice applies whenever
     * maxLevelsAfter is above zero.
     */
    private static final List<Pair<Level, Integer>> buildLevelList(StatisticsCategory type, Context context, JsonReadStatistics statistics) {
        List allLevels = Level.getAllLevels();
        Collection reached = new ArrayList();
        for (Object element : allLevels) {
            Level level = (Level) element;
            boolean it = false;
            switch (type) {
                // Lessons have no thresholds, so no level counts as reached.
                case LESSON:
                    break;
                case CHARACTER:
                    it = characterThreshold(level) <= statistics.getCharacterCount();
                    break;
                case WORD:
                    it = wordThreshold(level) <= statistics.getWordCount();
                    break;
            }
            if (it) {
                reached.add(element);
            }
        }
        List reachedLevels = (List) reached;
        Collection future = new ArrayList();
        // A second pass collects the future levels; for WORD and CHARACTER each level lands in
        // exactly one of the two lists.
        for (Object element2 : allLevels) {
            Level level2 = (Level) element2;
            boolean it2 = false;
            switch (type) {
                case LESSON:
                    break;
                case CHARACTER:
                    it2 = characterThreshold(level2) > statistics.getCharacterCount();
                    break;
                case WORD:
                    it2 = wordThreshold(level2) > statistics.getWordCount();
                    break;
            }
            if (it2) {
                future.add(element2);
            }
        }
        List futureLevels = (List) future;
        // The window sizes come from integer resources, so they can differ by configuration.
        int maxLevelsAfter = context.getResources().getInteger(R.integer.chart_limit_count_more_than_current);
        int maxLevelsBefore = context.getResources().getInteger(R.integer.chart_limit_count_less_than_current);
        // Show the levels around the current count; if one side is short, fill the window from that end of the list
        Iterable displayedLevels = futureLevels.size() < maxLevelsAfter ? CollectionsKt.takeLast(allLevels, maxLevelsBefore + maxLevelsAfter) : futureLevels.size() < maxLevelsAfter || reachedLevels.size() < maxLevelsBefore ? CollectionsKt.take(allLevels, maxLevelsBefore + maxLevelsAfter) : CollectionsKt.plus((Collection<? extends Level>) CollectionsKt.takeLast(reachedLevels, maxLevelsBefore), (Iterable<? extends Level>) CollectionsKt.take(futureLevels, maxLevelsAfter));
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(displayedLevels, 10));
        Iterator it3 = displayedLevels.iterator();
        while (it3.hasNext()) {
            Object item = it3.next();
            Level it4 = (Level) item;
            int threshold;
            // Each displayed level is paired with its threshold for the category, and lessons
            // always get 0.
            switch (type) {
                case WORD:
                    threshold = wordThreshold(it4);
                    break;
                case CHARACTER:
                    threshold = characterThreshold(it4);
                    break;
                default:
                    threshold = 0;
                    break;
            }
            destination.add(TuplesKt.to(item, Integer.valueOf(threshold)));
        }
        return (List) destination;
    }

    private static final int titleResId(StatisticsCategory category) {
        switch (category) {
            case WORD:
                return R.string.statistics_chart_title_word;
            case CHARACTER:
                return R.string.statistics_chart_title_character;
            case LESSON:
                return R.string.statistics_chart_title_lesson;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Returns the string resource that holds the server path for the category's chart data.
     */
    private static final int dataPathResId(StatisticsCategory category) {
        switch (category) {
            case WORD:
                return R.string.server_statistics_word_chart_data_path;
            case CHARACTER:
                return R.string.server_statistics_character_chart_data_path;
            case LESSON:
                return R.string.server_statistics_lesson_chart_data_path;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Maps a segment to its day count, and ALL gives 0.
     */
    public static final int getSegmentDays(TimeSegment segment) {
        Intrinsics.checkNotNullParameter(segment, "<this>");
        switch (segment) {
            case MONTH:
                return 30;
            case WEEK:
                return 6;
            case ALL:
                return 0;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Words and characters share one colour, and lessons get null.
     */
    private static final Integer colorResId(StatisticsCategory category) {
        switch (category) {
            case WORD:
                return Integer.valueOf(R.color.darkBlue);
            case CHARACTER:
                return Integer.valueOf(R.color.darkBlue);
            default:
                return null;
        }
    }

    /**
     * Words and characters share one extra-text string, and lessons get null.
     */
    private static final Integer learnedExtraResId(StatisticsCategory category) {
        switch (category) {
            case WORD:
                return Integer.valueOf(R.string.statistics_view_learned_extra);
            case CHARACTER:
                return Integer.valueOf(R.string.statistics_view_learned_extra);
            default:
                return null;
        }
    }

    /**
     * Builds the bar stack for one lesson point: toSortedMap sorts the counts by Level order, they
     * are turned into floats, and the list is reversed unless option C is on. Example: counts 4, 0
     * and 2 for the first three levels give [4, 0, 2] under option C and [2, 0, 4] otherwise.
     * Levels missing from the point's map produce no value.
     */
    public static final List<Float> levelCounts(LessonChartPoint point) {
        Intrinsics.checkNotNullParameter(point, "<this>");
        Map<Level, Integer> levels = point.getLevels();
        Intrinsics.checkNotNullExpressionValue(levels, "levels");
        Map sortedLevels = MapsKt.toSortedMap(levels);
        List list = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) sortedLevels.entrySet()) {
            list.add(Float.valueOf((float) ((Number) entry.getValue()).intValue()));
        }
        if (!BuildToggles.isOptionC()) {
            return CollectionsKt.reversed(list);
        }
        return list;
    }

    /**
     * Words and characters have separate titles, and lessons get null.
     */
    private static final Integer learnedTitleResId(StatisticsCategory category) {
        switch (category) {
            case WORD:
                return Integer.valueOf(R.string.statistics_view_learned_words);
            case CHARACTER:
                return Integer.valueOf(R.string.statistics_view_learned_characters);
            default:
                return null;
        }
    }

    private static final Integer fillColorResId(StatisticsCategory category) {
        switch (category) {
            case WORD:
                return Integer.valueOf(R.color.green);
            case CHARACTER:
                return Integer.valueOf(R.color.green);
            default:
                return null;
        }
    }

    private static final Integer newReadExtraResId(StatisticsCategory category) {
        switch (category) {
            case WORD:
                return Integer.valueOf(R.string.statistics_view_new_read_extra);
            case CHARACTER:
                return Integer.valueOf(R.string.statistics_view_new_read_extra);
            default:
                return null;
        }
    }

    private static final Integer newTitleResId(StatisticsCategory category) {
        switch (category) {
            case WORD:
                return Integer.valueOf(R.string.statistics_view_new_words);
            case CHARACTER:
                return Integer.valueOf(R.string.statistics_view_new_characters);
            default:
                return null;
        }
    }

    private static final int countFor(StatisticsCategory category, ReadingStatsStore statsStore) {
        switch (category) {
            case WORD:
                return statsStore.loadStatistics().getWordCount();
            case CHARACTER:
                return statsStore.loadStatistics().getCharacterCount();
            case LESSON:
                return statsStore.loadStatistics().getLessonCount();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Word count needed to reach a level. Under option C the values rise with the level number,
     * and any level outside 1 to 6 gets 0, so it always counts as reached. Without option C the
     * values fall as the level number rises, from 250 for LEVEL_7 to 7800 for LEVEL_1.
     */
    private static final int wordThreshold(Level level) {
        boolean optionC = BuildToggles.isOptionC();
        if (optionC) {
            switch (level) {
                case LEVEL_6:
                    return 5000;
                case LEVEL_5:
                    return 2500;
                case LEVEL_4:
                    return 1200;
                case LEVEL_3:
                    return 600;
                case LEVEL_2:
                    return 300;
                case LEVEL_1:
                    return 150;
                default:
                    return 0;
            }
        }
        switch (level) {
            case LEVEL_7:
                return 250;
            case LEVEL_6:
                return 450;
            case LEVEL_5:
                return 800;
            case LEVEL_4:
                return 1500;
            case LEVEL_3:
                return 3000;
            case LEVEL_2:
                return 4700;
            case LEVEL_1:
                return 7800;
            default:
                return 0;
        }
    }

    /**
     * Uses the same scheme for characters. Example without option C: 1000 characters reaches
     * LEVEL_7 to LEVEL_4 (150 to 750), while LEVEL_3 to LEVEL_1 (1250 to 1900) stay in the future.
     */
    private static final int characterThreshold(Level level) {
        boolean optionC = BuildToggles.isOptionC();
        if (optionC) {
            switch (level) {
                case LEVEL_6:
                    return 2600;
                case LEVEL_5:
                    return 1600;
                case LEVEL_4:
                    return 1000;
                case LEVEL_3:
                    return 600;
                case LEVEL_2:
                    return 350;
                case LEVEL_1:
                    return 175;
                default:
                    return 0;
            }
        }
        switch (level) {
            case LEVEL_7:
                return 150;
            case LEVEL_6:
                return 250;
            case LEVEL_5:
                return 500;
            case LEVEL_4:
                return 750;
            case LEVEL_3:
                return 1250;
            case LEVEL_2:
                return 1500;
            case LEVEL_1:
                return 1900;
            default:
                return 0;
        }
    }

    private static final void saveTimeSegment(StatisticsCategory segment, Context context, TimeSegment timeSegment) {
        if (context != null) {
            // Stores the segment's ordinal under the category's key in private mode, writing it
            // asynchronously through apply. Reordering TimeSegment would change what stored values
            // mean.
            context.getSharedPreferences("read_statistics_time_segment", 0).edit().putInt(segmentPrefKey(segment), timeSegment.ordinal()).apply();
        }
    }

    private static final TimeSegment loadTimeSegment(StatisticsCategory segment, Context context) {
        if (context != null) {
            TimeSegment[] timeSegmentArrValues = TimeSegment.values();
            SharedPreferences sharedPreferences = context.getSharedPreferences("read_statistics_time_segment", 0);
            String segmentPrefKey = segmentPrefKey(segment);
            int ordinal = TimeSegment.ALL.ordinal();
            // Without a stored value the ALL ordinal is used; a stored number outside the enum's
            // range would make the array lookup throw.
            return timeSegmentArrValues[sharedPreferences.getInt(segmentPrefKey, ordinal)];
        }
        // A null context always yields ALL.
        return TimeSegment.ALL;
    }

    /**
     * Separate keys let each category remember its own segment.
     */
    private static final String segmentPrefKey(StatisticsCategory category) {
        switch (category) {
            case WORD:
                return "word_time_segment";
            case CHARACTER:
                return "character_time_segment";
            case LESSON:
                return "lesson_time_segment";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
