/*
 * Shows one statistics category (lessons, words or characters) as a chart, with extra figures
 * below it. The chart comes from a server request for the selected time segment, and the extra
 * figures come from the same response. Both the parsing and the target view depend on which chart
 * fragment is currently in the charts container: a bar or a line chart. The fragment must be
 * attached before `onAttach` sets the store, and the views must exist before any reload.
 * `chartRequest` tracks the single outstanding request, and `pendingReload` defers a reload
 * requested before the view exists until `onCreateView`.
 */
package org.pridara.duchinese.ui.fragments.statistics

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.JsonSupport
import app.core.LogStub
import app.core.ContextExtensionsKt.getScreenWidth
import app.storage.ReadingStatsStore
import app.study.UserManager
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import java.util.TimeZone
import org.pridara.duchinese.models.json.LessonsChartResponse
import org.pridara.duchinese.models.json.ReadingLineChartResponse
import org.pridara.yomuyomu.R
import statistics.LevelCount
import statistics.StatisticsCategory
import statistics.TimeSegment
import statistics.ReadStatisticsKt.buildChartItems
import statistics.LessonChartsKt.buildLessonChart
import statistics.LessonChartsKt.buildLessonLevelCharts
import statistics.ReadingChartsKt.buildReadingChart
import statistics.ReadStatisticsKt.getColorResId
import statistics.ReadStatisticsKt.getDataPathResId
import statistics.ReadStatisticsKt.getFillColorResId
import statistics.ReadStatisticsKt.getLearnedExtraResId
import statistics.ReadStatisticsKt.getLearnedTitleResId
import statistics.ReadStatisticsKt.getNewReadExtraResId
import statistics.ReadStatisticsKt.getNewTitleResId
import statistics.ReadStatisticsKt.getSegmentDays
import statistics.ReadStatisticsKt.getTitleResId
import statistics.ReadStatisticsKt.getTotalCount
import statistics.ReadStatisticsKt.loadSegment
import statistics.ReadStatisticsKt.saveSegment
import app.study.StudyItem
import app.network.ApiUrlFactory
import app.network.JsonRequest

class ReadStatisticsChartsFragment : Fragment(), ReadStatisticsTimeSegmentView.OnTimeSegmentClickListener {
    private lateinit var mTimeSegmentView: ReadStatisticsTimeSegmentView
    private lateinit var mNewReadInfoView: ReadStatisticsExtraInfoView
    private lateinit var mLearnedInfoView: ReadStatisticsExtraInfoView
    private lateinit var mLoadingView: View
    private lateinit var mExtraReadingView: View
    private lateinit var mExtraLessonLevelsView: View
    private lateinit var extraView: View

    /**
     * Set in `onAttach`. It supplies the per-category totals that decide whether a request is
     * made, and the stored statistics used for proficiency limits.
     */
    private lateinit var readStatisticsStore: ReadingStatsStore

    /**
     * Cleared in both callbacks, so a non-null value means a request is still outstanding and can
     * be cancelled.
     */
    private var chartRequest: JsonRequest? = null
    /**
     * Set by `refreshData` while the fragment is not added. `onCreateView` consumes it to place
     * the chart fragment and reload.
     */
    private var pendingReload = false
    private var statisticType = StatisticsCategory.LESSON

    /**
     * Method 0 is Volley's GET. The only change from a plain `JsonRequest` is HIGH priority, so
     * this request is dispatched ahead of normal-priority requests in the queue.
     */
    private class ReadStatisticsChartRequest(
        url: String,
        successListener: Response.Listener<JsonNode>,
        errorListener: Response.ErrorListener
    ) : JsonRequest(0, url, successListener, errorListener) {
        override fun getPriority(): Request.Priority {
            return Request.Priority.HIGH
        }
    }

