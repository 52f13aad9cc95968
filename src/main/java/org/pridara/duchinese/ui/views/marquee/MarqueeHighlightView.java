/*
 * Draws the word at highlightIndex fading in over 100 ms and each previously highlighted word
 * fading out over 150 ms. Grammar anchors, while grammar is enabled, go through
 * MarqueeBackgroundDrawer with the grammar color; other words draw their token bitmaps.
 * setHighlightIndex queues the old index as a HighlightFade and records the start time onDraw
 * measures from, and onDraw asks for another frame 17 ms later while any fade is still running.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import app.text.reading.Segment;
import org.pridara.duchinese.models.marquee.BaseWord;
import org.pridara.yomuyomu.R;

public class MarqueeHighlightView extends View {

    /**
     * Milliseconds from System.nanoTime truncated to int; only differences against other such
     * values are meaningful.
     */
    private int startTime;
    private List<BaseWord> marqueeWords;
    private boolean grammarEnabled = true;
    /**
     * -1 means no word is highlighted; any other value must be a valid index into marqueeWords, as
     * must every queued fade index.
     */
    private int highlightIndex = -1;
    private static class HighlightFade {
        public HighlightFade(int index) {
            this.index = index;
            this.startTime = (int) ((System.nanoTime() / 1000) / 1000);
        }
        public int index;
        public int startTime;
    }
    private List<HighlightFade> fadingHighlights = new ArrayList<>();
    private Paint plainPaint = new Paint();
    private Paint textPaint = null;
    Paint grammarFadePaint = new Paint();
    Paint grammarPaint = new Paint();

    public MarqueeHighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    private void drawBitmaps(Canvas canvas, List<Segment> tokens, Paint paint) {
        for (Segment token : tokens) {
            if (token.bitmap != null) {
                canvas.drawBitmap(token.bitmap, token.bounds.left, token.bounds.top, paint);
            }
        }
    }

    private boolean drawFadingHighlights(Canvas canvas) {
        boolean keepDrawing = false;
        for (ListIterator<HighlightFade> iter = fadingHighlights.listIterator(); iter.hasNext(); ) {
            HighlightFade fade = iter.next();
            BaseWord word = marqueeWords.get(fade.index);
            int currentTime = (int) ((System.nanoTime() / 1000) / 1000);
            int elapsedTime = currentTime - fade.startTime;
            // Fade-out duration in milliseconds
            int duration = 150;
            if (elapsedTime > duration) {
                iter.remove();
            } else {
                keepDrawing = true;
                if (word.hasVisibleGrammarId() && grammarEnabled) {
                    // Alpha falls from 255 to 0: at 60 ms it is 255 - 60*255/150 = 153, and at
                    // exactly 150 ms it is 0 and still drawn, because only elapsed times above 150
                    // remove the fade.
                    grammarFadePaint.setAlpha(255 - (elapsedTime * 255) / duration);
                    MarqueeBackgroundDrawer.INSTANCE.drawMarqueeWord(canvas, word, grammarFadePaint, textPaint, 21, true, null);
                }
                else {
                    plainPaint.setAlpha(255 - (elapsedTime * 255) / duration );
                    drawBitmaps(canvas, word.getTokens(), plainPaint);

                }
            }
        }
        return keepDrawing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean keepDrawing = false;
        if (marqueeWords != null && highlightIndex != -1) {
            BaseWord word = marqueeWords.get(highlightIndex);

            int currentTime = (int) ((System.nanoTime() / 1000) / 1000);
            int elapsedTime = currentTime - startTime;
            boolean wordIsGrammarAnchor = word.hasVisibleGrammarId();
            // Fade-in duration in milliseconds
            int duration = 100;
            // At 50 ms the alpha is 50*255/100 = 127; from 100 ms on the word is drawn at full
            // strength and no more frames are requested for it.
            if (elapsedTime < duration) {

                keepDrawing = true;
                if (wordIsGrammarAnchor && grammarEnabled) {
                    grammarFadePaint.setAlpha((elapsedTime * 255) / duration);
                    MarqueeBackgroundDrawer.INSTANCE.drawMarqueeWord(canvas, word, grammarFadePaint, textPaint, 21, true, null);
                }
                else {
                    plainPaint.setAlpha((elapsedTime * 255) / duration);
                    drawBitmaps(canvas, word.getTokens(), plainPaint);
                }
            }
            else {
                if (wordIsGrammarAnchor && grammarEnabled) {
                    MarqueeBackgroundDrawer.INSTANCE.drawMarqueeWord(canvas, word, grammarPaint, textPaint, 21, true, null);
                } else {
                    // A null paint draws the bitmaps at their own full opacity.
                    drawBitmaps(canvas, word.getTokens(), null);
                }
            }
        }
        if (marqueeWords != null) {
            keepDrawing |= drawFadingHighlights(canvas);
        }
        if (keepDrawing) {
            // About 60 frames a second while a fade is active; once all fades end, onDraw stops
            // rescheduling until the next invalidate.
            postInvalidateDelayed(17);
        }
    }

    public void setGrammarEnabled(boolean grammarEnabled) {
        this.grammarEnabled = grammarEnabled;
    }

    public void setHighlightIndex(int index) {
        // Repeating the current index is ignored so its fade-in is not restarted.
        if (index == highlightIndex) {
            return;
        }

        // The old word fades out only if there was one and the view is visible, so a hidden view
        // does not pile up fades.
        if (highlightIndex != -1 && getVisibility() == View.VISIBLE) {
            fadingHighlights.add(new HighlightFade(highlightIndex));
        }

        startTime = (int) ((System.nanoTime() / 1000) / 1000);
        highlightIndex = index;
        invalidate();
    }

    public void setMarqueeWords(List<BaseWord> words) {
        this.marqueeWords = words;
        invalidate();
    }

    /**
     * Both grammar paints take the grammarFocused color only here, so this must be called before
     * grammar anchors are drawn in that color.
     */
    public void setTextPaint(Paint paint) {
        this.textPaint = paint;
        grammarFadePaint.setColor(ContextCompat.getColor(getContext(),R.color.grammarFocused));
        grammarPaint.setColor(ContextCompat.getColor(getContext(),R.color.grammarFocused));
    }
}
