/*
 * Three-way tab bar for choosing the statistics period: all time, month or week. Both clicks and
 * setTimeSegment go through selectSegment, which marks exactly one tab selected, recolours all
 * three, then notifies the listener, so a programmatic change also fires the callback. The tabs'
 * selected flags are the only stored selection, and getTimeSegment reads them back.
 */
package org.pridara.duchinese.ui.fragments.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppUtils;

import statistics.TimeSegment;

import org.pridara.yomuyomu.R;

public final class ReadStatisticsTimeSegmentView extends LinearLayout {
    private TextView allTimeSegmentView;
    private TextView monthSegmentView;
    private TextView weekSegmentView;
    private OnTimeSegmentClickListener listener;

    public ReadStatisticsTimeSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        allTimeSegmentView = findViewById(R.id.time_segment_all);
        // Each tab passes itself as v, which selectSegment compares by identity to pick the
        // selected tab.
        allTimeSegmentView.setOnClickListener(v -> selectSegment(v, TimeSegment.ALL));
        monthSegmentView = findViewById(R.id.time_segment_month);
        monthSegmentView.setOnClickListener(v -> selectSegment(v, TimeSegment.MONTH));
        weekSegmentView = findViewById(R.id.time_segment_week);
        weekSegmentView.setOnClickListener(v -> selectSegment(v, TimeSegment.WEEK));
    }

    private void selectSegment(View v, TimeSegment selection) {
        for (final var view : new TextView[] { allTimeSegmentView, monthSegmentView, weekSegmentView }) {
            view.setSelected(view == v);

            var colorResId = R.color.grayText;
            // Only unselected tabs in dark mode get the darker grey; the selected tab keeps
            // grayText in both modes.
            if (!view.isSelected() && AppUtils.isDarkModeEnabled(getContext())) {
                colorResId = R.color.grayDarkText;
            }
            view.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), colorResId));

        }

        if (listener != null) {
            listener.onTimeSegmentSelected(selection);
        }
    }

    public interface OnTimeSegmentClickListener {
        void onTimeSegmentSelected(TimeSegment selection);
    }

    public void setOnTimeSegmentClickListener(OnTimeSegmentClickListener listener) {
        this.listener = listener;
    }

    public TimeSegment getTimeSegment() {
        // When no tab is selected yet, as right after inflation, this falls back to WEEK.
        return allTimeSegmentView.isSelected() ? TimeSegment.ALL :
            monthSegmentView.isSelected() ? TimeSegment.MONTH :
                TimeSegment.WEEK;
    }

    public void setTimeSegment(TimeSegment timeSegment) {
        final var view = switch (timeSegment) {
            case ALL -> allTimeSegmentView;
            case MONTH -> monthSegmentView;
            case WEEK -> weekSegmentView;
        };
        selectSegment(view, timeSegment);
    }
}
