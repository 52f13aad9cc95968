/*
 * Links a MarqueeDocument to other data. It matches ReadWord entries back to positions in the
 * document's word list. It also parses the joined words of one sentence into a key/value map
 * through KeyValueCodec.
 */
package app.study;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import debug.Diagnostics;
import lookup.WordText;
import app.util.KeyValueCodec;

import org.pridara.duchinese.models.json.FinishedReadingChartResponse;
import org.pridara.duchinese.models.marquee.BaseWord;
import org.pridara.duchinese.viewModel.dortaNia.MatchingWord;

public final class MarqueeDocumentKt {

    /**
     * For each read word, finds the first document word with equal text and meaning and pairs the
     * two with that index; a read word with no match is reported to Diagnostics and left out, so
     * the result can be shorter than the input.
     */
    public static final ArrayList<MatchingWord> matchReadWords(MarqueeDocument marqueeDocument, ArrayList<FinishedReadingChartResponse.ReadWord> readWords) {
        ArrayList<MatchingWord> result = new ArrayList<>();
        for (FinishedReadingChartResponse.ReadWord readWord : readWords) {
            int index = -1;
            int i = 0;
            for (BaseWord word : marqueeDocument.marqueeWords) {
                boolean matches = false;
                if (Objects.equals(word.getText(), readWord.getText()) && Objects.equals(word.getMeaning(), readWord.getMeaning())) {
                    matches = true;
                }
                if (matches) {
                    index = i;
                    break;
                }
                i++;
            }
            if (index != -1) {
                BaseWord word = marqueeDocument.marqueeWords.get(index);
                result.add(new MatchingWord(index, word, null, readWord));
            } else {
                Diagnostics.reportUnexpected();
            }
        }
        return result;
    }

    /**
     * Returns an empty map when the codec returns null; an out-of-range index joins no words.
     */
    public static final Map<String, String> sentenceLookup(MarqueeDocument marqueeDocument, int index) {
        Map<String, String> lookup = KeyValueCodec.INSTANCE.parse(WordText.join(marqueeDocument.getSentenceWords(index)));
        return lookup != null ? lookup : Collections.<String, String>emptyMap();
    }
}
