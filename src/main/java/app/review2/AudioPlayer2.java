package app.review2;

import java.util.List;

import app.study.MarqueeDocument;
import app.study.StudyItem;

import org.pridara.duchinese.models.marquee.BaseWord;

/**
 * The saved-words store: adds words from a document, deletes them, counts them by state and finds
 * the saved word matching a document word.
 */
public interface AudioPlayer2 {
    boolean addWords(List<Integer> wordIndexes, MarqueeDocument document);

    void delete(StudyItem word);

    int countNew();

    int countDue();

    int countDifficult();

    int countActive();

    int countEasy();

    int countToday();

    int countHard();

    StudyItem findMatchingWord(BaseWord marqueeWord, boolean includeReading, boolean excludeCurrent);
}
