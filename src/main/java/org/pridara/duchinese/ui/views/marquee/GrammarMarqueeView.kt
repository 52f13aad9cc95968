/*
 * Lays out a list of words as Chinese characters with a row of readings above them, wraps the text
 * at the parent's width and hands the positioned words to a child text view and a child reading
 * view for drawing. Paints and sizes are built at construction from stored preferences. Each
 * setter changes a paint or size, recomputes the line height, reruns layout for the last measured
 * width, rebinds the children and requests layout. Layout writes positions, bounds, line indices
 * and readings into each token, so the word list is shared state: layoutWords fills it, and
 * layoutPinyinForWord reads it word by word. The view's height is lineHeight times the number of
 * wrapped lines.
 */
package org.pridara.duchinese.ui.views.marquee

import android.content.Context
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.fasterxml.jackson.databind.util.ArrayIterator
import app.core.AppUtils
import app.core.LogStub
import app.core.ZhuyinConverter
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import org.pridara.duchinese.models.marquee.BaseWord
import org.pridara.duchinese.util.FontFace
import org.pridara.yomuyomu.R
import app.study.AppPreferences

/**
 * Expects child views with ids marquee_text_view and marquee_pinyin_view, and a parent that is a
 * View, since onMeasure casts it.
 */
class GrammarMarqueeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val horizontalSpacing: Int = resources.getDimension(R.dimen.spacing_marquee_horizontal).toInt()
    private val verticalSpacing: Int = resources.getDimension(R.dimen.spacing_marquee_vertical).toInt()
    private val lineSpacing: Float = resources.getDimension(R.dimen.spacing_marquee_line_spacing)
    private val pinyinVerticalSpacing: Float = resources.getDimension(R.dimen.spacing_marquee_pinyin_vertical)

    /**
     * Stays 0 until the first measure; relayoutForWidth skips width 0, so words set before then
     * are laid out in onMeasure.
     */
    private var lastMeasuredWidth = 0
    private var marqueeWords: List<BaseWord>? = null
    private var lineHeight = 0
    private var estimatedHeight = 0
    private var textView: MarqueeTextView? = null
    private var pinyinView: MarqueePinyinView? = null
    private var textPaint: Paint? = null
    private var typeface: Typeface? = null
    private var silentTextPaint: Paint? = null
    private var pinyinPaint: Paint? = null
    /**
     * Read by createPaint, so only paints created after a change get the new text locale.
     */
    private var useTcHanzi = false

    private val zhuyinConverter = ZhuyinConverter()
    private var transliterationMode: TransliterationMode = TransliterationMode.TRANSLITERATION_MODE_PINYIN

    /**
     * Hold the fallback -1 when the font size array has no value at the stored index.
     */
    private var hanziSize = 0f
    private var pinyinSize = 0f

    /**
     * Sizes must be loaded before the paints are created, because createPaint reads hanziSize and
     * pinyinSize; the line height comes last because it sums both.
     */
    init {
        LogStub.logEvent("GrammarMarqueeView", "-> : constructor")

        val appPrefs = AppPreferences.accessor
        val hanziFontSizeIndex = appPrefs.getHanziFontSize(context)
        val pinyinFontSizeIndex = appPrefs.getPinyinFontSize(context)
        hanziSize = loadHanziSize(hanziFontSizeIndex)
        pinyinSize = loadPinyinSize(pinyinFontSizeIndex)
        applyTypeface(context, appPrefs.getFontFamily(context).loadTypeface(context, appPrefs.requireInstance().isCharacterSetOn))

        setupTransliterationPaint(context)
        computeLineHeight()
    }

    /**
     * The locale follows useTcHanzi at creation time, so during init it is always simplified
     * Chinese.
     */
    private fun createPaint(typeface: Typeface?, textSize: Float, color: Int): Paint {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = color
        paint.typeface = typeface
        paint.textSize = textSize
        paint.textLocale = if (useTcHanzi) {
            Locale.TRADITIONAL_CHINESE
        } else {
            Locale.SIMPLIFIED_CHINESE
        }

        return paint
    }

    /**
     * The typed array is recycled after one read; the result is the dimension in pixels.
     */
    private fun loadHanziSize(index: Int): Float {
        val sizes = resources.obtainTypedArray(R.array.font_hanzi_sizes)
        val textSize = sizes.getDimension(index, -1f)
        sizes.recycle()

        return textSize
    }

    private fun loadPinyinSize(index: Int): Float {
        val sizes = resources.obtainTypedArray(R.array.font_pinyin_sizes)
        val textSize = sizes.getDimension(index, -1f)
        sizes.recycle()

        return textSize
    }

    /**
     * Builds both character paints with the same typeface and size; they differ only in the color
     * picked for light or dark mode.
     */
    private fun applyTypeface(context: Context, fontFamily: Typeface?) {
        typeface = fontFamily
        val textColorResId =
            if (AppUtils.isDarkModeEnabled(this.context)) R.color.marqueeSilentTextDark else R.color.marqueeText
        textPaint = createPaint(
            typeface,
            hanziSize,
            ContextCompat.getColor(context, textColorResId)
        )

        val silentTextColorResId =
            if (!AppUtils.isDarkModeEnabled(this.context)) R.color.marqueeSilentText else R.color.marqueeSilentTextDark
        silentTextPaint = createPaint(
            typeface,
            hanziSize,
            ContextCompat.getColor(context, silentTextColorResId)
        )
    }

    /**
     * For example, sizes 24 and 12 with gaps 4 and 8 give a line height of 48; the sum is
     * truncated to an int.
     */
    private fun computeLineHeight() {
        lineHeight = (hanziSize + pinyinSize + pinyinVerticalSpacing + lineSpacing).toInt()
    }

    /**
     * Creates a new paint at the base pinyinSize, so callers must call applyPinyinTextSize
     * afterwards for the tone-mark enlargement.
     */
    private fun setupTransliterationPaint(context: Context) {
        val typeface: Typeface = when(transliterationMode) {
            TransliterationMode.TRANSLITERATION_MODE_TONE_MARKS -> MarqueeActivity.getMonoTypeface(context)
            TransliterationMode.TRANSLITERATION_MODE_BOPOMOFO -> MarqueeActivity.getBopomofoTypeface(context)
            TransliterationMode.TRANSLITERATION_MODE_PINYIN -> MarqueeActivity.getRegularTypeface(context)
        }

        pinyinPaint = createPaint(typeface, pinyinSize, ContextCompat.getColor(context, R.color.marqueePinyin))
    }

    private fun getEstimatedHeight(): Int {
        return lineHeight * lineCount
    }

    /**
     * Starts at 1 and goes up by one for each wrap in layoutWords.
     */
    private var lineCount = 1

    /**
     * Ignores the incoming specs and uses the parent's measured width; words are re-laid out only
     * when that width changes. Both children get the same exact specs, so they overlap across the
     * whole area.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = (parent as View).measuredWidth
        if (parentWidth != lastMeasuredWidth) {
            lineCount = 1
            relayoutForWidth(parentWidth)
            lastMeasuredWidth = parentWidth
            estimatedHeight = getEstimatedHeight()
        }

        val widthSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(getEstimatedHeight(), MeasureSpec.EXACTLY)

        textView?.measure(widthSpec, heightSpec)
        pinyinView?.measure(widthSpec, heightSpec)
        setMeasuredDimension(widthSpec, heightSpec)
    }

    /**
     * Tone marks get TONE_MARK_EXTRA_DP scaled by density; at density 2, a size of 20 becomes 36.
     */
    private fun applyPinyinTextSize(textSize: Float, mode: TransliterationMode) {
        if (mode == TransliterationMode.TRANSLITERATION_MODE_TONE_MARKS) {
            pinyinPaint?.let {
                it.textSize = textSize + (TONE_MARK_EXTRA_DP * resources.displayMetrics.density)
            }
        } else {
            pinyinPaint?.let {
                it.textSize = textSize
            }
        }
    }

    /**
     * With width 0 or no words, this returns early and lineCount and the token positions keep
     * their earlier values.
     */
    private fun relayoutForWidth(parentWidth: Int) {
        if (parentWidth == 0 || marqueeWords == null) {
            return
        }

        lineCount = 1
        layoutWords(parentWidth)
    }

    /**
     * Hands the children the same list and paint objects, so a paint changed in place later shows
     * up in their next draw.
     */
    private fun bindViews() {
        textView = findViewById(R.id.marquee_text_view)
        pinyinView = findViewById(R.id.marquee_pinyin_view)
        textView?.setMarqueeWords(marqueeWords)
        textView?.setTextPaint(textPaint)
        textView?.setSilentTextPaint(silentTextPaint)
        pinyinView?.setMarqueeWords(marqueeWords)
        pinyinView?.setPaint(pinyinPaint)
        pinyinView?.visibility = VISIBLE
    }


    /**
     * Relayout runs before bindViews so the children get tokens with fresh positions;
     * requestLayout then lets onMeasure pick up the new lineCount.
     */
    private fun refreshLayout() {
        computeLineHeight()
        computeLineHeight()
        relayoutForWidth(lastMeasuredWidth)
        bindViews()
        requestLayout()
        textView?.invalidate()
        pinyinView?.invalidate()
    }

    /**
     * Changes both existing paints in place, so the children already holding them see the new
     * size.
     */
    fun setHanziSize(textSize: Float) {
        hanziSize = textSize
        textPaint?.let {
            it.textSize = textSize
        }
        silentTextPaint?.let {
            it.textSize = textSize
        }
        refreshLayout()
    }

    /**
     * applyTypeface makes new paint objects, so bindViews has to pass them to the children again;
     * the new paints also pick up the current useTcHanzi locale.
     */
    fun setFont(fontFamily: FontFace) {
        val context = context ?: return
        val accessor = AppPreferences.accessor
        val isCharacterSetOn = accessor.requireInstance().isCharacterSetOn
        val typeface = fontFamily.loadTypeface(context, isCharacterSetOn)
        applyTypeface(context, typeface)
        computeLineHeight()
        relayoutForWidth(lastMeasuredWidth)
        bindViews()
        requestLayout()
    }

    fun setPinyinSize(textSize: Float) {
        pinyinSize = textSize
        applyPinyinTextSize(textSize, transliterationMode)
        refreshLayout()
    }

    /**
     * The readings are converted for the new mode during the relayout inside refreshLayout.
     */
    fun setTransliterationMode(transliterationMode: TransliterationMode) {
        this.transliterationMode = transliterationMode
        setupTransliterationPaint(context)
        applyPinyinTextSize(pinyinSize, transliterationMode)
        refreshLayout()
    }

    /**
     * Only setFont recreates the paints, so it is the only path that applies the new locale to
     * them.
     */
    fun setUseTcHanzi(useTc: Boolean) {
        useTcHanzi = useTc

        // A text paint that does not exist yet counts as a locale change.
        val updatedLocale = if (useTcHanzi) {
            Locale.TRADITIONAL_CHINESE
        } else {
            Locale.SIMPLIFIED_CHINESE
        }
        if (textPaint?.textLocale !== updatedLocale) {
            setFont(AppPreferences.accessor.getFontFamily(context))
        }
    }

    /**
     * Positions the readings of one word above its characters, one group per line the word spans.
     */
    private fun layoutPinyinForWord(
        marqueeWord: BaseWord,
        wordReadingCount: Int,
        parentWidth: Int,
        spaceWidth: Int
    ) {
        // Words without a leading token keep whatever reading positions they had before.
        if (!marqueeWord.hasLeadingToken()) return

        // Ascent is negative, so the tone-mark adjustment below moves the readings down by half of
        // it.
        val fontMetrics = pinyinPaint!!.fontMetrics

        val hanziLevel = 0.0
        // x adds up the reading widths plus a gap after each reading, starting at minus one gap;
        // two readings 20 and 30 wide with gap 5 give -5+25+35 = 55.
        val initialWidth = -spaceWidth.toDouble()
        var idx = 0
        var x = initialWidth
        var startIdx = 0
        var cumulativeHanzi = -hanziLevel
        var maxRight = 0.0 // cannot extend right-most bound beyond this constraint
        var minLeft = 0.0 // cannot extend left-most bound beyond this constraint

        val count = marqueeWord.tokens.size
        while (idx < count) {
            val hanziSegment = marqueeWord.tokens[idx]
            if (wordReadingCount > idx) {
                val furiganaBounds = hanziSegment.furiganaBounds
                x += (furiganaBounds!!.width() + spaceWidth).toDouble()
            }

            val bounds = hanziSegment.readingBounds
            // cumulativeHanzi adds up the character cell widths of the current group, to compare
            // with x.
            cumulativeHanzi += bounds!!.width() + hanziLevel

            var newLine: Boolean
            val lineBreak: Boolean
            // A group closes where the next token is on another line, at the word's last token, or
            // before the last syllable in the 'r case; only a real line change sets lineBreak.
            if (marqueeWord.tokens.size > idx + 1) {
                val nextSegment = marqueeWord.tokens[idx + 1]
                newLine = hanziSegment.lineIndex != nextSegment.lineIndex
                lineBreak = newLine
                if ((marqueeWord.displayText?.length ?: 0) > 2) {
                    // A syllabic 'r' at the end of the reading closes the group before its last syllable.
                    val lastTwoLetters = marqueeWord.displayText!!.substring(marqueeWord.displayText!!.length - 2)
                    if (("'r" == lastTwoLetters || "‘r" == lastTwoLetters) && idx == wordReadingCount - 2) {
                        newLine = true
                    }
                }
            } else {
                newLine = true
                lineBreak = false
            }

            if (newLine) {
                // Half the amount by which the readings are wider than their characters; readings
                // 55 wide over cells 40 wide give 7.5, so the group starts 7.5 to the left and is
                // centered.
                val pinyinLeft = (x - cumulativeHanzi) * 0.5
                // Readings wider than their characters, or fewer readings than characters, are laid out side by side
                val alignAsGroup = pinyinLeft > 0 || wordReadingCount < marqueeWord.tokens.size

                var left = 0.0
                var i = startIdx
                // Only tokens that have a reading get a position.
                while (i <= idx && i < wordReadingCount) {
                    val wordSegment = marqueeWord.tokens[i]
                    if (i == startIdx) {
                        // minLeft keeps the group inside the left margin and clear of the previous
                        // group; maxRight keeps a group x wide inside the right margin.
                        minLeft = max(minLeft, (horizontalSpacing - wordSegment.furiganaBounds!!.left).toDouble())
                        maxRight = parentWidth * 1 - horizontalSpacing - wordSegment.furiganaBounds!!.left - x
                        left = max(min(wordSegment.readingBounds!!.left - wordSegment.furiganaBounds!!.left - pinyinLeft, maxRight), minLeft)
                    }

                    // Places the reading row above the character baseline, by the character size
                    // plus the reading gap.
                    var y = (wordSegment.furiganaPosition!!.y - hanziSize - pinyinVerticalSpacing).toDouble()
                    if (transliterationMode == TransliterationMode.TRANSLITERATION_MODE_TONE_MARKS) {
                        // For tone marks, the font size is increased, so the vertical offset is adjusted.
                        y -= fontMetrics.ascent * 0.5
                    }

                    // Group mode packs readings from left to right with spaceWidth gaps. Otherwise
                    // each reading is centered on its character: cell left 100 and width 24 with a
                    // reading 30 wide gives 100+12-15 = 97, clamped, and minLeft moves past it.
                    if (alignAsGroup) {
                        wordSegment.position = Point(left.toInt(), y.toInt())
                        minLeft = left + (wordSegment.furiganaBounds!!.width() + spaceWidth)
                        left = minLeft
                    } else {
                        val alignedLeft = max(min(wordSegment.bounds!!.left - wordSegment.furiganaBounds!!.left + (wordSegment.bounds!!.width() * 0.5) - (wordSegment.furiganaBounds!!.width() * 0.5), maxRight), minLeft)
                        wordSegment.position = Point(alignedLeft.toInt(), y.toInt())
                        minLeft = alignedLeft + wordSegment.furiganaBounds!!.width() + spaceWidth
                    }
                    i++
                }

                // The left limit resets only on a real line change; after an 'r split on the same
                // line, the next group still cannot overlap this one.
                minLeft = if (lineBreak) 0.0 else minLeft
                x = initialWidth
                startIdx = idx + 1
                cumulativeHanzi = -hanziLevel
            }

            idx++
        }
    }

    private fun layoutWords(parentWidth: Int) {
        // The first character baseline sits low enough to leave room for the reading row above it.
        val textY = (hanziSize + pinyinSize + verticalSpacing).toInt()
        val position = Point(horizontalSpacing, textY)
        val measureWidths = FloatArray(1)
        textPaint?.getTextWidths("　", measureWidths)
        // A space token advances by half the width of an ideographic space; readings are spaced by
        // three quarters of an ASCII space.
        val cjkSpaceWidth = (measureWidths[0] * 0.5).toInt()
        pinyinPaint?.getTextWidths(" ", measureWidths)
        val pinyinSpaceWidth = (measureWidths[0] * 0.75).toInt()
        // These characters may not start a line; they wrap only when they pass the full width, so
        // they can hang into the right margin.
        val excludeLineStart = "\"”,，.。…：；"
        val wordIterator: Iterator<BaseWord> = (marqueeWords ?: return).iterator()
        var isStart = true
        var lineIndex = 0
        while (wordIterator.hasNext()) {
            val marqueeWord = wordIterator.next()
            val wordReadingCount: Int
            val wordIterator2: ArrayIterator<String>
            // Readings come from the display text split on single spaces, with trailing empties
            // dropped, one per token in order; "ni3 hao3" gives two. Words with lookup text or no
            // leading token get none.
            if (marqueeWord.hasLeadingToken() && !marqueeWord.hasLookupText()) {
                var marqueeText = marqueeWord.displayText ?: ""
                when (transliterationMode) {
                    TransliterationMode.TRANSLITERATION_MODE_TONE_MARKS -> marqueeText = zhuyinConverter.toToneSymbols(marqueeText)
                    TransliterationMode.TRANSLITERATION_MODE_BOPOMOFO -> marqueeText = zhuyinConverter.toZhuyin(marqueeText)
                    else -> {}
                }
                val segmentArray = marqueeText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                wordReadingCount = segmentArray.size
                wordIterator2 = ArrayIterator(segmentArray)
            } else {
                wordIterator2 = ArrayIterator(arrayOf())
                wordReadingCount = 0
            }

            val count = marqueeWord.tokens.size
            var j = 0
            while (j < count) {
                val hanziSegment = marqueeWord.tokens[j]
                val hanziText = hanziSegment.text.toString()
                val hanziBounds = Rect()
                // The typeface is set per token before measuring, so a highlighted word is
                // measured in bold.
                if (marqueeWord.isHighlighted) {
                    textPaint?.typeface = Typeface.create(typeface!!, Typeface.BOLD)
                } else {
                    textPaint?.typeface = Typeface.create(typeface!!, Typeface.NORMAL)
                }
                // Only the first character of each token's text is measured.
                textPaint?.getTextBounds(hanziText, 0, 1, hanziBounds)
                textPaint?.getTextWidths(hanziText, 0, 1, measureWidths)
                val furiganaBounds = Rect()
                if (wordIterator2.hasNext()) {
                    val reading = wordIterator2.next()
                    if (reading != null) {
                        pinyinPaint?.getTextBounds(reading, 0, reading.length, furiganaBounds)
                        hanziSegment.reading = reading
                    }
                } else {
                    hanziSegment.reading = null
                }
                // Half the amount by which the reading plus one reading space is wider than the
                // character, added on both sides; reading 40, character 24 and space 6 give
                // (40-24+6)/2 = 11.
                val margin = Math.max(0, furiganaBounds.width() - hanziBounds.width() + pinyinSpaceWidth) / 2
                position.x += margin
                val isNewlineChar = hanziText == "\n"
                val punctuationOverflow = if (excludeLineStart.contains(hanziText)) {
                    position.x + hanziBounds.right > parentWidth
                } else {
                    position.x + hanziBounds.right + (margin * 2) > parentWidth - horizontalSpacing
                }
                // A newline token wraps except at the very start, and it takes no width.
                val requiresNewLine = (isNewlineChar && !isStart) || punctuationOverflow
                if (requiresNewLine) {
                    // Wrapping returns to the left margin plus this token's margin and moves down
                    // one line height.
                    lineCount++
                    position.x = horizontalSpacing + margin
                    position.y += lineHeight
                    lineIndex++
                }

                // The character's baseline origin; layoutPinyinForWord takes the reading's y from
                // it.
                hanziSegment.furiganaPosition = Point(position)
                val charBounds = Rect(hanziBounds)
                charBounds.offset(position.x, position.y)
                hanziSegment.bounds = charBounds
                hanziSegment.furiganaBounds = furiganaBounds
                // The character cell with the margin on both sides, from three quarters of a line
                // above the baseline to a quarter below; its width is what cumulativeHanzi adds
                // up.
                hanziSegment.readingBounds = Rect(position.x - margin, position.y - lineHeight * 3 / 4, position.x + measureWidths[0].toInt() + (margin * 2), position.y + lineHeight / 4)
                hanziSegment.lineIndex = lineIndex
                // Marks the first token overall and the first token after each wrap.
                hanziSegment.highlighted = requiresNewLine || isStart
                if (!isNewlineChar) {
                    if (hanziSegment.text == " ") {
                        position.x += cjkSpaceWidth + margin
                    } else {
                        position.x += ((measureWidths[0] + margin).toInt())
                    }
                }
                j++
                isStart = false
            }
            // Runs after all of the word's tokens are placed, because it reads their bounds and
            // line indices.
            layoutPinyinForWord(marqueeWord, wordReadingCount, parentWidth, pinyinSpaceWidth)
        }
    }

    /**
     * A null list skips layout but is still passed on to the children.
     */
    fun setupWithMarqueeWords(list: List<BaseWord>?) {
        marqueeWords = list
        relayoutForWidth(lastMeasuredWidth)
        bindViews()
        requestLayout()
    }

    companion object {
        /**
         * In dp; applyPinyinTextSize converts it with the display density.
         */
        const val TONE_MARK_EXTRA_DP = 8
    }
}
