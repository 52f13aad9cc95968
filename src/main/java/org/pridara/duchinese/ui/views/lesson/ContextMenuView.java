package org.pridara.duchinese.ui.views.lesson;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.ui.BubbleButton;
import app.ui.ContextMenuBubbleDrawable;

/**
 * Word menu shown above a held word: save, dictionary and, when the word has grammar, grammar.
 * It takes no touches itself; the reading screen forwards the held pointer to onTouchMoved and
 * onTouchEnded, in this view's parent coordinates, and releasing over a bubble picks it.
 */
public class ContextMenuView extends View {

    public interface ContextMenuListener {
        void onDictionaryRequested();

        void onSaveClicked(boolean alreadySaved);

        void onEditRequested();
    }

    private final List<BubbleButton> buttons = new ArrayList<>();
    private final List<ContextMenuBubbleDrawable> bubbles = new ArrayList<>();
    private final int bubbleWidth;
    private final int bubbleHeight;
    private final int spacing;
    private ContextMenuListener listener;
    private boolean wordSaved;
    private boolean hasGrammar;
    private int selectedIndex = -1;

    public ContextMenuView(Context context) {
        this(context, null);
    }

    public ContextMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubbleWidth = dp(140);
        bubbleHeight = dp(40);
        spacing = dp(6);
        rebuild();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setListener(ContextMenuListener listener) {
        this.listener = listener;
    }

    public void setWordSaved(boolean wordSaved) {
        this.wordSaved = wordSaved;
        rebuild();
    }

    public void setHasGrammar(boolean hasGrammar) {
        this.hasGrammar = hasGrammar;
        rebuild();
    }

    private void rebuild() {
        buttons.clear();
        bubbles.clear();
        buttons.add(BubbleButton.SAVE);
        buttons.add(BubbleButton.INFO);
        if (hasGrammar) {
            buttons.add(BubbleButton.GRAMMAR);
        }
        for (BubbleButton button : buttons) {
            ContextMenuBubbleDrawable bubble = new ContextMenuBubbleDrawable(getContext(), button);
            // The save bubble shows its saved label and icon through the hovered flag.
            bubble.setHovered(button == BubbleButton.SAVE && wordSaved);
            bubbles.add(bubble);
        }
        selectedIndex = -1;
        requestLayout();
        invalidate();
    }

    /**
     * Places the menu centred above the point (given in the parent's coordinates), kept inside the
     * parent's width. It stays above even on the first line: the reading screen takes a slide
     * downwards as a move along the line, which would select another word.
     */
    public void setPosition(Point point) {
        int height = getMenuHeight();
        float x = point.x - bubbleWidth / 2f;
        float y = point.y - height - spacing;
        if (getParent() instanceof ViewGroup) {
            int parentWidth = ((ViewGroup) getParent()).getWidth();
            x = Math.max(0, Math.min(x, parentWidth - bubbleWidth));
        }
        setTranslationX(x - getLeft());
        setTranslationY(y - getTop());
        setSelectedIndex(-1);
    }

    public void onTouchMoved(Point point) {
        setSelectedIndex(findBubble(point));
    }

    public void onTouchEnded(Point point) {
        int index = findBubble(point);
        setSelectedIndex(-1);
        if (index == -1 || listener == null) return;

        switch (buttons.get(index)) {
            case SAVE:
                listener.onSaveClicked(wordSaved);
                break;
            case INFO:
                listener.onEditRequested();
                break;
            case GRAMMAR:
                listener.onDictionaryRequested();
                break;
        }
    }

    private int findBubble(Point point) {
        int localX = (int) (point.x - getX());
        int localY = (int) (point.y - getY());
        for (int i = 0; i < bubbles.size(); i++) {
            if (bubbleBounds(i).contains(localX, localY)) {
                return i;
            }
        }
        return -1;
    }

    private void setSelectedIndex(int index) {
        if (selectedIndex == index) return;
        selectedIndex = index;
        for (int i = 0; i < bubbles.size(); i++) {
            bubbles.get(i).setSelected(i == index);
            bubbles.get(i).setProgress(i == index ? 1f : 0f);
        }
        invalidate();
    }

    private Rect bubbleBounds(int index) {
        int top = index * (bubbleHeight + spacing);
        return new Rect(0, top, bubbleWidth, top + bubbleHeight);
    }

    private int getMenuHeight() {
        return bubbles.size() * bubbleHeight + Math.max(0, bubbles.size() - 1) * spacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bubbleWidth, getMenuHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < bubbles.size(); i++) {
            Rect bounds = bubbleBounds(i);
            ContextMenuBubbleDrawable bubble = bubbles.get(i);
            // The bubble draws from (0, 0) at its own size, so the canvas is moved to its slot.
            bubble.setBounds(0, 0, bounds.width(), bounds.height());
            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            bubble.draw(canvas);
            canvas.restore();
        }
    }
}
