/*
 * Builds the two filled line sets of the reading chart from a reading line chart response: one
 * from each point's new count and one from its learned count. Both walk the same chartData list,
 * so entry i of either line refers to the same point. Each x value is the list position, and the
 * point's date is kept as the entry's data.
 */
package statistics;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.pridara.duchinese.models.json.ReadingCount;
import org.pridara.duchinese.models.json.ReadingLineChartResponse;
import org.pridara.yomuyomu.R;

public final class ReadingChartsKt {
    public static final List<LineDataSet> buildReadingChart(ReadingLineChartResponse response, Context context) {
        Intrinsics.checkNotNullParameter(response, "<this>");
        Iterable iterable = response.getChartData();
        Intrinsics.checkNotNullExpressionValue(iterable, "chartData");
        Collection collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        int index = 0;
        for (Object item : iterable) {
            int nextIndex = index + 1;
            // Guards the position counter against int overflow.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            ReadingCount readingCount = (ReadingCount) item;
            // y is the point's new count, and x is its position, not its date.
            Entry countEntry = new Entry(index, readingCount.getNewCount(), readingCount.getDate());
            collection.add(countEntry);
            index = nextIndex;
        }
        // The set labels are fixed English strings, not resources.
        LineDataSet newReadingLineDataSet = new LineDataSet((List) collection, "New words");
        Iterable iterable2 = response.getChartData();
        Intrinsics.checkNotNullExpressionValue(iterable2, "chartData");
        Collection collection2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable2, 10));
        int index2 = 0;
        for (Object item2 : iterable2) {
            int nextIndex2 = index2 + 1;
            if (index2 < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            ReadingCount readingCount2 = (ReadingCount) item2;
            // The learned line reuses the same positions, so its x values line up with the new
            // line's x values.
            Entry countEntry2 = new Entry(index2, readingCount2.getLearnedCount(), readingCount2.getDate());
            collection2.add(countEntry2);
            index2 = nextIndex2;
        }
        // The new and learned lines each get their own line and fill colours, and the list holds
        // the new line first, then the learned line.
        return CollectionsKt.listOf(ChartStylesKt.styleLineDataSet(newReadingLineDataSet, context, R.color.chartNewReadLineColor, R.color.chartNewReadFillColor), ChartStylesKt.styleLineDataSet(new LineDataSet((List) collection2, "Learned words"), context, R.color.chartLearnedReadLineColor, R.color.chartLearnedReadFillColor));
    }
}
