/*
 * Draws one bar series in a styled MPAndroidChart BarChart, with x-axis labels set by a
 * TimeSegment. newInstance puts the segment in the arguments, and onCreateView builds and styles
 * the chart, then reads the segment back into a lateinit field. setData is called after that: it
 * takes the first data set, picks a week or month axis formatter, scales the left axis to the
 * data, adds a marker and sets text styling. Both lateinit fields are set only in onCreateView, so
 * setData before then throws.
 */
package org.pridara.duchinese.ui.fragments.statistics

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import statistics.MonthAxisFormatter
import statistics.TimeSegment
import statistics.WeekAxisFormatter
import org.pridara.yomuyomu.R

class BarChartFragment : StatisticsBaseFragment<BarDataSet>() {
    /**
     * The "timeSegment" key must match the one read back in onCreateView.
     */
    companion object Factory {
        fun newInstance(timeSegment: TimeSegment)
                = BarChartFragment().apply {
            val args = Bundle()
            args.putSerializable("timeSegment", timeSegment)
            this.arguments = args
        }
    }

    private lateinit var mChartView: BarChart
    private lateinit var mTimeSegment: TimeSegment

    private fun setXAxisValues(values: List<BarEntry>) {
        // If the fragment has no context, the old formatter stays on the axis.
        val ctx: Context = this.context ?: return
        mChartView.xAxis.valueFormatter = when (mTimeSegment) {
            TimeSegment.WEEK -> WeekAxisFormatter(values)
            TimeSegment.ALL, TimeSegment.MONTH -> {
                MonthAxisFormatter(ctx,
                 values)
            }
        }
    }

    fun setData(dataSets: List<BarDataSet>) {
        // Only the first data set is drawn, and any others are ignored. An empty list, or a first
        // set with no entries, clears the chart so that it shows its no-data text.
        if (dataSets.isNotEmpty() && dataSets.first().values.isNotEmpty()) {
            val barSet = dataSets.first()
            val ctx = this.context

            setXAxisValues(barSet.values)
            // One x-axis label is asked for per bar.
            mChartView.xAxis.setLabelCount(barSet.entryCount)

            // The axis top leaves 20% headroom above the tallest bar: a maximum y of 50 gives 60.
            // If all values are 0, the top is 0.
            var limitMax = barSet.values.maxOf { it.y }
            mChartView.axisLeft.axisMaximum = (limitMax * 1.2f)

            mChartView.setDrawMarkers(true)
            // Markers are turned on here, not in onCreateView, so they appear only once data
            // exists.
            mChartView.marker = BarChartMarkerView(ctx, mChartView)

            mChartView.data = BarData(barSet).apply {
                // Colour, size, font and whole-number formatting of the bar values are set only
                // while the fragment has a context.
                if (ctx != null) {
                    setValueTextColor(ContextCompat.getColor(ctx, R.color.dayNightGrayText))
                    setValueTextSize(ctx.resources.getInteger(R.integer.chart_bar_value_text_size).toFloat())
                    setValueTypeface(Typeface.createFromAsset(ctx.assets, "fonts/NotoSans-Regular.ttf"))
                    setValueFormatter(DefaultValueFormatter(0))
                }
            }
        } else {
            mChartView.setData(null)
            mChartView.clear()
        }
        // Redraws in both branches, so the new data or the cleared state shows at once.
        mChartView.invalidate()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val root = inflater.inflate(R.layout.fragment_bar_charts, container, false)
        mChartView = root.findViewById(R.id.chartView)
        mChartView.apply {
            // Scaling is turned off, but touch stays on so the marker set in setData can respond.
            setScaleEnabled(false)
            legend.apply {
                isEnabled = false
                form = Legend.LegendForm.LINE
            }

            description.isEnabled = false
            setDrawBorders(true)
            setBorderColor(ContextCompat.getColor(mChartView.context, R.color.chartViewBorder))
            setExtraBottomOffset(10f)
            setNoDataTextColor(ContextCompat.getColor(mChartView.context, R.color.darkGrayBorder))
            xAxis.apply {
                setDrawGridLines(false)
                setDrawLabels(true)
                setDrawAxisLine(false)
                setDrawGridLinesBehindData(false)
                setAvoidFirstLastClipping(true)
                // The font and text attributes are set only if the fragment is attached; the font
                // is loaded from assets again at each call.
                this@BarChartFragment.context?.let { ctx ->
                    typeface = Typeface.createFromAsset(ctx.assets, "fonts/NotoSans-Regular.ttf")
                    textSize = ctx.resources.getInteger(R.integer.chart_axis_text_size).toFloat()
                    textColor = ContextCompat.getColor(ctx, R.color.darkGrayBorder)
                }
                position = XAxis.XAxisPosition.BOTTOM
                setAxisLineColor(0)
                // A granularity of 1 keeps the x-axis steps on whole entries.
                granularity = 1f
            }
            axisLeft.apply {
                setDrawGridLinesBehindData(false)
                // The left axis starts at 0 and uses whole-number steps and labels, to match the
                // integer value labels on the bars.
                axisMinimum = 0f
                granularity = 1f
                setAxisLineColor(0)
                valueFormatter = DefaultValueFormatter(0)
                this@BarChartFragment.context?.let { ctx ->
                    gridColor = ContextCompat.getColor(ctx, R.color.chartGridLine)
                    textColor = ContextCompat.getColor(ctx, R.color.darkGrayBorder)
                    typeface = Typeface.createFromAsset(ctx.assets, "fonts/NotoSans-Regular.ttf")
                    textSize = ctx.resources.getInteger(R.integer.chart_axis_text_size).toFloat()
                }
            }
            axisRight.apply {
                setDrawGridLinesBehindData(false)
                // The right axis draws no labels, so values read only on the left.
                setDrawLabels(false)
                setAxisLineColor(0)
            }
        }

        // This is read after the chart is set up. The cast throws if the arguments lack the key,
        // so the fragment must come from newInstance.
        mTimeSegment = arguments?.getSerializable("timeSegment") as TimeSegment
        return root
    }
}
