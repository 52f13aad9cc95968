package dictionaryviews

import app.study.MarqueeDocument
import app.study.Sentence
import app.text.reading.KanaConverter
import app.transliteration.TranslitWordToken
import org.pridara.duchinese.models.marquee.BaseWord
import org.pridara.duchinese.viewModel.dortaNia.MatchingWord

/** Maps saved and document words to the sentence tokens the dictionary entry shows. */
object WordMapper {
    /** The saved sentence (its text and furigana), with the saved word highlighted. */
    fun mapSentence(sentence: Sentence): List<TranslitWordToken> {
        val text = sentence.source ?: return emptyList()
        val start = text.indexOf(sentence.text)
        val end = start + sentence.text.length
        var offset = 0
        return KanaConverter.INSTANCE.splitIntoSegments(text, sentence.rubyTranslationMap).map {
            val from = offset
            offset += it.text.length
            TranslitWordToken(it.text, it.reading ?: "", start >= 0 && from >= start && from < end)
        }
    }

    /** The document sentence holding the matching word, with that word highlighted. */
    fun mapMatchingWord(matchingWord: MatchingWord, document: MarqueeDocument): List<TranslitWordToken> =
        document.getSentenceWords(matchingWord.index).flatMap { wordTokens(it, it === document.getWord(matchingWord.index)) }

    fun wordTokens(word: BaseWord, highlighted: Boolean): List<TranslitWordToken> {
        val tokens = word.tokens
        if (tokens.isNullOrEmpty()) return listOf(TranslitWordToken(word.text, "", highlighted))
        return tokens.map { TranslitWordToken(it.text ?: "", it.reading ?: "", highlighted) }
    }

    fun segments(text: String, furigana: Map<String, String>?, highlighted: Boolean): List<TranslitWordToken> =
        KanaConverter.INSTANCE.splitIntoSegments(text, furigana).map { TranslitWordToken(it.text, it.reading ?: "", highlighted) }
}
