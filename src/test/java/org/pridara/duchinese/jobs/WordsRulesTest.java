package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.review2.CursorMapper;
import app.review2.MemoryState;
import app.review2.PracticeMode;
import app.review2.ReviewScheduler;
import app.storage.LocalWordRepository;
import app.study.MarqueeDocument;
import app.study.StudyItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.ui.fragments.wordList.WordListFragment;
import org.pridara.duchinese.ui.fragments.wordList.WordSortStrategies;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sorting.WordSortStrategy;

/** The rules under the words jobs: review grades, the list filters and the sort groups. */
@RunWith(RobolectricTestRunner.class)
public class WordsRulesTest {
    private static final long HOUR = 3600000L;
    private LocalWordRepository words;
    private List<StudyItem> saved;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        words = LocalWordRepository.getInstance(app);
        MarqueeDocument ame = MarqueeDocument.Companion.parse(
                new String(Files.readAllBytes(Paths.get("stubs/sample/crd/ame.json")), StandardCharsets.UTF_8), false);
        ame.identifier = "ame";
        ame.title = "Ame";
        for (int index = 0; index < 3; index++) {
            assertTrue(words.insertWord(index, ame));
        }
        saved = words.recentWords();
    }

    private List<String> texts(String selection, String order) {
        List<String> out = new ArrayList<>();
        try (Cursor cursor = words.searchWords(selection, null, order)) {
            while (cursor.moveToNext()) {
                out.add(CursorMapper.toWord(cursor).getText());
            }
        }
        return out;
    }

    @Test
    public void gradesSetIntervalEaseAndDueTime() {
        ReviewScheduler scheduler = new ReviewScheduler(words, PracticeMode.NORMAL, 20);
        StudyItem word = saved.get(0);
        long now = System.currentTimeMillis();

        // First answer: four days of interval, but due again in six hours.
        scheduler.recordMemory(word, MemoryState.GOT_IT);
        StudyItem stored = words.findById(word.getId());
        assertEquals(400, stored.getInterval());
        assertEquals(6 * HOUR, stored.getDueTime() - now, 1000);
        assertEquals(2.5f, stored.getEaseFactor(), 1e-4);

        // Before it is due: interval 101 (0.96 days), ease lowered by 0.14 for "almost".
        scheduler.recordMemory(stored, MemoryState.ALMOST);
        stored = words.findById(word.getId());
        assertEquals(101, stored.getInterval());
        assertEquals(96 * 24 * HOUR / 100, stored.getDueTime() - now, 1000);
        assertEquals(2.36f, stored.getEaseFactor(), 1e-4);
        assertEquals(2, stored.getReviewCount());

        // Forgotten: back to one day, a failure counted, ease down by 0.32.
        scheduler.recordMemory(stored, MemoryState.FORGOT);
        stored = words.findById(word.getId());
        assertEquals(100, stored.getInterval());
        assertEquals(1, stored.getCorrectCount());
        assertEquals(2.04f, stored.getEaseFactor(), 1e-4);

        // It leaves the normal session (not due) and is offered in the forgotten-words session.
        assertEquals(2, scheduler.getWordsToReview().size());
        List<StudyItem> forgotten = new ReviewScheduler(words, PracticeMode.FORGOTTEN_CRAM, 20).getWordsToReview();
        assertEquals(1, forgotten.size());
        assertEquals(word.getId(), forgotten.get(0).getId());
        // A normal session is capped at its word count.
        assertEquals(1, new ReviewScheduler(words, PracticeMode.NORMAL, 1).getWordsToReview().size());
    }

    @Test
    public void filtersSplitWordsAndSortsGroupThem() {
        ReviewScheduler scheduler = new ReviewScheduler(words, PracticeMode.NORMAL, 20);
        StudyItem strong = saved.get(0);
        StudyItem weak = saved.get(1);
        StudyItem fresh = saved.get(2);
        scheduler.recordMemory(strong, MemoryState.GOT_IT);
        scheduler.recordMemory(strong, MemoryState.GOT_IT);
        scheduler.recordMemory(weak, MemoryState.FORGOT);

        assertEquals(List.of(strong.getText()), texts(LocalWordRepository.getEasySelection(), null));
        assertEquals(List.of(weak.getText()), texts(LocalWordRepository.getHardSelection(), null));
        assertEquals(List.of(fresh.getText()), texts(LocalWordRepository.getNewSelection(), null));
        assertEquals(1, words.countEasy());
        assertEquals(1, words.countHard());
        assertEquals(1, words.countNew());
        // A search matches the word's text within the list.
        try (Cursor cursor = words.searchWords(LocalWordRepository.getActiveSelection(), weak.getText(), null)) {
            assertEquals(1, cursor.getCount());
        }

        // Due-date order groups by "Due in ...": the forgotten word (six hours) first, then the
        // word known twice (0.96 days), then the never-studied word.
        WordSortStrategy due = WordSortStrategies.Companion.forSortOrder(WordListFragment.SortOrder.DUE_ASC);
        List<String> titles = new ArrayList<>();
        StudyItem prev = null;
        try (Cursor cursor = words.searchWords(LocalWordRepository.getActiveSelection(), null, "due_at IS NULL, due_at ASC")) {
            while (cursor.moveToNext()) {
                StudyItem word = CursorMapper.toWord(cursor);
                if (due.startsNewGroup(prev, word)) {
                    titles.add(due.groupTitle(word));
                }
                prev = word;
            }
        }
        assertEquals(List.of("Due in 6 hours", "Due in 1 day", "Not studied"), titles);

        // Source order groups every word of one lesson under its title.
        WordSortStrategy source = WordSortStrategies.Companion.forSortOrder(WordListFragment.SortOrder.SOURCE);
        assertEquals("Ame", source.groupTitle(strong));
        assertTrue(!source.startsNewGroup(strong, weak));
    }
}
