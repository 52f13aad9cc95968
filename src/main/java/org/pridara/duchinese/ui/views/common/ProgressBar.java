/*
 * Draws a horizontal pill-shaped bar in three layers: a filled track, a filled progress pill inset
 * by the padding and clipped from the left to the current fraction, and a stroked outline on top.
 * progress holds a fraction up to 1, or -1 before the first setProgress call. The first value is
 * applied at once. Later values are animated with a Rebound spring whose updates write the
 * interpolated fraction back and redraw. Each call destroys the previous spring before creating a
 * new one. Colours, stroke width and padding come from styled attributes read in the constructor.
 */
package org.pridara.duchinese.ui.views.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

import org.pridara.duchinese.AttrIds;

/**
 * Simple horizontal progress bar.
 */
public class ProgressBar extends View {
    /**
     * -1 marks that no value has been set yet; setProgress checks for a negative value to skip the
     * animation.
     */
    private float progress = -1;
    private float strokeWidth;
    private float padding;
    private Paint outlinePaint;
    private Paint progressPaint;
    private Paint trackPaint;
    private RectF progressBounds = new RectF();
    private RectF trackBounds = new RectF();
    /**
     * The running animation, kept so the next setProgress can destroy it before starting another.
     */
    private Spring spring;

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        int strokeColor;
        int progressColor;
        int trackColor;
        final TypedArray attrArray = context.getTheme().obtainStyledAttributes(attrs, AttrIds.ProgressBar, 0, 0);
        try {
            // Positions in AttrIds.ProgressBar: 0 is the track colour, 1 the outline colour, 2 the
            // outline width, 3 the progress colour and 4 the padding between outline and progress
            // pill.
            strokeColor = attrArray.getColor(1, 0);
            strokeWidth = attrArray.getDimension(2, 0f);
            progressColor = attrArray.getColor(3, 0);
            trackColor = attrArray.getColor(0, 0);
            padding = attrArray.getDimension(4, 0f);
        } finally {
            attrArray.recycle();
        }

        outlinePaint = createPaint(strokeWidth, strokeColor, false);
        // Track and progress are filled shapes, so they get no stroke width; only the outline is
        // stroked.
        progressPaint = createPaint(0, progressColor, true);
        trackPaint = createPaint(0, trackColor, true);
    }

    private Paint createPaint(float strokeWidth, int color, boolean fill) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE );
        return paint;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float halfStrokeWidth = strokeWidth / 2;
        final float progressStroke = halfStrokeWidth + padding;

        // Integer division: a 21 px tall view gives 10.
        final int halfHeight = getHeight() / 2;

        // Each corner radius is half its shape's height, so both ends are full semicircles. For
        // example, height 20 and stroke 2 give a track from 1 to 19 with radius 9, and padding 2
        // gives a progress pill from 3 to 17 with radius 7.
        trackBounds.set(
                halfStrokeWidth,
                halfStrokeWidth,
                getWidth() - halfStrokeWidth,
                getHeight() - halfStrokeWidth);
        progressBounds.set(
                progressStroke,
                progressStroke,
                getWidth() - progressStroke,
                getHeight() - progressStroke);

        canvas.drawRoundRect(
                trackBounds,
                halfHeight - halfStrokeWidth,
                halfHeight - halfStrokeWidth,
                trackPaint);
        // Save and restore scope the clip so only the progress pill is cut and the outline drawn
        // afterwards stays whole.
        canvas.save();
        // At 1 or more no clip is applied and the full pill shows. Below that, the clip's right
        // edge is the inner width times progress, pulled back by a quarter of the height. With
        // width 200, height 20, stroke 2, padding 2 and progress 0.5 this gives 3 + 0.5 × 194 − 5
        // = 95.
        if (progress < 1.0f) {
            canvas.clipRect(
                    progressStroke,
                    0,
                    progressStroke + progress * (getWidth() - 2 * progressStroke) - halfHeight / 2f,
                    getHeight());
        }
        canvas.drawRoundRect(
                progressBounds,
                halfHeight - progressStroke,
                halfHeight - progressStroke,
                progressPaint);
        canvas.restore();
        canvas.drawRoundRect(
                trackBounds,
                halfHeight - halfStrokeWidth,
                halfHeight - halfStrokeWidth,
                outlinePaint);
    }

    public void setProgress(final float value) {
        // The first value is shown directly; later changes are animated.
        if (this.progress < 0) {
            // Values are capped at 1 but not floored, so a negative first value means the next
            // call is also applied directly.
            this.progress = Math.min(1f, value);
            invalidate();
        } else {
            final ProgressBar self = this;
            final float start = this.progress;
            final float target = Math.min(1f, value);
            if (spring != null) {
                spring.destroy();
            }
            // A new spring system is created on each call. The spring's value r moves towards the
            // end value 1, so progress moves from start to target.
            Spring anim = SpringSystem.create().createSpring();
            spring = anim;
            anim.addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring animation) {
                        final float r = (float) animation.getCurrentValue();
                        // Once the stored fraction passes 1, for example when a spring overshoots
                        // near a target of 1, interpolated writes stop until the spring rests.
                        if (readProgress(self) <= 1.0f) {
                            writeProgress(self, start + (target - start) * r);
                        }
                        invalidate();
                    }

                    @Override
                    public void onSpringAtRest(Spring animation) {
                        // At rest the exact target is stored, replacing whatever value the
                        // spring's last step left.
                        writeProgress(self, target);
                    }
                });
            anim.setEndValue(1.0);
        }
    }

    private static void writeProgress(ProgressBar self, float value) {
        self.progress = value;
    }

    private static float readProgress(ProgressBar self) {
        return self.progress;
    }
}
