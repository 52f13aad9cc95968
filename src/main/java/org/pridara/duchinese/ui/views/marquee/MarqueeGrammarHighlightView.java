/*
 * Draws a background through MarqueeBackgroundDrawer behind every word in the current list that
 * has a visible grammar id, and fades the whole view in or out over 200 ms. The list and both
 * paints arrive by setter; only setMarqueeWords requests a redraw, so paints should be set before
 * the words. The stored MarqueeView only gates drawing.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import app.core.DimensionUtils;
import org.pridara.duchinese.models.marquee.BaseWord;

public final class MarqueeGrammarHighlightView extends View {
    private final float padding;
    private Paint paint;
    private Paint hanziPaint;
    private List<? extends BaseWord> marqueeWords;
    private MarqueeView marqueeView;

    public MarqueeGrammarHighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dpToPixels = DimensionUtils.dpToPixels(4, context);
        this.padding = dpToPixels;
        setWillNotDraw(false);
        // setForceDarkAllowed exists only from API 29; turning it off keeps the system's automatic
        // dark theme from recoloring what this view draws.
        if (Build.VERSION.SDK_INT >= 29) {
            setForceDarkAllowed(false);
        }
    }

    /**
     * Stays true during a fade-out, since GONE is set only when that animation ends.
     */
    public final boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A word list and paint alone draw nothing until a MarqueeView is also set; hanziPaint may
        // still be null and is passed on as is.
        if (this.marqueeView != null && this.marqueeWords != null && this.paint != null) {
            for (BaseWord word : marqueeWords) {
                if (!word.hasVisibleGrammarId()) continue;
                // Mask 64 leaves the seventh parameter at its default value
                MarqueeBackgroundDrawer.drawMarqueeWord$default(MarqueeBackgroundDrawer.INSTANCE, canvas, word, paint, hanziPaint, padding, false, null, 64, null);
            }
        }
    }

    public final void setHanziPaint(Paint hanziPaint) {
        this.hanziPaint = hanziPaint;
    }

    public final void setMarqueeView(MarqueeView marqueeView) {
        this.marqueeView = marqueeView;
    }

    public final void setMarqueeWords(List<? extends BaseWord> words) {
        this.marqueeWords = words;
        invalidate();
    }

    public final void setPaint(Paint paint) {
        this.paint = paint;
    }

    public final void setVisible(boolean visible) {
        if (visible) {
            // Alpha goes to 0 before the view becomes visible so it starts transparent;
            // setListener(null) removes a fade-out listener that would otherwise set GONE when it
            // ends.
            setAlpha(0.0f);
            setVisibility(View.VISIBLE);
            animate().alpha(1.0f).setDuration(200L).setListener(null);
        } else {
            animate().alpha(0.0f).setDuration(200L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(View.GONE);
                }
            });
        }
    }
}
