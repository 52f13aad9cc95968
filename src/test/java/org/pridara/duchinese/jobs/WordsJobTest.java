/*
 * Covers saved words from the reading screen through the word counts, the word list, flashcard
 * review and export. save parses a sample lesson file and inserts chosen words into the local
 * repository, which the other screens then read. The list test measures and lays out its
 * RecyclerView by hand so bound rows can be read as children. The flashcard test checks that each
 * swipe is written to the repository and that a recreated session keeps only the cards left. The
 * export test needs a registered user with an email and reads what reached the test backend.
 */
package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.flashcards.ReviewCounts;
import app.flashcards.SwipeDirection;
import app.review.FlashcardsViewModel;
import app.review.PracticeSummary;
import app.review.ProgressViewModel;
import app.review2.PracticeStage;
import app.storage.LocalWordRepository;
import app.study.MarqueeDocument;
import app.study.StudyItem;
import app.study.UserManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.TestServers;
import org.pridara.duchinese.ui.fragments.wordList.WordListFragment;
import org.pridara.duchinese.ui.views.MainActivity;
import org.pridara.duchinese.ui.views.dictionary.DictionaryActivity;
import org.pridara.duchinese.ui.views.flashcards.FlashcardsActivity;
import org.pridara.duchinese.ui.views.words.list.WordListActivity;
import org.pridara.yomuyomu.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WordsJobTest {
    private Application app;
    /**
     * The shared repository instance. Tests check it directly after UI actions to see what was
     * written.
     */
    private LocalWordRepository words;

    /**
     * Polls up to 400 rounds of 50 ms looper time and 10 ms sleep. A final idle runs callbacks
     * posted during the last round before the assert.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestServers.pointAppAt(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("IntroductionFinished", true).commit();
        words = LocalWordRepository.getInstance(app);
    }

    /** Saves the lesson's words at the given indexes the way the reading screen does. */
    private void save(int... indexes) throws Exception {
        // The sample file is read relative to the working directory. The identifier and title are
        // set after parsing, so the saved words carry them.
        String crd = new String(Files.readAllBytes(Paths.get("stubs/sample/crd/ame.json")), StandardCharsets.UTF_8);
        MarqueeDocument ame = MarqueeDocument.Companion.parse(crd, false);
        ame.identifier = "ame";
        ame.title = "Ame";
        for (int index : indexes) {
            // Each insert must report success, or the test stops here.
            assertTrue(words.insertWord(index, ame));
        }
    }

    /**
     * Collects the text of every TextView under the view, depth first and one per line; other
     * views add nothing of their own.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void savedWordShowsInCountsAndList() throws Exception {
        save(0, 2); // 今日 and 雨, with readings and meanings
        List<StudyItem> saved = words.recentWords();
        assertEquals(2, saved.size());

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("org.pridara.duchinese.TAB", MainActivity.TAB_WORDS)).setup().get();
        // The view model is scoped to the main activity, so the counts come from the instance that
        // activity uses. With two words saved, all of them are new and remaining.
        ProgressViewModel progress = new ViewModelProvider(main).get(ProgressViewModel.class);
        assertEquals("2", progress.getTotalWords());
        assertEquals(2, progress.getNewCount());
        assertEquals(2, progress.getRemainingCount());

        // The not-studied list shows both words; a search narrows it; edit mode deletes one.
        WordListActivity list = Robolectric.buildActivity(WordListActivity.class, new Intent(app, WordListActivity.class)
                .putExtra("org.pridara.duchinese.EXTRA_LIST_TYPE", WordListFragment.FilterType.NOT_STUDIED)).setup().get();
        RecyclerView recycler = list.findViewById(R.id.list);
        // Measuring and laying out at 1000 by 2000 pixels binds the rows as children, so their
        // texts and widths can be read.
        recycler.measure(1000, 2000);
        recycler.layout(0, 0, 1000, 2000);
        String shown = texts(recycler);
        assertTrue(shown, shown.contains(saved.get(0).getReading()) && shown.contains(saved.get(1).getReading()));
        assertEquals(3, recycler.getAdapter().getItemCount()); // one header, two words

        ((android.widget.SearchView) list.findViewById(R.id.search_view)).setQuery(saved.get(0).getText(), false);
        assertEquals(2, recycler.getAdapter().getItemCount());

        recycler.measure(1000, 2000);
        recycler.layout(0, 0, 1000, 2000);
        // Child 0 is the header, so child 1 is the one matching word. Clicking it opens the
        // dictionary with that word's id.
        View row = recycler.getChildAt(1);
        row.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(DictionaryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(saved.get(0).getId(), opened.getIntExtra(DictionaryActivity.Companion.getWordIdExtraKey(), -1));

        // Edit mode shows the bar, whose three buttons share the row; None, All, then Delete removes both words.
        ((android.widget.SearchView) list.findViewById(R.id.search_view)).setQuery("", false);
        assertEquals(View.GONE, list.findViewById(R.id.toolbar).getVisibility());
        shadowOf(list).clickMenuItem(R.id.action_edit);
        shadowOf(Looper.getMainLooper()).idle();
        for (int button : new int[] {R.id.toolbar_all, R.id.toolbar_none, R.id.toolbar_delete}) {
            // A nonzero width after layout shows that each of the three buttons got space in the
            // row.
            assertTrue(list.findViewById(button).getWidth() > 0);
        }
        // Rows 1 and 2 are the two words. Each row's reading finds its saved word for the meaning
        // check, so row order does not matter.
        for (int i = 1; i < 3; i++) {
            TextView reading = recycler.getChildAt(i).findViewById(R.id.transliteration);
            TextView meaning = recycler.getChildAt(i).findViewById(R.id.meaning);
            assertTrue(reading.getWidth() > 0 && meaning.getWidth() > 0);
            StudyItem word = saved.stream().filter(w -> w.getReading().contentEquals(reading.getText())).findFirst().get();
            assertEquals(word.getMeaning(), meaning.getText().toString());
        }
        list.findViewById(R.id.toolbar_none).performClick();
        // With nothing selected, delete turns invisible rather than gone. All then selects both
        // words, and delete opens a confirmation.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.toolbar_delete).getVisibility());
        list.findViewById(R.id.toolbar_all).performClick();
        list.findViewById(R.id.toolbar_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming removes both words. The list is left with no items, not even the header, and
        // the total falls to "0".
        assertEquals(0, recycler.getAdapter().getItemCount());
        assertEquals("0", progress.getTotalWords());
    }

    @Test
    public void flashcardsSessionRecordsAnswersAndShowsResults() throws Exception {
        save(0, 1);
        ActivityController<FlashcardsActivity> controller = Robolectric.buildActivity(FlashcardsActivity.class,
                new Intent(app, FlashcardsActivity.class)).setup();
        FlashcardsViewModel session = controller.get().getViewModel();
        // The session starts with one card per saved word.
        assertEquals(2, session.getCards().size());

        // Got it on the first card is written to the words table; undo takes it back.
        StudyItem first = session.currentCard().getWord();
        // A right swipe is written at once: the word gets a last-studied time and a review count
        // of 1.
        session.onSwipe(SwipeDirection.RIGHT, session.currentCard());
        StudyItem stored = words.findById(first.getId());
        assertNotNull(stored.getLastStudied());
        assertEquals(1, stored.getReviewCount());
        // Undo clears that write and puts the same card back in front.
        session.undoLastCard();
        assertNull(words.findById(first.getId()).getLastStudied());
        assertEquals(first.getId(), session.currentCard().getWord().getId());

        // Answering the first card again leaves one card. The bundle saved from this activity
        // restores a new activity whose session holds just that card.
        session.onSwipe(SwipeDirection.RIGHT, session.currentCard());
        // Recreated from saved state, the session goes on with the card left.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        FlashcardsActivity again = Robolectric.buildActivity(FlashcardsActivity.class,
                new Intent(app, FlashcardsActivity.class)).setup(saved).get();
        session = again.getViewModel();
        assertEquals(1, session.getCards().size());
        StudyItem second = session.currentCard().getWord();
        // A swipe on the last card ends the session at REVIEWING_RESULTS, and the repository
        // records a correct count of 1 for that word.
        session.onSwipe(SwipeDirection.LEFT, session.currentCard());
        assertEquals(PracticeStage.REVIEWING_RESULTS, session.getReviewState());
        assertEquals(1, words.findById(second.getId()).getCorrectCount());

        // The summary is built from the restored session's practiced cards: two new, one got it,
        // none almost and one forgot.
        ReviewCounts counts = new PracticeSummary(session.getPracticedCards(), session).getCounts();
        assertEquals(2, counts.getNewCount());
        assertEquals(1, counts.getGotItCount());
        assertEquals(0, counts.getAlmostCount());
        assertEquals(1, counts.getForgotCount());
    }

    /**
     * Selects the settings tab and idles so the fragment is attached before it is found by its
     * container id.
     */
    private PreferenceFragmentCompat openSettings(MainActivity main) {
        main.selectTab(MainActivity.TAB_SETTINGS);
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) main.getSupportFragmentManager().findFragmentById(R.id.main_settings);
    }

    @Test
    public void exportSendsChosenFormatOrAsksForLogin() throws Exception {
        UserManager user = UserManager.getInstance(app);
        user.registerUser();
        // A registered user without an email gets the login-required alert when export is tapped.
        await(user::isRegistered);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        PreferenceFragmentCompat settings = openSettings(main);
        settings.findPreference(main.getString(R.string.pref_key_export)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.pref_export_requires_login_alert_title),
                ((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        alert.dismiss();

        AtomicBoolean signedUp = new AtomicBoolean();
        // The nanoTime suffix keeps the address from being reused across runs. An error fails the
        // test from inside the callback.
        user.enqueueSyncRequestWithFlag("export" + System.nanoTime() + "@example.org", "secret123", false,
                new app.study.AccountService.SignUpCallback() {
                    @Override
                    public void onSuccess() {
                        signedUp.set(true);
                    }

                    @Override
                    public void onError(String message, String emailMessage, String passwordMessage) {
                        throw new AssertionError(message);
                    }
                });
        await(signedUp::get);
        assertTrue(user.hasEmail());
        save(0);
        // The export count before the request lets the new export be picked out by index.
        int before = TestServers.backend().exports.size();
        settings.findPreference(main.getString(R.string.pref_key_export)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        ((DialogFragment) dialog).getDialog().findViewById(R.id.button_type_pleco).performClick();
        await(() -> TestServers.backend().exports.size() > before);
        String export = TestServers.backend().exports.get(before);
        assertTrue(export, export.startsWith(user.getEmail() + " pleco"));
        assertTrue(export, export.contains(words.recentWords().get(0).getText()));
        // Success is shown by an alert titled with the export-succeeded string. It is polled
        // because the alert appears only after the backend replies.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && main.getString(R.string.pref_export_succeeded_alert_title)
                .equals(String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText())));

        // The phone turns with the format choice open: tapping a format then closes it.
        settings.findPreference(main.getString(R.string.pref_key_export)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating the screen with the format choice open restores it as a DialogFragment.
        // Picking CSV must then dismiss it, leaving no dialog fragment.
        screen.recreate();
        DialogFragment restored = (DialogFragment) screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        restored.getDialog().findViewById(R.id.button_type_csv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
    }
}
