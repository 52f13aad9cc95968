/*
 * Draws each token's text at its furigana position, using the silent paint for silent words and a
 * bold form of the text paint's typeface for highlighted words; newline tokens are skipped.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import app.text.reading.Segment;
import org.pridara.duchinese.models.marquee.BaseWord;

public class MarqueeTextView extends View {

    String lastText = " ";
    private List<BaseWord> marqueeWords;
    private Paint silentTextPaint;
    private Paint textPaint;
    private Typeface typeface;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.marqueeWords == null) {
            return;
        }
        for (BaseWord word : marqueeWords) {
            Paint paint = textPaint;
            // Silent words need setSilentTextPaint to have been called, all others need
            // setTextPaint.
            if (word.isSilent()) {
                paint = this.silentTextPaint;
            }
            if (word.isHighlighted()) {
                // The typeface is set on the shared paint object every frame, always built from
                // the typeface captured in setTextPaint, so the silent paint takes on that family
                // too.
                paint.setTypeface(Typeface.create(this.typeface, Typeface.BOLD));
            } else {
                paint.setTypeface(Typeface.create(this.typeface, Typeface.NORMAL));
            }
            for (Segment token : word.getTokens()) {
                if (!"\n".equals(token.text)) {
                    this.lastText = token.text;
                    canvas.drawText(this.lastText, token.furiganaPosition.x, token.furiganaPosition.y, paint);
                }
            }
        }
    }

    public void setMarqueeWords(List<BaseWord> words) {
        this.marqueeWords = words;
        invalidate();
    }

    public void setSilentTextPaint(Paint paint) {
        this.silentTextPaint = paint;
    }

    public void setTextPaint(Paint paint) {
        this.textPaint = paint;
        // Captured once as the base for the bold and normal variants, so the typefaces onDraw
        // later sets on this paint do not change the base.
        this.typeface = paint.getTypeface();
    }
}
