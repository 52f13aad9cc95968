/*
 * Shows one grammar example as a marquee line of words over an optional translation, both inflated
 * from a layout into this FrameLayout. bindExample reads font, character set and transliteration
 * settings from AppPreferences, applies them and fixed dimension sizes to the marquee, then hands
 * it the words and shows or hides the translation. onMeasure then sizes the view from the
 * children: it takes the parent's width and a height summed from both children, so binding before
 * layout makes the measured height follow the content.
 */
package org.pridara.duchinese.ui.fragments.grammar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.core.ContextExtensionsKt.getDimension2
import app.study.AppPreferences
import org.pridara.duchinese.models.marquee.BaseWord
import org.pridara.duchinese.ui.views.marquee.GrammarMarqueeView
import org.pridara.yomuyomu.R

class GrammarExampleContentView : FrameLayout {

    /**
     * Inside this class the name means this cached field, not View's measured height; calls such
     * as marqueeView.measuredHeight still read the child's View value. It starts at 0, so the
     * first non-zero content height always goes through super.measure.
     */
    private var measuredHeight: Int = 0

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    /**
     * Each call looks the child up again; either lookup gives null if the inflated layout lacks
     * the id, so every caller checks for null.
     */
    private fun getMarqueeView() = findViewById<GrammarMarqueeView>(R.id.marquee_view)
    private fun getTranslationView() = findViewById<TextView>(R.id.translation_view)

    private fun initView() {
        inflate(context, R.layout.view_grammar_example_content, this)
    }

    fun bindExample(marqueeWords: List<BaseWord>, text: String?) {
        val translationView = getTranslationView()
        val marqueeView = getMarqueeView()
        if (marqueeView != null) {
            // Settings are read again on every bind, so a rebind picks up any preference change
            // made since the last one.
            val showTraditional = AppPreferences.requireInstance().isCharacterSetOn
            val fontFamily = AppPreferences.getFontFamily(context)

            AppPreferences.getTransliterationMode(context).let { transliterationMode ->
                marqueeView.setFont(fontFamily)
                marqueeView.setUseTcHanzi(showTraditional)
                marqueeView.setTransliterationMode(transliterationMode)

                // Sizes come from dimension resources and are set before the words are supplied,
                // so every example starts from the same sizes whatever a reused view held before.
                val defaultHanziSize = getDimension2(context, R.dimen.grammar_hanzi_example)
                val defaultPinyinSize = getDimension2(context, R.dimen.grammar_pinyin_example)

                marqueeView.setHanziSize(defaultHanziSize)
                marqueeView.setPinyinSize(defaultPinyinSize)
                marqueeView.setupWithMarqueeWords(marqueeWords)
            }
        }

        if (text != null) {
            translationView?.text = text
            translationView?.visibility = View.VISIBLE
        } else {
            // GONE hides the translation and gives up its space, so an earlier translation never
            // stays visible after a bind with null text.
            translationView?.visibility = View.GONE
        }
    }

    // Takes the parent's width and the stacked height of both children; re-measures only when that height changes.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // This cast requires a parent View when measuring; the child sizes come from the parent's
        // width, not from widthMeasureSpec.
        val width = (parent as View).measuredWidth
        val translationView = getTranslationView()
        val marqueeView = getMarqueeView()

        var height = 0
        if (marqueeView != null) {
            marqueeView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(12, MeasureSpec.UNSPECIFIED))
            height += marqueeView.measuredHeight
        }
        // The fixed 8 is added whether or not either child was found.
        height += 8
        if (translationView != null) {
            // The translation is narrower by twice the horizontal marquee spacing: with a width of
            // 1080 and a spacing of 16 it is measured at exactly 1048.
            translationView.measure(MeasureSpec.makeMeasureSpec(width - (getDimension2(context, R.dimen.spacing_marquee_horizontal) * 2).toInt(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(12, MeasureSpec.UNSPECIFIED))
            height += translationView.measuredHeight
        }

        val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        // measuredHeight caches the last height used, so super.measure runs only once per change
        // in content height; otherwise the cached size is set again over super.onMeasure's.
        if (measuredHeight != height) {
            measuredHeight = height
            super.measure(widthSpec, heightSpec)
        } else {
            setMeasuredDimension(width, height)
        }
    }
}
