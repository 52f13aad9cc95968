/*
 * Draws a circular progress indicator made of three parts: a full-circle track, a coloured arc
 * whose sweep follows a 0–1 progress value, and a centred label. The label starts as a tap prompt
 * in the tap text size. The first setProgress call switches the text paint to the progress size
 * and turns the label into a whole percentage, and reset brings back the prompt. Colours, stroke
 * width, diameter and both text sizes come from styled attributes read once in the constructor.
 * textBaseline depends on the text size, so reset and showProgressText both recompute it whenever
 * they change that size.
 */
package org.pridara.duchinese.ui.views.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import org.pridara.duchinese.AttrIds;
import org.pridara.yomuyomu.R;

public class CircularLoadingView extends View {
    private boolean indeterminate = false;
    private float progress = 0;
    private String text;
    private Rect textBounds = new Rect();
    private RectF arcBounds = new RectF();

    private final float strokeWidth;
    private final float diameter;

    private final float progressTextSize;
    private final float tapTextSize;

    private final Paint progressPaint;
    private final Paint trackPaint;
    private final Paint textPaint;

    private float textBaseline;
    private final String tapText;

    public CircularLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Clears the will-not-draw flag so onDraw is called for this view.
        setWillNotDraw(false);

        final TypedArray attrArray = context.getTheme().obtainStyledAttributes(attrs, AttrIds.CircularLoadingView, 0, 0);
        final int progressColor;
        final int trackColor;
        try {
            // The numbers are positions in the AttrIds.CircularLoadingView array; unset colours
            // and dimensions fall back to 0.
            progressColor = attrArray.getColor(2, 0);
            trackColor = attrArray.getColor(3, 0);
            strokeWidth = attrArray.getDimension(1, 0f);
            diameter = attrArray.getDimension(0, 0f);
            progressTextSize = attrArray.getDimension(5, 0f);
            tapTextSize = attrArray.getDimension(4, 0f);
        } finally {
            attrArray.recycle();
        }

        this.progressPaint = createStrokePaint(progressColor, strokeWidth);
        this.trackPaint = createStrokePaint(trackColor, strokeWidth);
        // The label takes the progress colour and starts at the tap size, to match the initial tap
        // text.
        this.textPaint = createTextPaint(progressColor, tapTextSize);
        this.textBaseline = computeTextBaseline(textPaint);

        tapText = getResources().getString(R.string.circular_loading_view_tap);
        text = tapText;
    }

    private Paint createStrokePaint(int color, float strokeWidth) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    private Paint createTextPaint(int color, float textSize) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    private float computeTextBaseline(Paint paint) {
        // Ascent is negative and descent positive, so with a typical font the sum is negative.
        // onDraw subtracts it from the height: ascent -20 and descent 5 give -15, and a 100 px
        // tall view then gets a baseline y of (100 + 15) / 2 = 57.5, which centres the glyphs
        // vertically.
        return (paint.getFontMetrics().ascent + textPaint.getFontMetrics().descent);
    }

    public void reset() {
        this.textPaint.setTextSize(tapTextSize);
        this.textBaseline = computeTextBaseline(textPaint);
        this.progress = 0;
        this.text = tapText;
        this.indeterminate = false;

        invalidate();
    }

    public void showProgressText() {
        this.textPaint.setTextSize(progressTextSize);
        this.textBaseline = computeTextBaseline(textPaint);
        // Marks the view as showing a percentage, so setProgress makes this switch only once until
        // reset clears the flag.
        this.indeterminate = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Compute the bounds for any arcs we're about to draw. They are inset by half the stroke width
        // on each side so the full widths of the strokes are contained within them.
        this.arcBounds.set(
                getWidth() * 0.5f - diameter * 0.5f + strokeWidth * 0.5f,
                getHeight() * 0.5f - diameter * 0.5f + strokeWidth * 0.5f,
                getWidth() * 0.5f + diameter * 0.5f - strokeWidth * 0.5f,
                getHeight() * 0.5f + diameter * 0.5f - strokeWidth * 0.5f);

        // The track is drawn first so the progress arc lies on top. Angle 0 is the three o'clock
        // position and sweeps run clockwise, so progress 0.25 gives a 90 degree arc ending at six
        // o'clock.
        canvas.drawArc(this.arcBounds, 0, 360, false, trackPaint);
        canvas.drawArc(this.arcBounds, 0, 360 * this.progress, false, this.progressPaint);

        this.progressPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);
        canvas.drawText(this.text,
                getWidth() * 0.5f,
                (getHeight() - this.textBaseline) * 0.5f,
                this.textPaint);
    }

    public void setProgress(float progress) {
        if (!this.indeterminate) {
            showProgressText();
        }
        // The percentage is truncated, not rounded, so 0.456 shows as 45. Progress is stored as
        // given, with no clamping.
        this.text = Integer.toString((int)(progress * 100));
        this.progress = progress;
        invalidate();
    }
}
