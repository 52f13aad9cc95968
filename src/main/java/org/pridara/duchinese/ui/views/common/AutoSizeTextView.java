package org.pridara.duchinese.ui.views.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import org.pridara.duchinese.AttrIds;

/**
 * A TextView that automatically resizes its text to fit.
 */
public class AutoSizeTextView extends TextView {
    /**
     * Lower bound of the size search, read from attribute index 0 (0 if unset). The upper bound,
     * maxTextSize, is the text size the view had when inflation finished.
     */
    private float minTextSize;
    private float maxTextSize;

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray attrArray = context.getTheme().obtainStyledAttributes(attrs, AttrIds.AutoSizeTextView, 0, 0);
        try {
            minTextSize = attrArray.getDimension(0, 0f);
        } finally {
            attrArray.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Captured once, so the size from the layout stays the upper bound even after fitTextToBox
        // has shrunk the text with setTextSize.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        fitTextToBox(getText().toString(), width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(widthMeasureSpec);
        int width = MeasureSpec.getSize(heightMeasureSpec);
        fitTextToBox(getText().toString(), height, width);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Changing the text needs a new layout pass so the text is fitted again,
        // so when we do it, we have to manually cause a layout.
        requestLayout();
    }

    /**
     * Binary search between minTextSize and maxTextSize, stopping when the range is 0.5px or less.
     * Example: 10 to 30 needs six halvings. lo always holds the largest size tried that fit, or
     * minTextSize if none did.
     */
    private void fitTextToBox(CharSequence text, int width, int height) {
        // This creates an approximation of the StaticLayout that would later be created by the
        // TextView, without actually having to render the text or box itself.

        if (width <= 0) return;

        int availableWidth = width - getPaddingLeft() - getPaddingRight();
        int availableHeight = height - getPaddingTop() - getPaddingBottom();

        float hi = maxTextSize;
        float lo = minTextSize;
        final float threshold = 0.5f;
        TextPaint paint = getPaint();

        while ((hi - lo) > threshold) {
            float currentSize = (hi + lo) / 2;
            paint.setTextSize(currentSize);
            StaticLayout layout = new StaticLayout(text, paint, availableWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            // The text fits when both its height and its line count are within the limits.
            if (layout.getHeight() > availableHeight || layout.getLineCount() > getMaxLines()) {
                hi = currentSize;
            } else {
                lo = currentSize;
            }
        }

        // Pixel units, because lo was measured with the paint in pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
        super.setText(text);
    }
}
