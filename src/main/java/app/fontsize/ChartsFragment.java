/*
 * Keeps the latest chart data in a field and builds the chart view in onCreateView. setChartData
 * rebinds at once only while a view exists; onDestroyView drops the chart, so later data is just
 * stored until the next view binds it. bindChart turns each point into two entries, one per
 * series.
 */
package app.fontsize;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pridara.duchinese.models.json.FinishedReadingChartResponse;
import org.pridara.yomuyomu.R;

import statistics.ChartStylesKt;

/**
 * Line chart of the lesson summary: new and learned words per point. Data set before the view
 * exists is kept and shown once it is created.
 */
public class ChartsFragment extends Fragment {
    private LineChart chart;
    /**
     * Never null: null input becomes an empty list, so bindChart can iterate safely.
     */
    private List<FinishedReadingChartResponse.ChartData> chartData = Collections.emptyList();

    public static ChartsFragment newInstance() {
        return new ChartsFragment();
    }

    public void setChartData(List<FinishedReadingChartResponse.ChartData> chartData) {
        this.chartData = chartData != null ? chartData : Collections.emptyList();
        if (chart != null) {
            bindChart();
        }
    }

    private void bindChart() {
        // Empty data clears the chart rather than drawing empty series.
        if (chartData.isEmpty()) {
            chart.clear();
            return;
        }
        List<Entry> newEntries = new ArrayList<>();
        List<Entry> learnedEntries = new ArrayList<>();
        for (FinishedReadingChartResponse.ChartData point : chartData) {
            // Each entry carries its source point as data, with the same x in both series.
            newEntries.add(new Entry(point.getX(), point.getNewCount(), point));
            learnedEntries.add(new Entry(point.getX(), point.getLearnedCount(), point));
        }
        List<LineDataSet> sets = new ArrayList<>();
        sets.add(ChartStylesKt.styleLineDataSet(new LineDataSet(newEntries, "New words"), requireContext(), R.color.chartNewReadLineColor, R.color.chartNewReadFillColor));
        sets.add(ChartStylesKt.styleLineDataSet(new LineDataSet(learnedEntries, "Learned words"), requireContext(), R.color.chartLearnedReadLineColor, R.color.chartLearnedReadFillColor));
        chart.setData(new LineData(sets));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chart = new LineChart(requireContext());
        chart.setTouchEnabled(false);
        chart.getDescription().setEnabled(false);
        bindChart();
        return chart;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the chart stops setChartData from binding to a destroyed view.
        chart = null;
    }
}
