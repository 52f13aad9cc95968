/*
 * Labels an inflated switch with a study level's localized name; the switch is exposed so callers
 * can read or watch its state.
 */
package level

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import org.pridara.yomuyomu.R
import app.study.StudyItem

class LevelFilterView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Inflating with attachToRoot true adds the layout to this view before the lookup runs.
     */
    val switch: SwitchCompat = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.level_filter_view, this, true)
            .findViewById<SwitchCompat>(R.id.swtich)

    fun setLevel(level: StudyItem.Level) {
        switch.text = level.localizedLabel
    }
}
