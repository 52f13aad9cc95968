/*
 * Checks the dictionary screen reached two ways, from a reading-screen word and from the saved
 * words list, and saving words at the end of a reading. Both tests use the ame lesson JSON read in
 * setUp. entryShown builds the dictionary screen for an intent, waits until its view model has
 * meanings, returns headword and meanings as one string, and leaves that view model in the model
 * field so the test can then drive its audio. The save test calls SaveWordsViewModel in the order
 * the screen's controls would: expand, select a section, ask to save, then confirm.
 */
package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import app.core.JsonSupport;
import app.review.DictionaryViewModel;
import app.review.DictionaryViewModelKt;
import app.storage.LocalWordRepository;
import app.study.MarqueeDocument;
import app.study.StudyItem;
import dortania.ReadSection;
import dortania.SaveWordsViewModel;

import speech.TextToSpeechHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.models.json.FinishedReadingChartResponse;
import org.pridara.duchinese.models.json.ReadWordList;
import org.pridara.duchinese.ui.views.dictionary.DictionaryActivity;
import org.pridara.duchinese.ui.views.lesson.FinishedReadingWordsActivity;
import org.pridara.duchinese.ui.views.words.list.WordListActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DictionaryJobTest {
    private Application app;
    private String crd;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The path is relative, so it resolves against the working directory the tests run in; the
        // bytes are decoded as UTF-8 so the Japanese text survives.
        crd = new String(Files.readAllBytes(Paths.get("stubs/sample/crd/ame.json")), "UTF-8");
    }

    /** The entry the dictionary screen shows for this intent, once its look-up has answered. */
    private DictionaryViewModel model;

    /**
     * Overwrites model as a side effect; code that uses model must run after the matching call.
     */
    private String entryShown(Intent intent) throws Exception {
        DictionaryActivity screen = Robolectric.buildActivity(DictionaryActivity.class, intent).setup().get();
        // A ViewModelProvider on the same screen returns the instance the screen itself uses, so
        // its state is what the screen shows.
        model = new ViewModelProvider(screen).get(DictionaryViewModel.class);
        // Waits until the meanings list is not empty; a null state would throw inside the wait.
        StatisticsJobTest.await(() -> !model.getMeaningsState().getValue().isEmpty());
        // Gives the headword, a space, then the list's toString, which is why callers match
        // fragments such as "pos=Noun, meaning=umbrella".
        return model.getWord().getPrimaryText() + " " + model.getMeaningsState().getValue();
    }

    @Test
    public void wordFromReadingScreenAndWordsListShowsItsDictionaryEntry() throws Exception {
        MarqueeDocument document = MarqueeDocument.load(crd, true);
        // The reading screen's word state, as MarqueeActivityFragment.editWord sends it.
        String fromReading = entryShown(new Intent(app, DictionaryActivity.class).putExtra(
                DictionaryActivity.Companion.getMarqueeWordStateExtraKey(), JsonSupport.getWriter().writeValueAsString(document.getWord(5))));
        // The shown string is the failure message, so a failing run prints what the screen held.
        assertTrue(fromReading, fromReading.contains("傘") && fromReading.contains("pos=Noun, meaning=umbrella"));
        // The speaker icon's click speaks the headword.
        DictionaryViewModelKt.playAudioIfEnabled(model);
        // TextToSpeech runs under a Robolectric shadow, so the last spoken text is read back
        // without sound.
        assertEquals("傘", shadowOf(TextToSpeechHelper.instance.getTts()).getLastSpokenText());

        LocalWordRepository words = LocalWordRepository.getInstance(app);
        // Stores word 0 of the lesson, finds its stored item by matching that word with both flags
        // false, and reloads it by id.
        words.insertWord(0, document);
        StudyItem saved = words.findById(words.findMatchingWord(document.getWord(0), false, false).getId());
        WordListActivity list = Robolectric.buildActivity(WordListActivity.class).setup().get();
        // Selecting a word starts the dictionary screen; that intent is fed straight into
        // entryShown.
        list.onWordSelected(saved);
        Intent opened = shadowOf(list).getNextStartedActivity();
        // The lesson says "today"; the shipped dictionary adds "this day".
        String fromList = entryShown(opened);
        assertTrue(fromList, fromList.contains("今日") && fromList.contains("today; this day"));
    }

    @Test
    public void savingReadWordsAddsThemToTheSavedWords() throws Exception {
        List<FinishedReadingChartResponse.ReadWord> read = new ArrayList<>();
        Map<String, String> furigana = new LinkedHashMap<>();
        furigana.put("0", "かさ");
        read.add(new FinishedReadingChartResponse.ReadWord("傘", furigana, "umbrella"));
        Intent intent = new Intent(app, FinishedReadingWordsActivity.class)
                .putExtra("reading_words", new ReadWordList(read)).putExtra("reading_words_document", crd)
                .putExtra("list_type", "NEW").putExtra("doc_id", "ame").putExtra("doc_title", "Ame").putExtra("doc_level", "1");
        FinishedReadingWordsActivity screen = Robolectric.buildActivity(FinishedReadingWordsActivity.class, intent).setup().get();
        LocalWordRepository words = LocalWordRepository.getInstance(app);
        // Taken before saving, so the check below proves exactly one word was added.
        int before = words.countNew();
        // What the screen's section check box and save buttons call.
        SaveWordsViewModel model = screen.getViewModel();
        ReadSection section = model.getSections().getValue().get(0);
        // The calls follow the screen's order: expand, select the section, press save, then
        // confirm.
        model.toggleExpanded();
        model.selectSection(section);
        model.onSaveClicked();
        // onSaveClicked has to raise the confirmation before saveSelectedWords is called.
        assertTrue(model.getShowConfirmation().getValue());
        model.saveSelectedWords();
        // Idles the main looper so the save's posted work runs before the label and count are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SAVED TO FLASHCARDS", model.getSections().getValue().get(0).getStatusLabel());
        assertEquals(before + 1, words.countNew());
        // The saved item is reached through the first section's first word and its matching word.
        StudyItem saved = model.getSections().getValue().get(0).getWords().get(0).getMatchingWord().getCrWord();
        assertEquals("傘", saved.getText());

        // With a lesson that cannot be read the list has nothing to show, and the screen closes.
        FinishedReadingWordsActivity bare = Robolectric.buildActivity(FinishedReadingWordsActivity.class,
                new Intent(app, FinishedReadingWordsActivity.class).putExtra("reading_words", new ReadWordList(read))
                        .putExtra("reading_words_document", "{}")).setup().get();
        // The lesson JSON here is "{}" and no list type, title or level is passed.
        assertTrue(bare.isFinishing());
    }
}
