/*
 * Paints three layers, back to front: a rounded rectangle in the level's colour, a panel in the
 * background colour inset inside it, and the level's short label. The panel leaves a coloured
 * strip on the badge's left and a thin rim elsewhere. All sizes are fixed density-scaled values
 * set in the constructor. hideWidth is both the badge's width and the smallest offered width at
 * which onMeasure keeps the view. setLevel stores the level and redraws; UNKNOWN, to which null
 * maps, draws nothing.
 */
package org.pridara.duchinese.ui.views.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import org.pridara.duchinese.AppConfig;
import org.pridara.yomuyomu.R;

import app.study.StudyItem;

import static app.core.ContextExtensionsKt.colorRes;

/**
 * A rounded badge in the level's colour at the right edge, with the short level label. The view
 * measures itself to nothing when it is offered less than hideWidth.
 */
public final class LevelBadgeView extends View {
    /**
     * Starts as UNKNOWN, so nothing is drawn until setLevel receives a known level.
     */
    private StudyItem.Level level = StudyItem.Level.UNKNOWN;
    private final RectF badgeBounds = new RectF();
    private final Paint levelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Colour of the inner panel drawn over the badge, read once from resources at construction.
     */
    private final int backgroundColor;
    private final float tailOffset;
    private final float hideWidth;
    private final float badgeHeight;
    private final float cornerInset;
    private final float textInset;

    public LevelBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // On Android Q and later this stops the system's automatic dark-theme recolouring from
            // changing the level colours.
            this.setForceDarkAllowed(false);
        }

        final float density = getResources().getDisplayMetrics().density;

        levelTextPaint.setColor(colorRes(R.color.primaryTextColor, context));
        // The 16 is multiplied only by the display density, so the label size ignores the user's
        // font scale.
        levelTextPaint.setTextSize(16 * density);
        levelTextPaint.setTypeface( ResourcesCompat.getFont(context,R.font.open_sans));

        this.backgroundColor = colorRes(R.color.levelBackground, context);

        this.tailOffset = 10 * density;

        // The badge is 66 dp wide in the compact layout and 84 dp otherwise, which at density 2 is
        // 132 or 168 px.
        this.hideWidth = (AppConfig.isCompactLayout() ? 66 : 84) * density;

        this.badgeHeight = 30 * density;

        this.cornerInset = 2 * density;

        // The text is inset by the same amount as the panel's rim.
        this.textInset = this.cornerInset;
    }

    private int colorForLevel(StudyItem.Level level) {
        // LEVEL_1 to LEVEL_7 each have their own colour; any other level falls back to
        // levelDefault.
        switch (level) {
            case LEVEL_1:
                return colorRes(R.color.level1, getContext());
            case LEVEL_2:
                return colorRes(R.color.level2, getContext());
            case LEVEL_3:
                return colorRes(R.color.level3, getContext());
            case LEVEL_4:
                return colorRes(R.color.level4, getContext());
            case LEVEL_5:
                return colorRes(R.color.level5, getContext());
            case LEVEL_6:
                return colorRes(R.color.level6, getContext());
            case LEVEL_7:
                return colorRes(R.color.level7, getContext());
            default:
                return colorRes(R.color.levelDefault, getContext());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.level == StudyItem.Level.UNKNOWN) {
            return;
        }

        // Corners are rounded by a third of the height, e.g. 20 px for a 60 px badge at density 2.
        final float rounding = badgeHeight / 3f;

        badgePaint.setColor(colorForLevel(this.level));
        // The left edge is hideWidth from the right, so the badge spans exactly hideWidth and sits
        // flush with the right edge whatever width the view gets.
        final float badgeLeft = getWidth() - hideWidth;
        badgeBounds.set(
                badgeLeft,
                0,
                getWidth(),
                badgeHeight);
        canvas.drawRoundRect(badgeBounds, rounding, rounding, badgePaint);

        tailPaint.setColor(backgroundColor);
        Path tailPath = new Path();
        float roundingRatio = 0.9f;
        // The radii array gives x and y pairs for top-left, top-right, bottom-right and
        // bottom-left in that order. Only the right corners are rounded, at 90% of the outer
        // rounding. The square left edge starts tailOffset in from the badge's left, which leaves
        // a coloured band there and a cornerInset-wide rim on the other sides.
        tailPath.addRoundRect(
                badgeLeft + tailOffset,
                cornerInset,
                (getWidth() - cornerInset),
                (badgeHeight - cornerInset),
                new float[]{
                        0,
                        0,
                        rounding * roundingRatio,
                        rounding * roundingRatio,
                        rounding * roundingRatio,
                        rounding * roundingRatio,
                        0,
                        0},
                Path.Direction.CW);
        canvas.drawPath(tailPath, tailPaint);

        // At density 2 (tailOffset 20, textInset 4, text size 32, badge height 60) the label
        // starts 36 px right of the badge's left edge. Its baseline sits at (60 + 32) / 2 − 4 = 42
        // px.
        canvas.drawText(
                    level.getShortLabel(),
                    (badgeLeft + 2 * tailOffset - textInset),
                    (badgeHeight + levelTextPaint.getTextSize()) / 2f - textInset,
                    levelTextPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Whether the badge shows is decided from the offered width. A zero size takes it out of
        // the layout when it cannot fit, and, unlike GONE, it is measured again when more room
        // comes.
        if (width < hideWidth) {
            setMeasuredDimension(0, 0);
        } else {
            // Once the width fits, any earlier visibility is overridden to VISIBLE.
            setVisibility(VISIBLE);
        }
    }

    public void setLevel(StudyItem.Level level) {
        this.level = level == null ?  StudyItem.Level.UNKNOWN : level;
        invalidate();
    }
}
