package common

import app.study.Sentence
import app.study.StudyItem
import app.transliteration.TranslitWordToken
import app.ui.compose.GoalScope
import dictionaryviews.WordMapper
import org.pridara.duchinese.models.json.FinishedReadingChartResponse
import org.pridara.duchinese.models.marquee.MarqueeWord

/** Builds the text/reading tokens that TransliteratedTextContainer draws. */
object TokenFactory {
    /** The word alone; it is highlighted unless the scope is None. */
    fun fromWord(word: StudyItem, scope: GoalScope): List<TranslitWordToken> =
        WordMapper.segments(word.text, (word as? Sentence)?.rubyMap, scope != GoalScope.None)

    /** The sentence the word was saved with. */
    fun fromSentence(word: StudyItem): List<TranslitWordToken> =
        if (word is Sentence) WordMapper.mapSentence(word)
        else WordMapper.segments(word.source ?: "", null, false)

    fun fromReadWord(word: FinishedReadingChartResponse.ReadWord): List<TranslitWordToken> =
        WordMapper.segments(word.text, word.furigana, false)

    fun fromMarqueeWord(word: MarqueeWord): List<TranslitWordToken> =
        WordMapper.wordTokens(word, false)
}
