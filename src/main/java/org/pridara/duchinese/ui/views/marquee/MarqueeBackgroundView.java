/*
 * Draws the background band behind the marquee text. It fills the view with backgroundColor, then
 * for each word in visibleRange draws a rectangle per segment with rounded caps at its edges.
 * Height comes from the text size given to setHanziPaint, horizontal extent from each segment's
 * position and bitmap width, and MarqueeView's page width keeps right caps from crossing page
 * edges. Only the fill is drawn until setMarqueeView, setMarqueeWords and setPaint have all been
 * called.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import app.core.Version;
import app.text.reading.Segment;

import java.util.List;

import org.pridara.duchinese.models.marquee.BaseWord;

public class MarqueeBackgroundView extends View {

    /**
     * Used as a word index range: major is the first word drawn and minor the exclusive end; the
     * initial 0..0 draws no words.
     */
    private Version visibleRange = new Version(0, 0);

    private List<BaseWord> marqueeWords;
    private MarqueeView marqueeView;
    private Paint paint;

    private int backgroundColor;
    private int hanziTop, hanziBottom;
    private final int cornerRadius;
    private RectF highlightRect;

    public MarqueeBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without setWillNotDraw(false) onDraw could be skipped; disabling force dark on Q and
        // later stops the system from recoloring the band.
        setWillNotDraw(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }

        cornerRadius = dpToPx(context, 4);
    }

    /**
     * A cap is 2 * cornerRadius wide and spans the text height. onDraw centers it on a segment
     * edge by translating cornerRadius to the left.
     */
    private void updateHighlightRect() {
        highlightRect = new RectF(0, 0, 2 * cornerRadius, hanziBottom - hanziTop);
    }

    private int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (marqueeView == null || marqueeWords == null || paint == null) {
            return;
        }
        // Built lazily; until setHanziPaint runs the hanzi bounds are 0, giving a zero-height cap.
        if (highlightRect == null) {
            updateHighlightRect();
        }

        int pageWidth = marqueeView.getPageWidth();
        boolean first = true;
        // right carries the previous segment's right edge, so min(right, x) extends each segment
        // leftward to join the one before. A highlighted segment resets it and starts at its own
        // x.
        int right = Integer.MAX_VALUE;
        for (int i = visibleRange.major; i < visibleRange.minor; i++) {
            BaseWord baseWord = marqueeWords.get(i);
            for (Segment segment : baseWord.getTokens()) {
                if (!segment.isNotNewline()) {
                    continue;
                }

                boolean highlighted = segment.highlighted;
                if (highlighted) {
                    right = Integer.MAX_VALUE;
                }

                int left = Math.min(right, segment.furiganaPosition.x);
                // A segment without a bitmap ends at bounds.left.
                right = (segment.bitmap != null ? segment.bitmap.getWidth() : 0) + segment.bounds.left;
                int top = hanziTop + segment.furiganaPosition.y;
                int bottom = hanziBottom + segment.furiganaPosition.y;
                canvas.drawRect(left, top, right, bottom, paint);
                canvas.save();
                canvas.translate(left - cornerRadius, top);
                // Only the first segment drawn and highlighted ones get a rounded left cap; the
                // rest continue flush from the previous segment.
                if (highlighted || first) {
                    canvas.drawRoundRect(highlightRect, cornerRadius, cornerRadius, paint);
                }
                // Round the right edge only when it does not cross into the next page.
                int offset = (baseWord.getPosition() + 1) * pageWidth;
                // Page width 1000 and word position 2 give offset 3000; with right 2998 and radius
                // 4, 3002 exceeds it, so no right cap is drawn.
                if (right + cornerRadius <= offset) {
                    canvas.translate(right - left, 0);
                    canvas.drawRoundRect(highlightRect, cornerRadius, cornerRadius, paint);
                }
                canvas.restore();
                first = false;
            }
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidate();
    }

    public void setHanziPaint(Paint paint)
    {
        // The band runs from 0.92 of the text size above the baseline to 0.18 below: size 50 gives
        // top -46 and bottom 9, a height of 55.
        hanziTop = (int)(-0.92 * paint.getTextSize());
        hanziBottom = (int)(0.18 * paint.getTextSize());
        updateHighlightRect();
    }

    public void setMarqueeView(MarqueeView marqueeView) {
        this.marqueeView = marqueeView;
    }

    public void setMarqueeWords(List<BaseWord> marqueeWords)
    {
        this.marqueeWords = marqueeWords;
        invalidate();
    }

    public void setPaint(Paint paint)
    {
        this.paint = paint;
    }

    public void setSentenceRange(Version sentenceRange) {
        // Redraws only when the range differs from the current one.
        if (!sentenceRange.matches(visibleRange)) {
            this.visibleRange = sentenceRange;
            invalidate();
        }
    }
}
