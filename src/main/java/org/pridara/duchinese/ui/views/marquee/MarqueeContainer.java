/*
 * Hosts the paged text view and the end-of-lesson panel. It turns touches into word-level events
 * for a ContainerListener and scrolls sideways one page width at a time. Touch x values are
 * shifted by currentPage times the page width, so hit-testing runs in the text view's full
 * unscrolled space, and lastTouch keeps that shifted point for toScreenPoint. Page-count changes
 * from the text view are passed to the listener and move the panel onto the last page, below its
 * last text line. Both children are bound in onFinishInflate, so any method reaching them needs
 * inflation to have finished.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

import java.util.List;

import app.core.Version;
import app.study.MarqueeDocument;

import org.pridara.duchinese.util.FontFace;
import org.pridara.yomuyomu.R;

public class MarqueeContainer extends FrameLayout implements MarqueeView.MarqueeViewListener, MarqueeFinishedLessonView.FinishedLessonListener {
    /**
     * Receives word-level touch events, flings, page-count changes and the panel's button actions;
     * onTouchEvent ignores touches while no listener is set.
     */
    public interface ContainerListener {
        void onTouchStarted(int characterIndex, int line);

        void onTouchMoved(int characterIndex, Point position, int line, boolean isChangingLines);

        void onTouchEnded(boolean cancelled, int characterIndex, Point position);

        /**
         * Gets true when the fling's horizontal velocity is negative.
         */
        void onFling2(boolean leftToRight);

        void onPageChanged(int numPages);

        void onMenuRequested();

        void onAudioRequested();

        void onFinishedLessonRequested();
    }

    /**
     * Called after a smooth scroll started by goToPage finishes, once the pending-animation count
     * drops back to zero.
     */
    public interface ScrollEndListener {
        void onScrollFinished();
    }

    /**
     * Point of the last touch event in content coordinates, with the page offset already added to
     * x; the next event compares against it and toScreenPoint reads it.
     */
    private Point lastTouch = new Point();
    /**
     * Last index passed to marqueeView, so repeated equal values skip the call; -1 until the first
     * change.
     */
    private int highlightIndex = -1;
    private int currentPage = 0;
    /**
     * Number of smooth scrolls started and not yet reported back, shared by every animateScrollTo
     * call so that overlapping page turns report one finish.
     */
    private int pendingAnimations = 0;
    /**
     * Y of the word under the gesture's first touch, or -1 when no gesture is under way; it
     * anchors a sideways drag to its starting line.
     */
    private float touchDownY = -1;
    private GestureDetectorCompat gestureDetector;

    private MarqueeView marqueeView;
    private MarqueeFinishedLessonView finishedLessonView;

    private ContainerListener listener;

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent ev) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float speedX = Math.abs(velocityX);
            // Only horizontal speed counts and vertical speed is ignored; GestureDetector reports
            // velocity in pixels per second, so slower swipes fall through and return false.
            if (speedX > 800) {
                if (listener != null) listener.onFling2(velocityX < 0);
                return true;
            }

            return false;
        }
    }

    // Constructor
    public MarqueeContainer(Context c, AttributeSet attr) {
        super(c, attr);
        gestureDetector = new GestureDetectorCompat(c, new MarqueeContainer.GestureListener());
    }

    private float computeTouchY(int position, int line) {
        return marqueeView.getWordY(position, line);
    }

    private androidx.core.util.Pair<Integer, Integer> getWordAt(float x, float y) {
        // Moves a view-relative x into the text view's content space: on page 2 with a 1000 px
        // page width, a touch at x=150 is looked up at x=2150; the returned pair is (character
        // index, line).
        x = x + currentPage * marqueeView.getPageWidth();
        return marqueeView.findWordAt((int) x, (int) y);
    }

    private void resetTouchY() {
        this.touchDownY = -1;
    }

    /**
     * Animates the scrollX property to x over 300 ms; the counter goes up for each call, and the
     * listener is told only once every counted animation has ended.
     */
    private void animateScrollTo(int x, final ScrollEndListener listener) {
        ObjectAnimator slide = ObjectAnimator.ofInt(this, "scrollX", x);
        AnimatorSet as = new AnimatorSet();
        pendingAnimations++;
        if (listener != null) {
            as.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Using counter to make sure only the last animation to finish
                    // calls the listener.
                    pendingAnimations--;
                    if (pendingAnimations == 0) {
                        listener.onScrollFinished();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    pendingAnimations--;
                    if (pendingAnimations == 0) {
                        listener.onScrollFinished();
                    }
                }
            });
        }
        as.setDuration(300);
        as.play(slide);
        as.start();
    }

    private void updateFinishedLessonPosition() {
        // Puts the panel at the left edge of the last page, e.g. 3 pages at 1080 px gives x=2160,
        // and just under the text lines on that page.
        int pageWidth = getMeasuredWidth();
        finishedLessonView.setX((getPageCount() - 1) * pageWidth);
        finishedLessonView.setY(marqueeView.getTextLinesHeightOnLastPage());
    }

    // Callback from marqueeView
    @Override
    public void onPageCountChanged(int pageCount) {
        if (this.listener != null) {
            listener.onPageChanged(pageCount);
        }
        updateFinishedLessonPosition();
    }

    // Callback from finishedLessonView
    @Override
    public void onMarkStudied() {
        if (listener != null) listener.onMenuRequested();
    }

    // Callback from finishedLessonView
    @Override
    public void onMarkUnstudied() {
        if (listener != null) listener.onAudioRequested();
    }

    // Callback from finishedLessonView
    @Override
    public void onReadAgain() {
        if (listener != null) listener.onFinishedLessonRequested();
    }

    // -------------------- Get/Set --------------------
    public int getCurrentPage() {
        return currentPage;
    }

    public boolean getGrammarHighlightVisible() {
        return marqueeView.getGrammarHighlightVisible();
    }

    public boolean getHskHintsVisible() {
        return marqueeView.getHskHintsVisible();
    }

    public int getPageCount() {
        return marqueeView.getPageCount();
    }

    public boolean getPinyinVisible() {
        return marqueeView.getPinyinVisible();
    }

    /**
     * Rebuilds lastTouch in the text view's local space: the container-to-viewport offset plus
     * lastTouch, minus scrollX to undo the page shift added when it was stored.
     */
    public Point toScreenPoint(int index, Rect fullWordOut) {
        int[] containerOnScreenPos = new int[2];
        int[] viewPortOnScreenPos = new int[2];
        getLocationOnScreen(containerOnScreenPos);
        marqueeView.getLocationOnScreen(viewPortOnScreenPos);

        Point p = new Point(containerOnScreenPos[0] - viewPortOnScreenPos[0] + lastTouch.x - getScrollX(),
                containerOnScreenPos[1] - viewPortOnScreenPos[1] + lastTouch.y);
        // The text view turns that point into the caret location for the character at index, and
        // fills fullWordOut with the word's bounds when it is not null.
        p = marqueeView.getCaretLocation(p, index, fullWordOut);

        if (fullWordOut != null) {
            fullWordOut.offset(viewPortOnScreenPos[0], viewPortOnScreenPos[1]);
        }

        // Both the caret point and the word rectangle are moved by the viewport's screen origin,
        // so callers get screen coordinates.
        p.offset(viewPortOnScreenPos[0], viewPortOnScreenPos[1]);
        return p;
    }

    public int getPageBreakIndex(int pageIndex) {
        List<Integer> breakIndexes = marqueeView.getPageBreakIndices();
        // Gives -1 for a negative index, one past the end of the list, or a null list, instead of
        // throwing.
        if (pageIndex < 0 || breakIndexes == null || pageIndex > breakIndexes.size() - 1) {
            return -1;
        }

        return breakIndexes.get(pageIndex);
    }

    /**
     * Counts the break entries at or below baseIndex, minus one; the list must be ascending. With
     * breaks [0, 40, 90], baseIndex 50 passes 0 and 40 (pageIndex -1→0→1) and stops at 90, giving
     * 1. An index below the first break gives -1, an index past all breaks gives size-1, and a
     * null list gives 0.
     */
    public int getPageForIndex(int baseIndex) {
        List<Integer> breakIndexes = marqueeView.getPageBreakIndices();
        if (breakIndexes == null) return 0;

        int pageIndex = -1;
        for (int breakIndex : breakIndexes) {
            if (breakIndex > baseIndex) return pageIndex;

            pageIndex++;
        }

        return pageIndex;
    }

    public void goToPage(int index, boolean smoothScroll, ScrollEndListener scrollEndListener) {
        // Set before any animation starts, so hit-testing uses the new page at once; index is not
        // range-checked.
        currentPage = index;
        int scrollX = index * marqueeView.getPageWidth();
        if (smoothScroll) {
            animateScrollTo(scrollX, scrollEndListener);
        } else {
            scrollTo(scrollX, 0);
        }
    }

    public void hideFinishedLesson() {
        finishedLessonView.setVisibility(GONE);
    }

    public boolean shouldShowFinishedLesson() {
        return marqueeView.shouldShowFinishedLessonView() && isOnLastPage();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        marqueeView = findViewById(R.id.marquee_view);
        marqueeView.setListener(this);

        finishedLessonView = findViewById(R.id.finished_lesson_view);
        finishedLessonView.setListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplies the scroll for currentPage without animation after every layout, keeping the
        // page aligned when the size changes. The panel is placed again too: pages counted during
        // the first measure placed it while this view's width was still 0.
        goToPage(currentPage, false, null);
        updateFinishedLessonPosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }

        gestureDetector.onTouchEvent(event);

        // Compares this event with the previous event's point, not with the gesture's start, so it
        // judges only the latest step; on ACTION_DOWN lastTouch still holds the previous gesture's
        // last point.
        boolean isHorizontal = Math.abs(event.getX() + currentPage * marqueeView.getPageWidth() - lastTouch.x) > Math.abs(lastTouch.y - event.getY());
        lastTouch = new Point((int)(event.getX() + currentPage * marqueeView.getPageWidth()), ((int)event.getY()));

        androidx.core.util.Pair<Integer, Integer> indexAndLine = getWordAt(event.getX(), event.getY());
        int index = indexAndLine.first;
        int line = indexAndLine.second;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the word's y on its line rather than the raw finger y, so later moves can
                // hit-test on that same line.
                touchDownY = computeTouchY(index, line);
                if (listener != null) {
                    listener.onTouchStarted(index, line);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Recovers the anchor when no ACTION_DOWN was seen for this gesture and touchDownY
                // is still -1.
                if (touchDownY < 0) {
                    touchDownY = computeTouchY(index, line);
                }

                // A sideways drag that has drifted below the starting line is hit-tested at the
                // anchor y, so the selection stays on the original line instead of jumping to the
                // line under the finger.
                if (event.getY() > touchDownY && isHorizontal) {
                    indexAndLine = getWordAt(event.getX(), touchDownY);
                    index = indexAndLine.first;
                    line = indexAndLine.second;
                }

                // Raw coordinates are screen-relative, unlike the view-relative values used for
                // hit-testing.
                Point point = new Point((int)event.getRawX(), (int)event.getRawY());
                if (listener != null) {
                    listener.onTouchMoved(index, point, line, isHorizontal);
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Point finalPoint = new Point((int)event.getRawX(), (int)event.getRawY());
                if (listener != null) {
                    // The cancelled flag is true only for ACTION_CANCEL, so the listener can tell
                    // an aborted gesture from a lift.
                    listener.onTouchEnded(event.getActionMasked() == MotionEvent.ACTION_CANCEL, index, finalPoint);
                }
                // Clears the anchor so the next gesture starts fresh.
                resetTouchY();
                break;
        }

        // Consumes every event while a listener is set, so the rest of the gesture keeps arriving
        // here.
        return true;
    }

    public boolean isOnLastPage() {
        // A single-page text counts as on its last page whatever currentPage holds.
        return marqueeView.getPageCount() == 1 || currentPage == marqueeView.getPageCount() - 1;
    }

    public void resetMarqueeView() {
        marqueeView.recycleBitmaps();
    }

    public void setAlwaysHiddenFinishedLessonView(boolean alwaysHidden) {
        marqueeView.setAlwaysHiddenFinishedLessonView(alwaysHidden);
    }

    public void setAutoTransliterationEnabled(boolean enabled) {
        marqueeView.setAutoTransliterationEnabled(enabled);
    }

    public void setCurrentPage(int index) {
        // Only stores the page; the scroll follows at the next layout, when onLayout calls
        // goToPage.
        currentPage = index;
    }

    public void setFocusVisible(boolean enabled) {
        marqueeView.setFocusVisible(enabled);
    }

    public void setFont(FontFace face) {
        marqueeView.setFont(face);
    }

    public void setGrammarHighlightVisible(boolean visible) {
        marqueeView.setGrammarHighlightVisible(visible);
    }

    public void setHanziSize(int sizeDiff) {
        marqueeView.setHanziSize(sizeDiff);
    }

    public void setHighlightIndex(int index) {
        // The cache starts at -1, so a first call with -1 never reaches marqueeView.
        if (highlightIndex != index) {
            marqueeView.setHighlightIndex(index);
            highlightIndex = index;
        }
    }

    public void setHighlightRanges(List<Version> ranges) {
        marqueeView.setHighlightRanges(ranges);
    }

    public void setHighlightVisible(boolean enable) {
        marqueeView.setHighlightVisible(enable);
    }

    public void setHskHintsVisible(boolean visible) {
        marqueeView.setHskHintsVisible(visible);
    }

    public void setLessonStudied(boolean isStudied) {
        finishedLessonView.setLessonStudied(isStudied);
    }

    public void setListener(ContainerListener listener) {
        this.listener = listener;
    }

    public void setPinyinSize(int sizeDiff) {
        marqueeView.setPinyinSize(sizeDiff);
    }

    public void setPinyinVisible(boolean visible) {
        marqueeView.setTransliterationVisible(visible);
    }

    public void setTransliterationMode(TransliterationMode mode) {
        marqueeView.setTransliterationMode(mode);
    }

    public void setUseTcHanzi(boolean useTcHanzi) {
        marqueeView.setUseTcHanzi(useTcHanzi);
    }

    public void setupWithMarqueeDocument(MarqueeDocument doc) {
        marqueeView.setupWithMarqueeDocument(doc);
    }
}
