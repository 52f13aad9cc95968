/*
 * Draws a highlight box behind each token of a word on a canvas and can draw the token text over
 * it. Tokens are visited in order. A token on a new baseline opens a box with rounded left
 * corners. Middle tokens extend flat up to the next token's x, and the token that ends a run
 * rounds its right corners, so the pieces on one line join into a single pill. Box height comes
 * from the text paint's size.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.ArrayList;

import kotlin.Pair;
import org.pridara.duchinese.models.marquee.BaseWord;
import app.text.reading.Segment;

public final class MarqueeBackgroundDrawer {
    public static final MarqueeBackgroundDrawer INSTANCE = new MarqueeBackgroundDrawer();

    private MarqueeBackgroundDrawer() {
    }

    // Vertical extent of the background box relative to the text baseline.
    private final Pair<Integer, Integer> getTextOffsets(Paint textPaint) {
        // With no text paint the box has zero height, so only the horizontal path is built.
        if (textPaint == null) return new Pair<Integer, Integer>(0, 0);

        // Casting to int truncates toward zero: at text size 20, top is -18 (from -18.4) and
        // bottom is 3 (from 3.6).
        int top = (int)(-textPaint.getTextSize() * 0.92);
        int bottom = (int)(textPaint.getTextSize() * 0.18);
        return new Pair<Integer, Integer>(top, bottom);
    }

    public static /* synthetic */ void drawMarqueeWord$default(MarqueeBackgroundDrawer marqueeBackgroundDrawer, Canvas canvas, BaseWord baseWord, Paint paint, Paint textPaint, float cornerRadius, boolean drawText, Integer textColor, int defaultsMask, Object marker) {
        // Bit 64 of the mask marks textColor as omitted and resets it to null, so the unchanged
        // text paint is used. The marker argument is ignored.
        if ((defaultsMask & 64) != 0) {
            textColor = null;
        }
        marqueeBackgroundDrawer.drawMarqueeWord(canvas, baseWord, paint, textPaint, cornerRadius, drawText, textColor);
    }

    public final void drawMarqueeWord(Canvas canvas, BaseWord baseWord, Paint paint, Paint textPaint, float cornerRadius, boolean drawText, Integer textColor) {
        ArrayList<Segment> tokens = baseWord.getTokens();
        if (tokens.isEmpty()) {
            return;
        }
        Pair<Integer, Integer> textOffsets = getTextOffsets(textPaint);
        int topOffset = textOffsets.getFirst().intValue();
        int bottomOffset = textOffsets.getSecond().intValue();
        // The sentinel makes the first token always count as starting a line.
        int lastYCoord = Integer.MIN_VALUE;
        int index = -1;
        for (Segment segment : tokens) {
            index++;
            String text = segment.text;
            boolean startsLine = segment.furiganaPosition.y != lastYCoord;
            lastYCoord = segment.furiganaPosition.y;
            Rect textBounds = MarqueeView.textBounds(textPaint, text);
            // The box ends here when this is the last token or the next token lies on another line.
            boolean endsRun = (tokens.size() > index + 1) ? index == tokens.size() - 1 || tokens.get(index + 1).lineIndex != segment.lineIndex : tokens.size() == 1 || index == tokens.size() - 1;
            int left = segment.furiganaPosition.x;
            int width = textBounds.width();
            int baseline = segment.furiganaPosition.y;
            int top = baseline + topOffset;
            int bottom = baseline + bottomOffset;
            Path path = new Path();
            if (startsLine) {
                // The radii come in x/y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners. A start that does not end the run rounds only its left
                // side.
                float[] radii = endsRun ? new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius} : new float[]{cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f, cornerRadius, cornerRadius};
                // A continuing box stretches to the next token's x, so there is no gap between
                // adjacent boxes.
                float right = endsRun ? segment.bounds.left + width : tokens.get(index + 1).furiganaPosition.x;
                float topF = top;
                float bottomF = bottom;
                path.addRoundRect(left, topF, right, bottomF, radii, Path.Direction.CW);
            } else if (endsRun) {
                float[] radii = new float[]{0.0f, 0.0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f};
                float right = segment.bounds.left + width;
                float topF = top;
                float bottomF = bottom;
                path.addRoundRect(left, topF, right, bottomF, radii, Path.Direction.CW);
            } else {
                // Interior tokens use a square rectangle that reaches the next token.
                path.addRect(left, top, tokens.get(index + 1).furiganaPosition.x, bottom, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
            if (drawText) {
                Paint drawPaint = textPaint;
                if (textColor != null) {
                    // Each colored token gets a copy of the paint, so the caller's textPaint keeps
                    // its own color.
                    Paint coloredPaint = new Paint(drawPaint);
                    coloredPaint.setColor(textColor.intValue());
                    drawPaint = coloredPaint;
                }
                String tokenText = segment.text;
                float textX = segment.furiganaPosition.x;
                int textY = segment.furiganaPosition.y;
                canvas.drawText(tokenText, textX, textY, drawPaint);
            }
        }
    }
}
