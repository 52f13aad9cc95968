/*
 * Compound layout that shows a title, a count and an info line for read statistics. Its child
 * views are found in onFinishInflate, so the setters work only after inflation has finished.
 */
package org.pridara.duchinese.ui.fragments.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.pridara.yomuyomu.R;

public final class ReadStatisticsExtraInfoView extends LinearLayout {
    private TextView titleView;
    private TextView countView;
    private TextView infoView;
    /**
     * Stays -1 until setCount is called.
     */
    private int count = -1;

    public ReadStatisticsExtraInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.title_text);
        countView = findViewById(R.id.count_text);
        infoView = findViewById(R.id.info_text);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        // Zero or negative counts are shown as a dash, while getCount still returns the raw value.
        countView.setText(count > 0 ? String.valueOf(count) : "-");
    }

    public void setCountColor(int resId) {
        countView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), resId));
    }

    public void setInfo(int resId) {
        infoView.setText(resId);
    }

    public static final Companion Companion = new Companion();
    public static final int MAX_COUNT = 8;

    public static final class Companion {
        private Companion() { }
    }
}
