/*
 * Plots one or more line series in an MPAndroidChart LineChart, with optional horizontal
 * proficiency limit lines. newInstance stores a category and a TimeSegment. onCreateView styles
 * the chart, turns off touch and reads back only the segment. setDataSets loads the lines and
 * picks the x-axis formatter by segment. setProficiencyLimits draws one labelled limit line per
 * level and stretches the left axis to reach them. Both use the chart's data, so calling
 * setDataSets first lets the limits take the plotted maximum into account.
 */
package org.pridara.duchinese.ui.fragments.statistics

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import app.study.StudyItem
import statistics.MonthAxisFormatter
import statistics.StatisticsCategory
import statistics.TimeSegment
import statistics.WeekAxisFormatter
import statistics.ChartStylesKt.styleLimitLine
import org.pridara.yomuyomu.R

class LineChartFragment : StatisticsBaseFragment<LineDataSet>() {
    /**
     * Only "timeSegment" is read back by onCreateView.
     */
    companion object Factory {
        fun newInstance(type: StatisticsCategory, timeSegment: TimeSegment)
            = LineChartFragment().apply {
            val args = Bundle()
            args.putSerializable("statisticsType", type)
            args.putSerializable("timeSegment", timeSegment)
            arguments = args
        }
    }

    private lateinit var mChartView: LineChart
    private lateinit var mTimeSegment: TimeSegment

    /**
     * Replaces all limit lines on the left axis with one styled line per level, at the given value
     * and labelled with the level's localized label.
     */
    fun setProficiencyLimits(
            proficiencyLevelLimits: List<Pair<StudyItem.Level, Int>>
    ) {
        mChartView.axisLeft.apply {
            // Old lines are removed first, so repeated calls do not pile up lines.
            removeAllLimitLines()
            if (proficiencyLevelLimits.isEmpty()) {
                // This return leaves the whole function, not just apply. With no limits, the axis
                // maximum is not recomputed and notifyDataSetChanged is not called.
                return
            } else {
                proficiencyLevelLimits
                        .map { (level, limit) ->
                            styleLimitLine(LimitLine(limit.toFloat(), level.localizedLabel), this@LineChartFragment.context)
                        }
                        .forEach {
                            addLimitLine(it)
                        }
            }
        }

        val limits = proficiencyLevelLimits.map { it.second }.toIntArray()

        // Top of the axis: the first limit above the data, or the highest limit.
        val lineData = mChartView.lineData
        // With no line data loaded, dataMax is 0, so the first positive limit is chosen.
        val dataMax: Float = lineData?.yMax ?: 0f
        // The limit is chosen in list order. With limits 10, 50 and 100 and a data maximum of 42,
        // it picks 50 and the axis top is max(57.5, 42) = 57.5. With a data maximum of 120, no
        // limit is higher, so it takes 100 and the top is max(115, 120) = 120.
        val maxLimit = limits.firstOrNull { it > dataMax } ?: limits.last()

        mChartView.axisLeft.axisMaximum = maxOf((maxLimit * 1.15f), dataMax)
        // Makes the chart take in the new limit lines and axis maximum.
        mChartView.notifyDataSetChanged()
    }

    fun setDataSets(dataSets: List<LineDataSet>) {
        // All data sets are drawn, but the label count and axis formatter come from the first set.
        // If that set is empty, the chart is cleared.
        if (dataSets.isNotEmpty() && dataSets.first().entryCount > 0) {
            val lineDataSet = LineData(dataSets)

            mChartView.data = lineDataSet
            // Passing true forces exactly one label per entry of the first set.
            mChartView.xAxis.setLabelCount(dataSets.first().entryCount, true)

            val barSet = dataSets.first().values

            // Without a context, the formatter is left as it was.
            context?.let {
                mChartView.xAxis.valueFormatter = when (mTimeSegment) {
                    TimeSegment.WEEK -> WeekAxisFormatter(barSet)
                    TimeSegment.ALL, TimeSegment.MONTH -> MonthAxisFormatter(it, barSet)
                }
            }
        } else {
            mChartView.data = null
            mChartView.clear()
        }
        mChartView.invalidate()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val root = inflater.inflate(R.layout.fragment_line_charts, container, false)
        mChartView = root.findViewById(R.id.chartView)
        mChartView.apply {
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
            // Touch is off entirely, unlike the bar chart, because this chart shows no marker.
            setTouchEnabled(false)
            xAxis.apply {
                setDrawGridLines(false)
                setDrawLabels(true)
                setDrawAxisLine(false)
                setDrawGridLinesBehindData(false)
                setAvoidFirstLastClipping(true)
                this@LineChartFragment.context?.let { ctx ->
                    typeface = Typeface.createFromAsset(ctx.assets, "fonts/NotoSans-Regular.ttf")
                    textSize = ctx.resources.getInteger(R.integer.chart_axis_text_size).toFloat()
                    textColor = ContextCompat.getColor(ctx, R.color.darkGrayBorder)
                }
                position = XAxis.XAxisPosition.BOTTOM
                setAxisLineColor(0)
            }
            axisLeft.apply {
                setDrawGridLinesBehindData(false)
                // The left axis starts at 0, and the limit lines are measured against it.
                axisMinimum = 0f
                setAxisLineColor(0)
                valueFormatter = DefaultValueFormatter(0)
                this@LineChartFragment.context?.let { ctx ->
                    gridColor = ContextCompat.getColor(ctx, R.color.chartGridLine)
                    textColor = ContextCompat.getColor(ctx, R.color.darkGrayBorder)
                    typeface = Typeface.createFromAsset(ctx.assets, "fonts/NotoSans-Regular.ttf")
                    textSize = ctx.resources.getInteger(R.integer.chart_axis_text_size).toFloat()
                }
            }
            axisRight.apply {
                setDrawGridLinesBehindData(false)
                setDrawLabels(false)
                setAxisLineColor(0)
            }
        }

        // The cast throws if the arguments lack the key, so the fragment must be created with
        // newInstance.
        mTimeSegment = arguments?.getSerializable("timeSegment") as TimeSegment
        return root
    }
}
