package app.reading;

import java.util.ArrayList;
import java.util.List;

import org.pridara.duchinese.models.json.FinishedReadingChartResponse;
import org.pridara.duchinese.viewModel.dortaNia.MatchingWord;

import app.review2.AudioPlayer2;
import app.study.MarqueeDocument;
import app.study.MarqueeDocumentKt;

import saving.SaveService;

/**
 * Read words of one document, matched to the document's words and to the saved words. Without a
 * document nothing matches.
 */
public final class ReadingWordsSource implements SaveService {
    private final AudioPlayer2 repository;
    private final MarqueeDocument document;

    public ReadingWordsSource(AudioPlayer2 repository, MarqueeDocument document) {
        this.repository = repository;
        this.document = document;
    }

    @Override
    public Iterable<MatchingWord> findMatchingWords(ArrayList<FinishedReadingChartResponse.ReadWord> readWords) {
        ArrayList<MatchingWord> result = new ArrayList<>();
        if (document == null) {
            return result;
        }
        // A word counts as saved when the reading screen would show it as saved.
        for (MatchingWord word : MarqueeDocumentKt.matchReadWords(document, readWords)) {
            result.add(new MatchingWord(word.getIndex(), word.getMarqueeWord(),
                    repository.findMatchingWord(word.getMarqueeWord(), false, false), word.getReadWord()));
        }
        return result;
    }

    @Override
    public boolean saveWords(List<MatchingWord> words) {
        List<Integer> indexes = new ArrayList<>();
        for (MatchingWord word : words) {
            indexes.add(word.getIndex());
        }
        return !repository.addWords(indexes, document);
    }
}
