/*
 * Selectable tile showing a count and a title, whose look follows a three-valued state. NONE gives
 * a transparent background and a grey count, NORMAL the caller's background and a grey count, and
 * SELECTED the caller's background with the highlight colour. setChecked switches between NORMAL
 * and SELECTED, reset returns to NONE, and getChecked is derived from that state.
 */
package org.pridara.duchinese.ui.fragments.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.pridara.yomuyomu.R;

public final class ReadStatisticsSegmentView extends FrameLayout {
    private boolean checked;
    private TextView countView;
    private TextView titleView;
    private int count;
    private int backgroundResId;
    public enum State {
        NONE, NORMAL, SELECTED
    }

    private State state = State.NONE;

    public ReadStatisticsSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        countView = findViewById(R.id.count_text);
        titleView = findViewById(R.id.title_text);

        // Starts at 0, so the count text is never blank after inflation.
        setCount(0);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
        setState(checked ? State.SELECTED : State.NORMAL);
    }

    public void setTitle(int titleResId) {
        titleView.setText(getContext().getString(titleResId));
    }

    public boolean getChecked() {
        // Reads the state rather than the checked field, so it is false again after reset.
        return state == State.SELECTED;
    }

    public void setCount(int count) {
        this.count = count;
        countView.setText(String.valueOf(count));
    }

    /**
     * The id is only stored and takes effect at the next state change, so set it before calling
     * setChecked.
     */
    public void setBackgroundResId(int resId) {
        backgroundResId = resId;
    }

    private void updateBackground() {
        final var backgroundId = switch (state) {
            case SELECTED, NORMAL -> backgroundResId;
            case NONE -> R.drawable.transparent_background;
        };
        setBackgroundResource(backgroundId);
    }

    public void reset() {
        setState(State.NONE);
    }

    private void setState(State state) {
        this.state = state;
        final var colorResId = switch (state) {
            case SELECTED -> R.color.statisticsSegmentedTitleTextSelected;
            default -> R.color.darkGrayBorder;
        };

        countView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), colorResId));
        updateBackground();
    }

    public int getCount() {
        return count;
    }
}
