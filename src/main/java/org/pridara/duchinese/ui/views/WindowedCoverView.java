/*
 * Darkens the whole view with a translucent black fill but leaves a rounded hole over the window
 * rectangle. setWindowRect stores the rectangle and asks for a redraw. onDraw then rebuilds a
 * single path from the view bounds plus the window, and the even-odd fill leaves their overlap
 * undrawn.
 */
package org.pridara.duchinese.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims everything except a window, used to set off the held word while its menu is open. The
 * window is given in this view's coordinates.
 */
public class WindowedCoverView extends View {
    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path coverPath = new Path();
    private final Rect windowRect = new Rect();

    public WindowedCoverView(Context context) {
        this(context, null);
    }

    public WindowedCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 102 of 255 gives black at about 40% opacity.
        coverPaint.setColor(Color.argb(102, 0, 0, 0));
    }

    public void setWindowRect(Rect rect) {
        // Copies the values, so later changes to the caller's Rect do not move the window.
        windowRect.set(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        coverPath.reset();
        // Under even-odd, points inside both shapes are crossed twice and count as outside, so the
        // window stays clear; with an empty window the whole view is dimmed.
        coverPath.setFillType(Path.FillType.EVEN_ODD);
        coverPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!windowRect.isEmpty()) {
            // A 4 dp corner radius, e.g. 8 px at density 2.
            float radius = getResources().getDisplayMetrics().density * 4;
            coverPath.addRoundRect(new RectF(windowRect), radius, radius, Path.Direction.CW);
        }
        canvas.drawPath(coverPath, coverPaint);
    }
}
