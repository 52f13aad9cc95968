/*
 * Draws each token's reading string at the token's position, but only for words that have a
 * leading token and are selected, and fades the whole view in or out using the system's short
 * animation time. Nothing is drawn until both a word list and a paint are set.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import app.text.reading.Segment;
import org.pridara.duchinese.models.marquee.BaseWord;

public class MarqueePinyinView extends View {

    private int animDuration;
    private List<BaseWord> marqueeWords;
    private MarqueeView marqueeView;
    private Paint paint;
    private Rect textBounds = new Rect();

    public MarqueePinyinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        setWillNotDraw(false);
    }

    /**
     * Still true while fading out, since GONE comes only at the end of that animation.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // setPaint does not call invalidate, so a paint set after the words appears only on the
        // next redraw.
        if (marqueeWords == null || paint == null) {
            return;
        }
        for (BaseWord word : marqueeWords) {
            if (word.hasLeadingToken() && word.isSelected()) {
                for (Segment token : word.getTokens()) {
                    // TextUtils.isEmpty skips both null and empty readings.
                    if (!TextUtils.isEmpty(token.reading)) {
                        canvas.drawText(token.reading, token.position.x, token.position.y, this.paint);
                    }
                }
            }
        }
    }

    public void setMarqueeView(MarqueeView marqueeView) {
        this.marqueeView = marqueeView;
    }

    public void setMarqueeWords(List<BaseWord> words) {
        this.marqueeWords = words;
        invalidate();
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            // Alpha 0 first so the view starts transparent; setListener(null) removes an earlier
            // fade-out listener that would set GONE when it ends.
            setAlpha(0);
            setVisibility(View.VISIBLE);
            animate().alpha(1F).setDuration(this.animDuration).setListener(null);
        } else {
            animate().alpha(0F).setDuration(this.animDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    setVisibility(View.GONE);
                }
            });
        }
    }
}
