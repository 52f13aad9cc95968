/*
 * Draws the mask bitmaps of all tokens of the words whose indexes fall in the given ranges, with
 * each Version read as major for the first index and minor for the index just past the last.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.core.Version;
import app.text.reading.Segment;
import org.pridara.duchinese.models.marquee.BaseWord;

public class MarqueeSentenceHighlightView extends View {

    private List<Version> highlightRanges = new ArrayList<>();
    private List<BaseWord> marqueeWords;

    public MarqueeSentenceHighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    private void drawBitmaps(Canvas canvas, List<Segment> segments) {
        for (Segment segment : segments) {
            if (segment.maskBitmap != null) {
                canvas.drawBitmap(segment.maskBitmap, segment.bounds.left, segment.bounds.top, null);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Version range : highlightRanges) {
            // A range with major 2 and minor 5 covers words 2, 3 and 4; minor not above major
            // covers none, and overlapping ranges draw a word twice.
            for (int j = range.major; j < range.minor; j++) {
                if (marqueeWords != null && j != -1) {
                    BaseWord word = marqueeWords.get(j);
                    drawBitmaps(canvas, word.getTokens());
                }
            }
        }
    }

    public void setHighlightIndexRanges(List<Version> ranges) {
        // Compared by identity: passing the same list object again, even after changing its
        // contents, does not redraw.
        if (ranges == this.highlightRanges) {
            return;
        }

        this.highlightRanges = ranges;
        invalidate();
    }

    public void setMarqueeWords(List<BaseWord> words) {
        this.marqueeWords = words;
        invalidate();
    }
}
