package words

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import app.ui.compose.TransliteratedTextContainer
import dictionaryviews.WordMapper
import org.pridara.duchinese.viewModel.dortaNia.MatchingWord

/** A read word's text with its reading above, as in the lesson. */
@Composable
fun WordHeader(word: MatchingWord) {
    TransliteratedTextContainer(WordMapper.wordTokens(word.marqueeWord, false)).Container(null, currentComposer, 0, 1)
}
