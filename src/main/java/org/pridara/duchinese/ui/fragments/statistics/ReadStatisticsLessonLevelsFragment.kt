/*
 * Lists a lesson count per level in a RecyclerView and shows their total. `onCreateView` first
 * fills it with zero for every level, and the parent charts fragment later replaces those values
 * through `setLevels`.
 */
package org.pridara.duchinese.ui.fragments.statistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.study.StudyItem
import org.pridara.yomuyomu.R
import statistics.LessonLevelAdapter
import statistics.LevelCount

class ReadStatisticsLessonLevelsFragment : Fragment() {
    private var levels: List<LevelCount> = emptyList()

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mTotalTitleText: TextView
    private lateinit var mTotalCountText: TextView

    /**
     * Requires `onCreateView` to have run, because the views are lateinit. A new adapter is built
     * on every call. Counts 3, 0 and 4 show "7", while a zero total shows "-" with the disabled
     * colour.
     */
    fun setLevels(value: List<LevelCount>) {
        this.levels = value
        val adapter = LessonLevelAdapter(context, value)
        mRecyclerView.adapter = adapter
        var total = 0
        for (level in value) {
            total += level.count
        }
        mTotalCountText.text = if (total > 0) total.toString() else "-"

        context?.let {
            // The title uses a grey colour and the count uses the lesson legend colour. Both
            // switch to the disabled colour when the total is zero, and neither changes while
            // detached.
            val color = if (total > 0) R.color.dayNightGrayText else R.color.dayNightGrayTextDisabled
            mTotalCountText.setTextColor(
                ContextCompat.getColor(
                    it,
                    if (total > 0) R.color.chartLegendLessonCount else R.color.dayNightGrayTextDisabled
                )
            )
            mTotalTitleText.setTextColor(ContextCompat.getColor(it, color))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_read_statistics_extra_lesson_levels, container, false)
        mRecyclerView = view.findViewById(R.id.list)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        mTotalTitleText = view.findViewById(R.id.text_total_title)
        mTotalCountText = view.findViewById(R.id.text_total_count)

        // Showing every level at zero gives the list its full set of rows before any response
        // arrives.
        setLevels(StudyItem.Level.getAllLevels().map { LevelCount(it, 0) })

        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(): ReadStatisticsLessonLevelsFragment {
            val fragment = ReadStatisticsLessonLevelsFragment()
            return fragment
        }
    }
}
