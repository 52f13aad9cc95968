// Stand-in for MPAndroidChart's LineChart (not served here): lines, fills and circles, plainly drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getLineData() {
        return getData();
    }

    @Override
    float xSpace() {
        return 0f;
    }

    @Override
    void drawData(Canvas canvas, LineData data) {
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getValues();
            if (entries.isEmpty()) {
                continue;
            }
            Path path = new Path();
            Entry previous = null;
            for (Entry e : entries) {
                if (previous == null) {
                    path.moveTo(px(e.getX()), py(e.getY()));
                } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    // Only HORIZONTAL_BEZIER curves in this stub; every other mode, including the
                    // library's cubic and stepped ones, draws straight segments.
                    float midX = (px(previous.getX()) + px(e.getX())) / 2f;
                    path.cubicTo(midX, py(previous.getY()), midX, py(e.getY()), px(e.getX()), py(e.getY()));
                } else {
                    path.lineTo(px(e.getX()), py(e.getY()));
                }
                previous = e;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(px(previous.getX()), py(yMin));
                fill.lineTo(px(entries.get(0).getX()), py(yMin));
                fill.close();
                Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setColor(set.getFillColor());
                fillPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, fillPaint);
            }
            Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
            line.setStyle(Paint.Style.STROKE);
            line.setColor(set.getColor(0));
            line.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, line);

            ValueFormatter formatter = set.getValueFormatter() != null ? set.getValueFormatter() : new DefaultValueFormatter(1);
            Paint text = textPaint(null, set.getValueTextColor(), set.getValueTextSize());
            if (set.getValueTypeface() != null) {
                text.setTypeface(set.getValueTypeface());
            }
            text.setTextAlign(Paint.Align.CENTER);
            Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                if (set.isDrawCirclesEnabled()) {
                    // Circles take the line colors and a fixed 4 dp radius here, where the library
                    // uses the set's own circle colors and radius.
                    circle.setColor(set.getColor(i));
                    canvas.drawCircle(px(e.getX()), py(e.getY()), dp(4f), circle);
                }
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(formatter.getPointLabel(e), px(e.getX()), py(e.getY()) - dp(5f), text);
                }
            }
        }
    }
}
