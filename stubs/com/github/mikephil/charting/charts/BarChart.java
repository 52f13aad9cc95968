// Stand-in for MPAndroidChart's BarChart (not served here): stacked bars, plainly drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class BarChart extends BarLineChartBase<BarData> {
    private static final float BAR_WIDTH = 0.85f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    float xSpace() {
        return 0.5f;
    }

    @Override
    void drawData(Canvas canvas, BarData data) {
        Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (BarDataSet set : data.getDataSets()) {
            ValueFormatter formatter = set.getValueFormatter() != null ? set.getValueFormatter() : new DefaultValueFormatter(1);
            Paint text = textPaint(null, set.getValueTextColor(), set.getValueTextSize());
            if (set.getValueTypeface() != null) {
                text.setTypeface(set.getValueTypeface());
            }
            text.setTextAlign(Paint.Align.CENTER);
            for (BarEntry e : set.getValues()) {
                float left = px(e.getX() - BAR_WIDTH / 2f);
                float right = px(e.getX() + BAR_WIDTH / 2f);
                float base = 0f;
                float[] parts = e.getYVals();
                // Parts stack in order upward from zero whatever their sign, whereas the library
                // stacks negative parts downward below zero.
                for (int i = 0; i < parts.length; i++) {
                    bar.setColor(set.getColor(i));
                    canvas.drawRect(left, py(base + parts[i]), right, py(base), bar);
                    base += parts[i];
                }
                if (set.isDrawValuesEnabled()) {
                    // Draws one label per bar from getBarLabel, where the library labels each part
                    // of a stacked entry through getBarStackedLabel.
                    canvas.drawText(formatter.getBarLabel(e), (left + right) / 2f, py(e.getY()) - dp(2f), text);
                }
            }
        }
    }

    @Override
    int stackIndex(Entry entry, float value) {
        if (!(entry instanceof BarEntry)) {
            return -1;
        }
        float[] parts = ((BarEntry) entry).getYVals();
        float top = 0f;
        for (int i = 0; i < parts.length; i++) {
            top += parts[i];
            if (value <= top) {
                return i;
            }
        }
        return parts.length - 1;
    }
}
