/*
 * Draws a thin horizontal bar under the tokens of every word whose level is not UNKNOWN, tinted
 * with that level's color. The bar is one gradient bitmap built in the constructor, stretched into
 * each token's rectangle and tinted through a color filter that setPaintColor replaces per word.
 * setHanziPaint sets how far below the furigana position the bar sits, and setVisible fades the
 * view using the system's short animation time.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import app.study.StudyItem;
import app.text.reading.Segment;
import org.pridara.duchinese.models.marquee.BaseWord;

public class MarqueeLevelHintsView extends View {

    private final int animDuration;
    private int barHeight;
    private int barInset;
    private final Paint paint;
    private Bitmap gradientBitmap;
    private Rect bounds = new Rect();
    private List<BaseWord> marqueeWords;
    private MarqueeView marqueeView;
    private int offsetY;

    public MarqueeLevelHintsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        setWillNotDraw(false);
        // 3 dp and 1 dp truncated to whole pixels: at density 2.0 the bar is 6 px tall and inset 2
        // px at each side of a token.
        barHeight = (int) (3.0f * context.getResources().getDisplayMetrics().density);
        barInset = (int) (1.0f * context.getResources().getDisplayMetrics().density);
        paint = new Paint();
        // Must follow the barHeight assignment, since Bitmap.createBitmap rejects a height of 0.
        gradientBitmap = createGradientBitmap();
    }

    private Bitmap createGradientBitmap() {
        Bitmap map = Bitmap.createBitmap(1, barHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas bitmapCanvas = new Canvas(map);
        // Vertical alpha ramp: transparent at the top, opaque white at 40 percent of the height,
        // transparent again at the bottom; one pixel wide because drawBitmap stretches it to each
        // bar's width.
        paint.setShader(new LinearGradient(0, 0, 0, barHeight,
                new int[]{Color.TRANSPARENT, Color.WHITE, Color.TRANSPARENT},
                new float[]{0, 0.4f, 1f},
                Shader.TileMode.CLAMP));
        bitmapCanvas.drawRect(new RectF(0, 0, 1, barHeight), paint);
        return map;
    }

    private void setPaintColor(StudyItem.Level level) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        int color = level.getForegroundColor(context);
        // SRC_IN keeps the bitmap's alpha ramp but replaces its white with the level color.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (marqueeView == null || marqueeWords == null || paint == null) {
            return;
        }
        for (int i = 0; i < marqueeWords.size(); i++) {
            BaseWord word = marqueeWords.get(i);
            if (word.getLevel() == StudyItem.Level.UNKNOWN) {
                continue;
            }
            setPaintColor(word.getLevel());
            int endOfPreviousWordPosition = Integer.MAX_VALUE;
            for (Segment token : word.getTokens()) {
                if (token.highlighted) {
                    // A highlighted token drops the link to the previous token, so its bar starts
                    // at its own inset left edge.
                    endOfPreviousWordPosition = Integer.MAX_VALUE;
                }
                // Joins bars within a word: with inset 2, a token at 100 with a 40 px bitmap spans
                // 102 to 138, and the next token at 140 starts at min(138, 142) = 138, leaving no
                // gap; the MAX_VALUE start lets the first token use its own edge.
                int startX = Math.min(endOfPreviousWordPosition, token.bounds.left + barInset);
                int endX = token.bounds.left + (token.bitmap != null ? token.bitmap.getWidth() : 0)
                        - barInset;
                endOfPreviousWordPosition = endX;
                int y = token.furiganaPosition.y + offsetY;
                bounds.set(startX, y, endX, y + barHeight);
                canvas.drawBitmap(gradientBitmap, null, bounds, paint);
            }
        }
    }

    public void setHanziPaint(Paint hanziPaint) {
        // A quarter of the hanzi text size, e.g. 10 px for 40 px text; until this is called the
        // bars sit right on the furigana position.
        offsetY = (int) (0.25 * hanziPaint.getTextSize());
    }

    public void setMarqueeView(MarqueeView marqueeView) {
        this.marqueeView = marqueeView;
    }

    public void setMarqueeWords(List<BaseWord> words) {
        this.marqueeWords = words;
        invalidate();
    }

    public void setVisible(boolean visible) {
        if (visible) {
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
