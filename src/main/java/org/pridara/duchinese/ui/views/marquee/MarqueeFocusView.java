/*
 * Draws the one focused word from marqueeWords. It uses the grammar colour when the word has a
 * visible grammar id and grammar is enabled, and the focus highlight colour otherwise, with the
 * drawing itself done by MarqueeBackgroundDrawer. Nothing is drawn until a word list is set and
 * the index is not -1. Setting the index or the list redraws the view; the grammar flag and text
 * paint take effect only at the next redraw.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import app.core.ContextExtensionsKt;

import org.pridara.duchinese.models.marquee.BaseWord;
import org.pridara.yomuyomu.R;

public final class MarqueeFocusView extends View {

    private List<? extends BaseWord> marqueeWords;
    private Paint textPaint;

    private final int textColor;
    private final Paint highlightPaint;
    private final Paint grammarPaint;
    private final String tag;
    private int highlightIndex;
    private boolean grammarEnabled;

    public MarqueeFocusView(Context context, AttributeSet attr) {
        super(context, attr);
        this.grammarEnabled = true;

        // Force-dark exists from Android 10 on; turning it off keeps the system's dark mode from
        // recolouring these fixed colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }

        Context contextFromView = getContext();
        textColor = ContextExtensionsKt.colorRes(R.color.primaryTextColor, contextFromView);

        Paint prePaint = new Paint();
        prePaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.highlightFocused));
        highlightPaint = prePaint;

        Paint grammarPaint = new Paint();
        grammarPaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.grammarFocused));
        this.grammarPaint = grammarPaint;

        tag = "MarqueeFocusView";
        highlightIndex = -1;
    }

    @Override
    protected void onDraw(Canvas c) {
        List<? extends BaseWord> list = marqueeWords;
        // Index -1 means no focused word, so the view stays blank.
        if (list == null || highlightIndex == -1) {
            return;
        }

        BaseWord word = list.get(highlightIndex);

        Paint boxPaint;
        // The grammar colour needs both the word's visible grammar id and the enabled flag.
        boolean showGrammar = word.hasVisibleGrammarId() && grammarEnabled;
        if (showGrammar) {
            boxPaint = this.grammarPaint;
        } else {
            boxPaint = this.highlightPaint;
        }

        MarqueeBackgroundDrawer.INSTANCE.drawMarqueeWord(c, word, boxPaint, textPaint, 21.0f, true, textColor);
    }

    /**
     * Does not invalidate, so the change shows at the next draw.
     */
    public final void setGrammarEnabled(boolean enabled) {
        grammarEnabled = enabled;
    }

    public final void setHighlightIndex(int index) {
        // An unchanged index returns early without a redraw.
        if (index == highlightIndex) {
            return;
        }
        highlightIndex = index;
        invalidate();
    }

    public final void setMarqueeWords(List<? extends BaseWord> marqueeWords) {
        this.marqueeWords = marqueeWords;
        invalidate();
    }

    public final void setTextPaint(Paint paint) {
        this.textPaint = paint;
    }
}