    /**
     * When the category has no locally counted items, the request is skipped entirely and whatever
     * chart fragment is present is blanked instead.
     */
    private fun loadChartData(timeSegment: TimeSegment) {
        val context = this.context

        if (getTotalCount(statisticType, readStatisticsStore) <= 0) {
            showEmptyCharts()
            return
        }
        val urlFactory = ApiUrlFactory.getInstance(context)
        val builder = urlFactory.newBuilder().appendEncodedPath(getString(getDataPathResId(statisticType)))
        val manager = UserManager.getInstance(context)
        // Without a user manager, the request is sent with no user uuid or token.
        if (manager != null) {
            builder.appendQueryParameter("user[uuid]", manager.uuid)
            builder.appendQueryParameter("user[token]", manager.token)
        }
        // Integer division of the screen width, so a 1080-pixel-wide screen sends resolution 108.
        builder.appendQueryParameter("resolution", (getScreenWidth(context) / 10).toString())
        // `from_days_ago` is sent only for segments with a positive day count; otherwise the
        // server gets no lower bound. The UTC offset below uses the current instant, so it
        // includes daylight saving: UTC+8 gives 28800000 ms / 1000 = 28800.
        if (getSegmentDays(timeSegment) > 0) builder.appendQueryParameter(
            "from_days_ago",
            getSegmentDays(timeSegment).toString()
        )

        // Local UTC offset in seconds
        builder.appendQueryParameter(
            "utc_offset",
            (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000).toString()
        )
        val url = builder.toString()
        val successListener = Response.Listener<JsonNode> { response: JsonNode? -> onChartResponse(response) }

        val errorListener =
            Response.ErrorListener { error: VolleyError -> onChartRequestError(error) }
        val request = ReadStatisticsChartRequest(url, successListener, errorListener)
        // Kept so that a later segment change or `onDestroyView` can cancel the request. The
        // loading view is shown only after the request is queued.
        chartRequest = request
        urlFactory.add(request)
        showLoading()
    }

    /**
     * A bar chart is used only for lessons over a bounded segment. Lessons over ALL, and every
     * word or character segment, use a line chart.
     */
    private fun chartType(): ChartType {
        return if (mTimeSegmentView.timeSegment == TimeSegment.ALL
            || statisticType != StatisticsCategory.LESSON
        ) ChartType.LINE_CHART else ChartType.BAR_CHART
    }

    /**
     * On failure the loading view goes away and the current chart is emptied rather than left
     * showing old data.
     */
    private fun onChartRequestError(error: VolleyError) {
        chartRequest = null
        hideLoading()
        showEmptyCharts()
    }

