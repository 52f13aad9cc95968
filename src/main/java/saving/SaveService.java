package saving;

import java.util.ArrayList;
import java.util.List;

import org.pridara.duchinese.models.json.FinishedReadingChartResponse;
import org.pridara.duchinese.viewModel.dortaNia.MatchingWord;

/**
 * Finds the document words behind a finished lesson's read words and saves chosen ones as
 * flashcards.
 */
public interface SaveService {
    Iterable<MatchingWord> findMatchingWords(ArrayList<FinishedReadingChartResponse.ReadWord> readWords);

    /**
     * Returns true when only part of the words could be saved.
     */
    boolean saveWords(List<MatchingWord> words);
}
