/*
 * Shows a study level as a colored text button: the layout is inflated into this view on
 * construction, and setLevel later fills in its label, colors and tag.
 */
package level

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import org.pridara.yomuyomu.R
import app.study.StudyItem

class LevelButtonView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val levelButton: TextView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.level_button, this, true)
            .findViewById<TextView>(R.id.button)


    fun setLevel(level: StudyItem.Level) {
        levelButton.text = level.label
        levelButton.setBackgroundColor(level.getBackgroundColor(context))
        levelButton.setTextColor(level.getForegroundColor(context))
        // The tag holds the label, so the view can later be looked up by it with findViewWithTag.
        tag = level.label
    }
}