    /**
     * The child fragment found in the charts container decides how the response is used. If its
     * type does not match the branch, for example a bar chart for words, nothing is drawn. A parse
     * IOException is only logged, and the chart keeps its previous data.
     */
    private fun onChartResponse(response: JsonNode?) {
        chartRequest = null
        hideLoading()
        if (response == null) return

        val fragment = childFragmentManager.findFragmentById(R.id.charts_container)

        try {
            when (statisticType) {
                StatisticsCategory.LESSON -> {
                    val reader = JsonSupport.getReader()
                    val lessonChartData = reader.treeAsTokens(response)
                        .readValueAs(LessonsChartResponse::class.java)

                    when (fragment) {
                        is BarChartFragment -> {
                            fragment.setData(buildLessonChart(lessonChartData, context))
                            // Sums each level's count over all chart points. For example, points
                            // {A:2} and {A:3, B:1} give A:5 and B:1.
                            val allLevels: MutableMap<StudyItem.Level, Int> = HashMap()
                            for (point in lessonChartData.chartData) {
                                for (entry in point.levels.entries) {
                                    allLevels[entry.key] =
                                        if (allLevels[entry.key] == null) entry.value else allLevels[entry.key]!! + entry.value
                                }
                            }

                            // The order follows HashMap iteration, not level order.
                            val levelCounts = ArrayList<LevelCount>()
                            for (entry in allLevels.entries) {
                                levelCounts.add(LevelCount(entry.key, entry.value))
                            }
                            showLessonLevels(levelCounts)
                        }

                        is LineChartFragment -> {
                            fragment.setDataSets(buildLessonLevelCharts(lessonChartData, context))
                            val levelCounts = ArrayList<LevelCount>()
                            // A line chart uses only the first point's level counts. With no chart
                            // points, the levels panel keeps its previous values.
                            val first = lessonChartData.chartData.firstOrNull()
                            if (first != null) {
                                for (entry in first.levels.entries) {
                                    levelCounts.add(LevelCount(entry.key, entry.value))
                                }
                                showLessonLevels(levelCounts)
                            }
                        }
                    }
                }

                StatisticsCategory.WORD, StatisticsCategory.CHARACTER -> {
                    if (fragment is LineChartFragment) {
                        val lineChartData = JsonSupport.getReader().treeAsTokens(response)
                            .readValueAs(ReadingLineChartResponse::class.java)
                        // The counts are updated even when detached; the chart and limits below
                        // need a context, so they are skipped if the fragment has lost it.
                        mNewReadInfoView.setCount(lineChartData.newCount)
                        mLearnedInfoView.setCount(lineChartData.learnedCount)
                        context?.let {
                            fragment.setDataSets(buildReadingChart(lineChartData, it))
                            val statistics = readStatisticsStore.loadStatistics()
                            // The proficiency limits come from locally stored statistics, not from
                            // the response.
                            fragment.setProficiencyLimits(buildChartItems(statisticType, it, statistics))
                        }
                    }
                }
            }
        } catch (e: IOException) {
            LogStub.logError(e)
        }
    }

    /**
     * Uses the saved segment for this category and does not replace the chart fragment, so it
     * reloads into whichever chart type is already shown.
     */
    private fun reloadChart() {
        if (getTotalCount(statisticType, readStatisticsStore) > 0) {
            loadChartData(loadSegment(statisticType, context))
        } else {
            showEmptyCharts()
        }
    }

    /**
     * Does nothing when the container holds no chart fragment.
     */
    private fun showEmptyCharts() {
        val fragment = childFragmentManager.findFragmentById(R.id.charts_container)
        if (fragment is LineChartFragment) {
            fragment.setDataSets(emptyList())
        } else if (fragment is BarChartFragment) {
            fragment.setData(emptyList())
        }
    }

    /**
     * The container must hold a `ReadStatisticsLessonLevelsFragment`, which `onCreateView` adds
     * only for LESSON; otherwise the cast throws.
     */
    private fun showLessonLevels(levels: List<LevelCount>) {
        val fragment = childFragmentManager.findFragmentById(R.id.extra_lesson_levels_container)
        (fragment as ReadStatisticsLessonLevelsFragment).setLevels(levels)
    }

    private fun showLoading() {
        mLoadingView.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        mLoadingView.visibility = View.GONE
    }

    /**
     * The chart type is chosen from the segment currently shown in the segment view. The commit is
     * asynchronous, so the response path finds the new fragment only after the transaction has
     * run.
     */
    private fun showChartFragment() {
        val timeSegment = mTimeSegmentView.timeSegment
        val fragment: StatisticsBaseFragment<*> = when (chartType()) {
            ChartType.BAR_CHART -> BarChartFragment.newInstance(timeSegment)
            ChartType.LINE_CHART -> LineChartFragment.newInstance(statisticType, timeSegment)
        }
        childFragmentManager
            .beginTransaction()
            .replace(R.id.charts_container, fragment)
            .commit()
    }

