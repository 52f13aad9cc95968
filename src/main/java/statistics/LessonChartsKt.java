/*
 * Turns a lessons chart response into chart data sets. One builder makes a single stacked bar set
 * with a bar for each chart point, split by level. The other makes one filled line per level,
 * whose heights add up across the levels. In both, each x value is the point's position in the
 * response list and each entry keeps the point's date as its data, so the x axis runs by order,
 * not by date. Both builders pass their sets to ChartStylesKt for styling before returning them.
 */
package statistics;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.study.StudyItem.Level;

import kotlin.collections.CollectionsKt;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.pridara.duchinese.models.json.LessonChartPoint;
import org.pridara.duchinese.models.json.LessonsChartResponse;

public final class LessonChartsKt {

    public static final List<BarDataSet> buildLessonChart(LessonsChartResponse response, Context context) {
        Intrinsics.checkNotNullParameter(response, "<this>");
        Iterable iterable = response.getChartData();
        Intrinsics.checkNotNullExpressionValue(iterable, "chartData");
        Collection collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        int index = 0;
        for (Object item : iterable) {
            // The index check guards the position counter against int overflow on very long
            // inputs.
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            LessonChartPoint lessonChartData = (LessonChartPoint) item;
            Intrinsics.checkNotNullExpressionValue(lessonChartData, "element");
            // levelCounts gives one float for each level present in the point, in the level order
            // chosen by the build toggle, and these floats become the bar's stack.
            List<Float> counts = ReadStatisticsKt.levelCounts(lessonChartData);
            float[] fArray = CollectionsKt.toFloatArray(counts);
            Date date = lessonChartData.getDate();
            BarEntry stackedEntry = new BarEntry(index, fArray, date);
            collection.add(stackedEntry);
            index = nextIndex;
        }
        BarDataSet chart = new BarDataSet((List) collection, "Lessons");
        // The single set is styled with per-level colours and stack labels, then wrapped in a
        // one-item list.
        return CollectionsKt.listOf(ChartStylesKt.styleChartData(chart, context));
    }

    public static final List<LineDataSet> buildLessonLevelCharts(LessonsChartResponse response, Context context) {
        Intrinsics.checkNotNullParameter(response, "<this>");
        Map map = new LinkedHashMap();
        List<LessonChartPoint> chartData = response.getChartData();
        Intrinsics.checkNotNullExpressionValue(chartData, "chartData");
        int index = 0;
        for (LessonChartPoint lessonData : chartData) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            Map<Level, Integer> levels = lessonData.getLevels();
            Intrinsics.checkNotNullExpressionValue(levels, "element.levels");
            // Running total across levels, so each level's line sits on top of the previous ones
            int total = 0;
            for (Map.Entry<Level, Integer> entry : levels.entrySet()) {
                Level level = entry.getKey();
                Integer count = entry.getValue();
                Intrinsics.checkNotNullExpressionValue(count, "count");
                total += count.intValue();
                Intrinsics.checkNotNullExpressionValue(level, "level");
                // Lines are grouped by level in a LinkedHashMap, so the lines follow the order in
                // which levels are first met across the points.
                List entries = (List) map.get(level);
                if (entries == null) {
                    entries = new ArrayList();
                    map.put(level, entries);
                }
                // Example: a point with counts 2 and then 3 for two levels gives entries at y 2
                // and y 5 for the same x.
                entries.add(new Entry(index, total, lessonData.getDate()));
            }
            index = nextIndex;
        }
        // A level missing from some points gets fewer entries, because entries are only added for
        // levels present in each point's map.
        Collection destination = new ArrayList(map.size());
        for (Object item : map.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            Level level = (Level) entry.getKey();
            List list = (List) entry.getValue();
            destination.add(ChartStylesKt.styleLevelLine(new LineDataSet(list, level.getLocalizedLabel()), context, level));
        }
        // The list is reversed, so the level met first in the data comes last.
        return CollectionsKt.reversed(destination);
    }
}
