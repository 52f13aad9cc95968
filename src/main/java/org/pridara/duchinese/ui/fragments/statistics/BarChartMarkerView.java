/*
 * Chart marker that shows the whole-number value of the highlighted stacked bar segment, and hides
 * itself when that value is below one. refreshContent writes the count into the text view and draw
 * parses it back, so draw relies on refreshContent having run first.
 */
package org.pridara.duchinese.ui.fragments.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import org.pridara.yomuyomu.R;

final class BarChartMarkerView extends MarkerView {
    private TextView countText;

    public BarChartMarkerView(Context context, BarChart chart) {
        this(context);
        setChartView(chart);

        countText = findViewById(R.id.count_text);

        // Centres the marker horizontally on the touch point and raises it by its own height plus
        // 5 pixels.
        setOffset(-getWidth() * 0.5f, -(float) getHeight() - 5f);
    }

    public BarChartMarkerView(Context context) {
        super(context, R.layout.bar_chart_marker_view);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        final var se = e instanceof BarEntry ? (BarEntry)e : null;
        final var index = highlight != null ? highlight.getStackIndex() : null;
        int count;
        if (se != null && index != null && index < se.getYVals().length) {
            // The float is truncated, so a segment of 2.7 shows 2 and one of 0.5 shows 0, which
            // draw then suppresses.
            count = (int)se.getYVals()[index];
        } else {
            count = 0;
        }
        countText.setText(String.valueOf(count));

        super.refreshContent(e, highlight);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // Don't draw the marker when the count is < 1
        final var count = Integer.parseInt(countText.getText().toString());
        if (count > 0) {
            super.draw(canvas, posX, posY);
        }
    }
}
