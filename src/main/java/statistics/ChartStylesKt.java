/*
 * Applies the app's shared chart look to MPAndroidChart limit lines, line data sets and stacked
 * bar data sets. Each function styles the object it is given and returns that same object, so
 * calls can be chained. Fixed sizes and flags are always set, while colours, fonts and text sizes
 * come from resources and are applied only when a Context is given. styleLevelLine narrows
 * styleLineDataSet to one level's colour, and the chart builders in this package pass the data
 * sets they return through these functions.
 */
package statistics;

import android.content.Context;
import android.graphics.Typeface;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.study.StudyItem.Level;

import kotlin.collections.CollectionsKt;

import com.github.mikephil.charting.components.LimitLine;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineDataSet;

import org.pridara.yomuyomu.R;

public final class ChartStylesKt {
    public static final LimitLine styleLimitLine(LimitLine limitLine, Context context) {
        Intrinsics.checkNotNullParameter(limitLine, "<this>");
        limitLine.setLineWidth(1.0f);
        // Dash and gap are both 20 with no phase, which gives an evenly dashed line.
        limitLine.enableDashedLine(20.0f, 20.0f, 0.0f);
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        limitLine.setYOffset(2.0f);
        limitLine.setXOffset(0.0f);
        // With a null context the line keeps the library's default colours, font and text size.
        if (context != null) {
            limitLine.setTextColor(ContextCompat.getColor(context, R.color.chartLimitText));
            limitLine.setLineColor(ContextCompat.getColor(context, R.color.chartLimitLine));
            limitLine.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Regular.ttf"));
            limitLine.setTextSize(context.getResources().getInteger(R.integer.chart_limit_text_size));
        }
        return limitLine;
    }

    /**
     * lineColorRes and fillColorRes are colour resource ids resolved through ContextCompat, and
     * both are ignored when the context is null.
     */
    public static final LineDataSet styleLineDataSet(LineDataSet dataSet, Context context, int lineColorRes, int fillColorRes) {
        Intrinsics.checkNotNullParameter(dataSet, "<this>");
        dataSet.setLineWidth(2.0f);
        dataSet.setFillAlpha(255);
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);
        dataSet.setHighlightEnabled(false);
        if (context != null) {
            dataSet.setFillColor(ContextCompat.getColor(context, fillColorRes));
            dataSet.setColor(ContextCompat.getColor(context, lineColorRes));
        }
        return dataSet;
    }

    public static final LineDataSet styleLevelLine(LineDataSet dataSet, Context context, Level level) {
        Intrinsics.checkNotNullParameter(dataSet, "<this>");
        Intrinsics.checkNotNullParameter(level, "level");
        // The level's single colour serves as both line colour and fill colour.
        return styleLineDataSet(dataSet, context, level.getColorRes(), level.getColorRes());
    }

    public static final BarDataSet styleChartData(BarDataSet chartData, Context context) {
        Intrinsics.checkNotNullParameter(chartData, "<this>");
        chartData.setDrawValues(false);
        chartData.setHighlightEnabled(false);
        if (context != null) {
            // Colours and stack labels are both built from getAllLevels in the same order, so the
            // i-th colour and the i-th label describe the same stack position.
            Iterable levels = Level.getAllLevels();
            Collection colors = new ArrayList(CollectionsKt.collectionSizeOrDefault(levels, 10));
            Iterator it = levels.iterator();
            while (it.hasNext()) {
                Object item = it.next();
                Level level = (Level) item;
                colors.add(Integer.valueOf(ContextCompat.getColor(context, level.getColorRes())));
            }
            chartData.setColors((List) colors);
            Iterable levels2 = Level.getAllLevels();
            Collection labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(levels2, 10));
            Iterator it2 = levels2.iterator();
            while (it2.hasNext()) {
                Object item2 = it2.next();
                Level level2 = (Level) item2;
                labels.add(level2.getLocalizedLabel());
            }
            chartData.setStackLabels((String[]) labels.toArray(new String[0]));
        }
        return chartData;
    }
}
