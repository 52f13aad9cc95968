/*
 * Builds a vertical, horizontally centred panel in code from three stacked text views: a title, a
 * large count and a subtitle. Callers set the two labels from string resources, the count as a
 * number and its colour from a colour resource. The click listener overload hands back the panel
 * itself, so one listener can serve several panels.
 */
package org.pridara.duchinese.ui.views.lesson;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.pridara.yomuyomu.R;

/**
 * One word-count panel of the lesson summary: a title, the count and a subtitle. A count of -1
 * means not known yet and shows a dash.
 */
public class FinishedLessonReadingExtraView extends LinearLayout {

    /**
     * Receives the panel that was tapped rather than the bare View, so a shared listener can tell
     * panels apart without casting.
     */
    public interface OnWordsClickListener {
        void onClick(FinishedLessonReadingExtraView view);
    }

    private final TextView titleView;
    private final TextView countView;
    private final TextView subtitleView;

    public FinishedLessonReadingExtraView(Context context) {
        this(context, null);
    }

    public FinishedLessonReadingExtraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 8 dp to pixels for the current screen; at density 3.0 this gives 24, and the
        // int cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        // The order of these calls fixes the vertical order: the title on top, then the count,
        // then the subtitle.
        titleView = addText(context, 14);
        countView = addText(context, 32);
        subtitleView = addText(context, 12);
    }

    private TextView addText(Context context, float sizeSp) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // All three views start in the primary text colour; only the count can be recoloured
        // later, through setWordsCountColor.
        view.setTextColor(ContextCompat.getColor(context, R.color.primaryTextColor));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setTitle(int stringRes) {
        titleView.setText(stringRes);
    }

    public void setSubtitle(int stringRes) {
        subtitleView.setText(stringRes);
    }

    public void setWordsCountColor(int colorRes) {
        countView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setWordsCount(int count) {
        // Any negative count shows the dash, not only -1; zero shows "0".
        countView.setText(count < 0 ? "–" : String.valueOf(count));
    }

    public void setOnClickListener(OnWordsClickListener listener) {
        // A null listener clears the click handler; otherwise the lambda wraps the callback so it
        // receives this panel instead of the clicked View.
        super.setOnClickListener(listener == null ? null : v -> listener.onClick(this));
    }
}