    /**
     * Cancelling stops Volley from delivering a callback that would touch views which no longer
     * exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (chartRequest != null) {
            chartRequest!!.cancel()
            chartRequest = null
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fetched here so the store is ready before `onCreateView` or `refreshData` uses it.
        readStatisticsStore = ReadingStatsStore.getInstance(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_read_statistics_charts, container, false)

        val chartTitle = view.findViewById<TextView>(R.id.chartTitle)
        chartTitle.setText(getTitleResId(statisticType))
        mLoadingView = view.findViewById(R.id.loading)
        extraView = view.findViewById(R.id.extra_view)

        mTimeSegmentView = view.findViewById(R.id.time_segment_view)
        // Each category remembers its own segment through `saveSegment` and `loadSegment`.
        mTimeSegmentView.timeSegment = loadSegment(statisticType, context)
        mTimeSegmentView.setOnTimeSegmentClickListener(this)

        mExtraReadingView = view.findViewById(R.id.extra_reading_count_container)
        mNewReadInfoView = view.findViewById(R.id.new_words_view)
        getNewTitleResId(statisticType)?.let { mNewReadInfoView.setTitle(it) }
        getNewReadExtraResId(statisticType)?.let { mNewReadInfoView.setInfo(it) }
        getFillColorResId(statisticType)?.let { mNewReadInfoView.setCountColor(it) }
        // Counts start at -1 until a word or character response sets real values.
        mNewReadInfoView.setCount(-1)

        mLearnedInfoView = view.findViewById(R.id.learned_words_view)
        getLearnedTitleResId(statisticType)?.let { mLearnedInfoView.setTitle(it) }
        getLearnedExtraResId(statisticType)?.let { mLearnedInfoView.setInfo(it) }
        getColorResId(statisticType)?.let { mLearnedInfoView.setCountColor(it) }
        mLearnedInfoView.setCount(-1)

        mExtraLessonLevelsView = view.findViewById(R.id.extra_lesson_levels_container)
        // Lessons show the levels fragment and hide the count views. Other categories do the
        // reverse and remove any leftover levels fragment so it is not shown or cast later.
        when (statisticType) {
            StatisticsCategory.LESSON -> {
                mExtraReadingView.visibility = View.GONE
                mExtraLessonLevelsView.visibility = View.VISIBLE
                childFragmentManager.beginTransaction()
                    .replace(
                        R.id.extra_lesson_levels_container,
                        ReadStatisticsLessonLevelsFragment.newInstance()
                    )
                    .commit()
            }

            else -> {
                mExtraReadingView.visibility = View.VISIBLE
                mExtraLessonLevelsView.visibility = View.GONE
                val fragment = childFragmentManager.findFragmentById(R.id.extra_lesson_levels_container)
                if (fragment != null) {
                    childFragmentManager.beginTransaction().remove(fragment).commit()
                }
            }
        }

        // No chart fragment is placed unless a reload is pending. Otherwise the chart appears only
        // after `refreshData` or a segment selection.
        if (pendingReload) {
            pendingReload = false
            showChartFragment()
            reloadChart()
        }

        return view
    }

    /**
     * The old request is cancelled before the new one is queued, so a late response cannot
     * overwrite the new segment's chart. The segment is saved first so that later `reloadChart`
     * calls use it.
     */
    override fun onTimeSegmentSelected(timeSegment: TimeSegment) {
        if (chartRequest != null) {
            chartRequest!!.cancel()
        }

        saveSegment(statisticType, context, timeSegment)
        showChartFragment()
        loadChartData(timeSegment)
    }

    /**
     * When attached, the data reloads now; otherwise the reload waits for `onCreateView`.
     */
    fun refreshData() {
        if (isAdded) {
            reloadChart()
        } else {
            pendingReload = true
        }
    }

    enum class ChartType {
        LINE_CHART,
        BAR_CHART
    }

    companion object {
        /**
         * `statisticType` is set only here. Created any other way, the fragment keeps the LESSON
         * default.
         */
        fun newInstance(statisticType: StatisticsCategory): ReadStatisticsChartsFragment {
            val fragment = ReadStatisticsChartsFragment()
            fragment.statisticType = statisticType
            return fragment
        }
    }
}
