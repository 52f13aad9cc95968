/*
 * Shows text cut to a set number of lines with a gradient and a caret over it, and shows all of it
 * once the view is tapped. setText resets the view to collapsed and posts refresh, which runs
 * after the text has been laid out so the line count is known. updateCollapsedState then collapses
 * only text with more lines than collapsedLines. A tap expands the view until the next setText.
 * The expanded flag survives instance-state save and restore through SavedState.
 */
package org.pridara.duchinese.ui.views.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.pridara.duchinese.AttrIds;
import org.pridara.yomuyomu.R;

/**
 * A field that can be tapped to have its hidden text revealed.
 */
public class TapToExpandView extends LinearLayout {
    /**
     * Line limit read from styled attributes, 0 if unset; text with more lines than this is
     * collapsed.
     */
    private final int collapsedLines;
    private TextView textView;
    private View gradientLayer;
    private View caret;
    private boolean expanded;

    public TapToExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates the child layout into this view before attributes are read; the child fields
        // are found in onFinishInflate.
        inflate(context, R.layout.tap_to_expand_view, this);
        final TypedArray attrArray = context.getTheme().obtainStyledAttributes(attrs, AttrIds.TapToExpandView, 0, 0);
        try {
            this.collapsedLines = attrArray.getInt(0, 0);
        } finally {
            attrArray.recycle();
        }

        setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second tap does not collapse the text; only setText sets expanded back to
                    // false.
                    expanded = true;

                    textView.setMaxLines(Integer.MAX_VALUE);
                    gradientLayer.setVisibility(View.GONE);
                    caret.setVisibility(View.GONE);

                    invalidate();
                    requestLayout();
                }
            });
    }

    private void refresh() {
        updateCollapsedState();
        requestLayout();
    }

    private void updateCollapsedState() {
        // If this hasn't been laid out yet, no lines will have been measured.
        final int currentLines = textView.getLineCount();
        if (currentLines == 0) return;

        final boolean showCollapsed = !expanded && currentLines > collapsedLines;
        // With collapsedLines 3, text of 5 lines is cut to 3 lines with the gradient and caret
        // shown, while text of 3 lines or fewer stays full and both are hidden.
        textView.setMaxLines(showCollapsed ? collapsedLines : Integer.MAX_VALUE);
        gradientLayer.setVisibility(showCollapsed ? View.VISIBLE : View.GONE);
        caret.setVisibility(showCollapsed ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.textView = findViewById(R.id.text);
        this.gradientLayer = findViewById(R.id.gradient_layer);
        this.caret = findViewById(R.id.caret);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Only the flag is restored; the line limit and overlays change the next time
        // updateCollapsedState or the click listener runs.
        this.expanded = savedState.expanded;

        invalidate();
        requestLayout();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);
        savedState.expanded = this.expanded;
        return savedState;
    }

    public void setText(String text) {
        // New text starts collapsed; the collapsed state is refreshed once the text
        // has been laid out.
        this.expanded = false;

        // A null text keeps the old text and skips the refresh, though expanded is still cleared.
        if (text != null) {
            textView.setText(text);
            // Posting delays refresh until after the current layout pass, when getLineCount no
            // longer returns 0.
            this.textView.post(TapToExpandView.this::refresh);
        }
    }

    private static class SavedState extends View.BaseSavedState {
        /**
         * Parcelable requires a static CREATOR to rebuild this state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
                @Override
                public SavedState createFromParcel(Parcel in) {
                    return new SavedState(in);
                }

                @Override
                public SavedState[] newArray(int size) {
                    return new SavedState[size];
                }
            };

        boolean expanded;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Written as an int after the superclass data; the Parcel constructor reads them back
            // in the same order.
            dest.writeInt(expanded ? 1 : 0);
        }

        private SavedState(Parcel in) {
            super(in);
            this.expanded = in.readInt() == 1;
        }
    }
}
