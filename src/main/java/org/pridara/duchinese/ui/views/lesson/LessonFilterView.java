/*
 * Shows a one-line summary of the lesson filter kept by the user manager, beside a configure
 * button whose taps go to the listener. Nothing is cached: refresh and getCurrentState both read
 * the levels and the hide-studied flag again, so the owner calls refresh after the filter changes.
 * An optional external message view shows a note while studied lessons are hidden.
 */
package org.pridara.duchinese.ui.views.lesson;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.study.StudyItem;
import app.study.UserManager;

import org.pridara.yomuyomu.R;

/**
 * Shows the stored lesson filter (levels, hide studied) with a button to configure it.
 */
public class LessonFilterView extends LinearLayout {

    public interface Listener {
        void onConfigureFilter();
    }

    private final TextView summaryView;
    /**
     * Optional and owned by the caller; it is set after construction, so refresh skips it until
     * then.
     */
    private TextView messageView;
    private Listener listener;

    public LessonFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp in whole pixels; at density 2.0 this is 16.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        summaryView = new TextView(context);
        // Zero width with weight 1 lets the summary take all the space the configure button
        // leaves.
        addView(summaryView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        TextView configureView = new TextView(context);
        configureView.setText(R.string.lesson_filter_configure);
        // The listener field is read on each tap, so a listener set after construction still
        // receives taps.
        configureView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfigureFilter();
            }
        });
        addView(configureView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Runs in the constructor so the summary shows the stored filter as soon as the view
        // exists; the message view is not set yet at this point.
        refresh();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMessageView(TextView messageView) {
        this.messageView = messageView;
        refresh();
    }

    /** Shows the filter as currently stored. */
    public void refresh() {
        UserManager userManager = UserManager.getInstance(getContext());
        List<String> labels = new ArrayList<>();
        for (StudyItem.Level level : levels(userManager)) {
            labels.add(level.getLocalizedLabel());
        }
        // With no stored levels the summary reads as all levels; otherwise it is the localized
        // labels joined by commas.
        summaryView.setText(labels.isEmpty() ? getContext().getString(R.string.lesson_filter_all_levels)
                : TextUtils.join(", ", labels));
        if (messageView != null) {
            // Set to empty text when the flag is off, so a note left from an earlier refresh
            // disappears.
            messageView.setText(userManager.isFilterHideStudied() ? getContext().getString(R.string.lesson_filter_hide_studied) : "");
        }
    }

    /** A key of the stored filter; equal keys give the same feed. */
    public String getCurrentState() {
        UserManager userManager = UserManager.getInstance(getContext());
        List<String> labels = new ArrayList<>();
        for (StudyItem.Level level : levels(userManager)) {
            // Uses the plain labels rather than the localized ones, so the key does not change
            // with the display language.
            labels.add(level.getLabel());
        }
        // Example: levels labelled "a" and "b" with studied lessons hidden give "a,b;true"; no
        // stored levels with the flag off give ";false".
        return TextUtils.join(",", labels) + ";" + userManager.isFilterHideStudied();
    }

    private static List<StudyItem.Level> levels(UserManager userManager) {
        List<String> stored = userManager.getFilterLevels();
        // A missing stored list means no level filter and maps to an empty list, the same as an
        // empty stored list.
        if (stored == null) {
            return Collections.emptyList();
        }
        return StudyItem.Level.fromLabels(stored);
    }
}
