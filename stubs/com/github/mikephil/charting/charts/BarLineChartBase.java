// Stand-in for MPAndroidChart's BarLineChartBase (not served here): axes, grid, limit lines, labels
// through the axis value formatters, the data and the marker, plainly drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean scaleEnabled = true;
    private boolean drawBorders;
    private int borderColor = Color.BLACK;

    final RectF content = new RectF();
    float xMin;
    float xMax;
    float yMin;
    float yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Stored but never read here, so this stub has no pinch or drag zoom, while the library scales
     * the chart by touch when this is enabled.
     */
    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    /** Space added on each side of the data's x range. */
    abstract float xSpace();

    abstract void drawData(Canvas canvas, T data);

    float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    Paint textPaint(ComponentBase component, int color, float sizeDp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp(sizeDp));
        if (component != null && component.getTypeface() != null) {
            paint.setTypeface(component.getTypeface());
        }
        return paint;
    }

    private static float[] ticks(AxisBase axis, float min, float max) {
        int count = axis.getLabelCount();
        List<Float> values = new ArrayList<>();
        if (axis.isForceLabelsEnabled()) {
            float step = (max - min) / (count - 1);
            for (int i = 0; i < count; i++) {
                values.add(min + i * step);
            }
        } else {
            double raw = (max - min) / count;
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double interval = magnitude;
            for (double factor : new double[]{1, 2, 5, 10}) {
                interval = factor * magnitude;
                if (interval >= raw) {
                    break;
                }
            }
            if (axis.isGranularityEnabled() && interval < axis.getGranularity()) {
                interval = axis.getGranularity();
            }
            for (double v = Math.ceil(min / interval) * interval; v <= max + interval * 1e-6; v += interval) {
                values.add((float) v);
            }
        }
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    private static String label(AxisBase axis, float[] ticks, float value) {
        ValueFormatter formatter = axis.getValueFormatter();
        if (formatter == null) {
            // Default labels get 0 decimals when ticks are 1 or more apart and 1 otherwise, while
            // the library derives the number of digits from the tick interval and can show more.
            boolean whole = ticks.length < 2 || Math.abs(ticks[1] - ticks[0]) >= 1f;
            formatter = new DefaultValueFormatter(whole ? 0 : 1);
        }
        return formatter.getAxisLabel(value, axis);
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float labelWidth(YAxis axis, float[] ticks) {
        if (!showsLabels(axis)) {
            return 0f;
        }
        Paint paint = textPaint(axis, axis.getTextColor(), axis.getTextSize());
        float width = 0f;
        for (float v : ticks) {
            width = Math.max(width, paint.measureText(label(axis, ticks, v)));
        }
        return width + dp(axis.getXOffset());
    }

    @Override
    void drawChart(Canvas canvas, T data) {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
            }
        }
        xMin -= xSpace();
        xMax += xSpace();
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        // Both y axes share the left axis's range, and no space is added above or below the data;
        // the library ranges each axis from its own settings and data and by default pads the top
        // and bottom by 10 percent.
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : data.getYMin();
        yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : data.getYMax();
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        float[] yTicks = ticks(axisLeft, yMin, yMax);
        float[] rightTicks = ticks(axisRight, yMin, yMax);
        float[] xTicks = ticks(xAxis, xMin + xSpace(), xMax - xSpace());

        Paint xPaint = textPaint(xAxis, xAxis.getTextColor(), xAxis.getTextSize());
        float xLabelHeight = showsLabels(xAxis) ? xPaint.getTextSize() + dp(xAxis.getYOffset()) : 0f;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float edge = dp(2f);
        content.set(edge + labelWidth(axisLeft, yTicks),
                edge + (xBottom ? 0f : xLabelHeight),
                getWidth() - edge - labelWidth(axisRight, rightTicks),
                getHeight() - edge - (xBottom ? xLabelHeight : 0f) - dp(getExtraBottomOffset()));

        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(dp(1f));
        if (drawBorders) {
            line.setColor(borderColor);
            canvas.drawRect(content, line);
        }
        drawGrid(canvas, xTicks, yTicks, rightTicks, line, true);
        drawData(canvas, data);
        drawGrid(canvas, xTicks, yTicks, rightTicks, line, false);
        // Only the left axis's limit lines are drawn, while the library also draws those of the
        // right axis and the x axis.
        for (LimitLine limit : axisLeft.getLimitLines()) {
            drawLimitLine(canvas, limit);
        }
        drawAxisLine(canvas, axisLeft, content.left, content.top, content.left, content.bottom, line);
        drawAxisLine(canvas, axisRight, content.right, content.top, content.right, content.bottom, line);
        float xLine = xBottom ? content.bottom : content.top;
        drawAxisLine(canvas, xAxis, content.left, xLine, content.right, xLine, line);

        drawYLabels(canvas, axisLeft, yTicks, true);
        drawYLabels(canvas, axisRight, rightTicks, false);
        if (showsLabels(xAxis)) {
            xPaint.setTextAlign(Paint.Align.CENTER);
            float y = xBottom ? content.bottom + xLabelHeight : content.top - dp(xAxis.getYOffset());
            for (float v : xTicks) {
                String text = label(xAxis, xTicks, v);
                float x = px(v);
                // Clamps every label inside the view, where the library shifts only the first and
                // last labels.
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    float half = xPaint.measureText(text) / 2f;
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                canvas.drawText(text, x, y, xPaint);
            }
        }
        drawMarker(canvas);
    }

    private void drawGrid(Canvas canvas, float[] xTicks, float[] yTicks, float[] rightTicks, Paint line,
                          boolean behindData) {
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled() && xAxis.isDrawGridLinesBehindDataEnabled() == behindData) {
            line.setColor(xAxis.getGridColor());
            for (float v : xTicks) {
                canvas.drawLine(px(v), content.top, px(v), content.bottom, line);
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (axis.isEnabled() && axis.isDrawGridLinesEnabled() && axis.isDrawGridLinesBehindDataEnabled() == behindData) {
                line.setColor(axis.getGridColor());
                for (float v : axis == axisLeft ? yTicks : rightTicks) {
                    canvas.drawLine(content.left, py(v), content.right, py(v), line);
                }
            }
        }
    }

    private void drawAxisLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2, Paint line) {
        if (axis.isEnabled() && axis.isDrawAxisLineEnabled()) {
            line.setColor(axis.getAxisLineColor());
            canvas.drawLine(x1, y1, x2, y2, line);
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float[] ticks, boolean left) {
        if (!showsLabels(axis)) {
            return;
        }
        Paint paint = textPaint(axis, axis.getTextColor(), axis.getTextSize());
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? content.left - dp(axis.getXOffset()) : content.right + dp(axis.getXOffset());
        for (float v : ticks) {
            canvas.drawText(label(axis, ticks, v), x, py(v) + paint.getTextSize() / 3f, paint);
        }
    }

    private void drawLimitLine(Canvas canvas, LimitLine limit) {
        if (!limit.isEnabled()) {
            return;
        }
        float y = py(limit.getLimit());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(limit.getLineColor());
        paint.setStrokeWidth(dp(limit.getLineWidth()));
        paint.setPathEffect(limit.getDashPathEffect());
        canvas.drawLine(content.left, y, content.right, y, paint);
        String label = limit.getLabel();
        if (label == null || label.isEmpty()) {
            return;
        }
        Paint text = textPaint(limit, limit.getTextColor(), limit.getTextSize());
        LimitLine.LimitLabelPosition position = limit.getLabelPosition();
        boolean leftSide = position == LimitLine.LimitLabelPosition.LEFT_TOP
                || position == LimitLine.LimitLabelPosition.LEFT_BOTTOM;
        boolean top = position == LimitLine.LimitLabelPosition.LEFT_TOP
                || position == LimitLine.LimitLabelPosition.RIGHT_TOP;
        text.setTextAlign(leftSide ? Paint.Align.LEFT : Paint.Align.RIGHT);
        float x = leftSide ? content.left + dp(limit.getXOffset()) : content.right - dp(limit.getXOffset());
        float textY = top ? y - dp(limit.getYOffset()) - paint.getStrokeWidth()
                : y + dp(limit.getYOffset()) + text.getTextSize();
        canvas.drawText(label, x, textY, text);
    }

    private void drawMarker(Canvas canvas) {
        MarkerView marker = getMarker();
        if (highlight == null || marker == null || !isDrawMarkersEnabled()) {
            return;
        }
        Entry entry = entryAt(highlight);
        if (entry == null) {
            return;
        }
        marker.refreshContent(entry, highlight);
        marker.draw(canvas, px(entry.getX()), py(entry.getY()));
    }

    @Override
    Highlight getHighlightByTouchPoint(float x, float y) {
        T data = getData();
        float value = xMin + (x - content.left) / content.width() * (xMax - xMin);
        List<? extends DataSet<? extends Entry>> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            if (!sets.get(i).isHighlightEnabled()) {
                continue;
            }
            for (Entry e : sets.get(i).getValues()) {
                // Takes the first entry within half an x unit of the touch, in the first set that
                // allows highlighting, while the library picks the entry nearest the touch.
                if (Math.abs(e.getX() - value) <= 0.5f) {
                    return new Highlight(e.getX(), i, stackIndex(e, yMin + (content.bottom - y) / content.height() * (yMax - yMin)));
                }
            }
        }
        return null;
    }

    /** The stack part at this value, or -1 for an entry without parts. */
    int stackIndex(Entry entry, float value) {
        return -1;
    }

    /** The entry a highlight points at, or null. */
    Entry entryAt(Highlight highlight) {
        List<? extends DataSet<? extends Entry>> sets = getData().getDataSets();
        if (highlight.getDataSetIndex() >= sets.size()) {
            return null;
        }
        for (Entry e : sets.get(highlight.getDataSetIndex()).getValues()) {
            if (e.getX() == highlight.getX()) {
                return e;
            }
        }
        return null;
    }
}
