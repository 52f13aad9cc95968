/*
 * Checks the statistics chart builders against small JSON answers parsed with the app's shared
 * reader. Reading and lesson responses go through the builders to chart data sets, and the reading
 * entries then feed the month and week axis formatters. The read-statistics items are checked for
 * which three levels frame a word count. Each test builds its dates with the day helper, so every
 * point falls at local midnight within one month.
 */
package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.core.JsonSupport;
import app.study.StudyItem.Level;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.models.json.JsonReadStatistics;
import org.pridara.duchinese.models.json.LessonsChartResponse;
import org.pridara.duchinese.models.json.ReadingLineChartResponse;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import statistics.LessonChartsKt;
import statistics.MonthAxisFormatter;
import statistics.ReadStatisticsKt;
import statistics.ReadingChartsKt;
import statistics.StatisticsCategory;
import statistics.WeekAxisFormatter;

@RunWith(RobolectricTestRunner.class)
public class StatisticsRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Milliseconds for the given day of one fixed month. clear() drops the current time of day and
     * any other fields first, so two calls for the same day give the same value and each point is
     * a whole day.
     */
    private static long day(int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, dayOfMonth);
        return calendar.getTimeInMillis();
    }

    @Test
    public void axisLabelsNameTheDateOfEachPoint() throws Exception {
        ReadingLineChartResponse response = JsonSupport.getReader().forType(ReadingLineChartResponse.class).readValue(
                "{\"chart_data\":[{\"date\":" + day(5) + ",\"new\":4,\"learned\":1},{\"date\":" + day(6)
                        + ",\"new\":2,\"learned\":3}],\"new_count\":6,\"learned_count\":4}");
        List<LineDataSet> lines = ReadingChartsKt.buildReadingChart(response, context);
        assertEquals(2, lines.size());
        assertEquals(2f, lines.get(0).getValues().get(1).getY(), 0f);
        assertEquals(3f, lines.get(1).getValues().get(1).getY(), 0f);
        List<Entry> entries = lines.get(0).getValues();

        // This edition labels dates in Japanese.
        MonthAxisFormatter month = new MonthAxisFormatter(context, entries);
        // The x value is read as an index into the entries: 0 and 1 name the two days, and 2, one
        // past the end, gives an empty label.
        assertEquals("3月5日", month.getFormattedValue(0f));
        assertEquals("3月6日", month.getFormattedValue(1f));
        assertEquals("", month.getFormattedValue(2f));
        // The week formatter takes only the entries and labels each index by its weekday.
        WeekAxisFormatter week = new WeekAxisFormatter(entries);
        assertEquals("火", week.getFormattedValue(0f));
        assertEquals("水", week.getFormattedValue(1f));
    }

    @Test
    public void lessonChartsStackLevelsPerPoint() throws Exception {
        LessonsChartResponse response = JsonSupport.getReader().forType(LessonsChartResponse.class).readValue(
                "{\"chart_data\":[{\"date\":" + day(5) + ",\"Beginner I\":2,\"Elementary\":1},{\"date\":" + day(6)
                        + ",\"Beginner I\":3}]}");
        // Each bar entry stacks one value per level present on that day. The second bar sits at x
        // 1, so bars are placed by position rather than by the date value.
        List<BarDataSet> bars = LessonChartsKt.buildLessonChart(response, context);
        BarEntry first = (BarEntry) bars.get(0).getValues().get(0);
        // Level order LEVEL_4 (Elementary), LEVEL_7 (Beginner I), then reversed.
        assertArrayEquals(new float[]{2f, 1f}, first.getYVals(), 0f);
        assertEquals(1f, bars.get(0).getValues().get(1).getX(), 0f);

        // The loop sums the points of every line and keeps the largest first y. The asserts
        // therefore check totals without depending on which level each line belongs to.
        List<LineDataSet> lines = LessonChartsKt.buildLessonLevelCharts(response, context);
        assertEquals(2, lines.size());
        float top = 0;
        int points = 0;
        for (LineDataSet line : lines) {
            top = Math.max(top, line.getValues().get(0).getY());
            points += line.getEntryCount();
        }
        assertEquals(3f, top, 0f);
        assertEquals(3, points);
    }

    /**
     * Runs the word category with the given count, the other two counts zero, and keeps only the
     * level of each chart item in the order returned.
     */
    private List<Level> limits(int words) {
        List<Level> levels = new ArrayList<>();
        for (Pair<Level, Integer> item : ReadStatisticsKt.buildChartItems(StatisticsCategory.WORD, context,
                new JsonReadStatistics(words, 0, 0))) {
            levels.add(item.getFirst());
        }
        return levels;
    }

    @Test
    public void limitLinesShowTheLevelsAroundTheCount() {
        // Counts 0, 1000 and 5000 each give three adjacent levels in descending order. The window
        // moves from LEVEL_7 toward LEVEL_1 as the count grows.
        assertEquals(List.of(Level.LEVEL_7, Level.LEVEL_6, Level.LEVEL_5), limits(0));
        assertEquals(List.of(Level.LEVEL_5, Level.LEVEL_4, Level.LEVEL_3), limits(1000));
        assertEquals(List.of(Level.LEVEL_3, Level.LEVEL_2, Level.LEVEL_1), limits(5000));
    }
}
