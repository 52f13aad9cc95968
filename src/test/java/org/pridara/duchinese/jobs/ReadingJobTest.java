/*
 * Robolectric tests of the lesson reading screen (MarqueeActivity), driven as a user would drive
 * it. setUp builds a lesson from JSON whose CRD and audio URLs point at the test server, stores a
 * reading list made from it, fills the launch intent and calls open(), which builds the activity
 * and then waits in loaded() until the page label shows a page count. Tests that need another
 * lesson or screen edit the shared intent and call open() again, which replaces controller,
 * activity and container. Touches go through touch(), which turns screen points into container
 * coordinates; entryFromMenuOfWordAt chains hold, menu slide and release and returns the
 * dictionary entry sent out.
 */
package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.TestServers;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.models.json.ReadingList;
import org.pridara.duchinese.ui.views.dictionary.DictionaryActivity;
import org.pridara.duchinese.ui.views.lesson.ContextMenuView;
import org.pridara.duchinese.ui.views.marquee.MarqueeActivity;
import org.pridara.duchinese.ui.views.marquee.MarqueeActivityFragment;
import org.pridara.duchinese.ui.views.marquee.MarqueeContainer;
import org.pridara.duchinese.ui.views.marquee.MarqueeTracker;
import org.pridara.duchinese.ui.views.marquee.MarqueeView;
import org.pridara.duchinese.ui.views.subscription.SubscriptionActivity;
import org.pridara.duchinese.util.FontFace;
import org.pridara.yomuyomu.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.core.Analytics;
import app.storage.ReadStore;
import app.storage.SessionStore;
import app.study.AppPreferences;
import app.study.StudyItem;
import app.study.UserManager;

/** The reading screen: a lesson opened the way the lesson screens open it, read from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingJobTest {
    /**
     * The Robolectric application, used for the stores, the content resolver and the intent.
     */
    private Context context;
    /**
     * Reassigned by every open() and by controller.recreate() followed by loaded(); activity and
     * container always come from the latest controller.
     */
    private ActivityController<MarqueeActivity> controller;
    private MarqueeActivity activity;
    private MarqueeContainer container;
    /**
     * Built once in setUp; tests change its extras before reopening, so later open() calls launch
     * the changed lesson.
     */
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Points the app at the test server before any URL is read, since the lesson JSON below
        // takes the server's base URL.
        TestServers.pointAppAt(context);
        String host = TestServers.backend().getBaseUrl();
        // The CRD and audio URLs are absolute, made from the server's base URL plus its sample
        // paths, so the activity downloads from the test server.
        JsonLesson lesson = new ObjectMapper().readValue("{\"id\":\"neko\",\"title\":\"Neko\",\"level\":\"Beginner I\","
                + "\"crd_url\":\"" + host + "/sample/crd/neko.json\",\"audio_url\":\"" + host + "/sample/audio/neko.mp3\"}", JsonLesson.class);
        // The reading list must be saved before the activity starts, so it is in place when the
        // screen opens.
        SessionStore.getInstance(context).saveSession(SessionStore.SessionFile.ReadingList, ReadingList.readingList(lesson, false));
        intent = new Intent(context, MarqueeActivity.class);
        // The extras are copied from the parsed lesson rather than typed again, so they stay the
        // same as the reading-list entry.
        intent.putExtra("org.pridara.duchinese.DOCUMENT_ID", lesson.getIdentifier());
        intent.putExtra("org.pridara.duchinese.DOCUMENT_TITLE", lesson.getTitle());
        intent.putExtra("org.pridara.duchinese.DOCUMENT_LEVEL", lesson.getLevel());
        intent.putExtra("org.pridara.duchinese.CRD_URL", lesson.getCrdUrl());
        // A new fingerprint each time: every test is a first opening of the lesson.
        intent.putExtra("org.pridara.duchinese.CRD_FINGERPRINT", "f" + System.nanoTime());
        intent.putExtra("org.pridara.duchinese.AUDIO_URL", lesson.getAudioUrl());
        intent.putExtra("org.pridara.duchinese.AUDIO_FINGERPRINT", "a1");
        intent.putExtra("org.pridara.duchinese.SOURCE", Analytics.Source.course);
        // The billing test store is reset before every opening, so each test starts from the
        // store's starting state.
        BillingClient.resetTestStore();
        open();
    }

    /**
     * setup() takes the activity through create, start, resume and visible; loaded() then waits
     * for the lesson to be in.
     */
    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(MarqueeActivity.class, intent).setup();
        loaded();
    }

    /**
     * Polls at most 300 rounds, each about 10 ms of real time plus 20 ms of looper time, roughly 3
     * s in all. A label with a total of one to nine pages, such as "1 / 2", ends the wait; "1 /
     * 10" does not match. If the label never matches, no error is raised here, and the test's own
     * checks then fail.
     */
    private void loaded() throws InterruptedException {
        activity = controller.get();
        container = activity.findViewById(R.id.marquee_container);
        // The document is in once the pages are counted.
        for (int i = 0; i < 300 && !text(R.id.marquee_control_bar_page).matches(".*/ [1-9]"); i++) {
            // Advancing the looper clock runs posted layout and load callbacks, while the real
            // sleep gives background work wall-clock time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Extra idle after the count shows, so the layout passes that follow page counting also
        // run.
        idle(200);
    }

    /**
     * Advances the main looper's fake clock by ms, running every task that falls due in that time.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sends a touch to the text at screen point (rawX, rawY). */
    private void touch(int action, float rawX, float rawY) {
        int[] at = new int[2];
        container.getLocationOnScreen(at);
        // obtain takes raw screen coordinates. offsetLocation moves them into the container's
        // frame: with the container at screen (0, 100), the raw point (20, 120) arrives as (20,
        // 20).
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        event.offsetLocation(-at[0], -at[1]);
        container.dispatchTouchEvent(event);
    }

    /**
     * A point 20 px right of and below the container's top-left corner, in screen coordinates; the
     * tests treat it as lying on the first word.
     */
    private float[] firstWordOnScreen() {
        int[] at = new int[2];
        container.getLocationOnScreen(at);
        return new float[]{at[0] + 20, at[1] + 20};
    }

    /**
     * Each pass builds a new activity on the same intent; earlier activities are not destroyed.
     */
    @Test
    public void everyOpeningIsLaidOut() throws Exception {
        // Later openings read the lesson from the cache, so it can come in before the first layout.
        for (int i = 0; i < 10; i++) {
            open();
            assertEquals("1 / 2", text(R.id.marquee_control_bar_page));
            // The finished panel stands on the last page, so the first page's words take taps.
            assertEquals(container.getWidth(), (int) activity.findViewById(R.id.finished_lesson_view).getX());
            float[] p = firstWordOnScreen();
            touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
            assertEquals("ねこ", text(R.id.marquee_dictionary_word_view));
            // Releasing the touch ends the gesture, so the next opening starts with no word held.
            touch(MotionEvent.ACTION_UP, p[0], p[1]);
        }
    }

    @Test
    public void translationOrItsPlaceholderShows() {
        // Checks only that the two visibilities differ, so exactly one of the text and its
        // placeholder is in a different state; it does not check which one shows.
        assertNotEquals(activity.findViewById(R.id.marquee_translation_text_view).getVisibility(),
                activity.findViewById(R.id.marquee_translation_hidden_view).getVisibility());
    }

    @Test
    public void firstLineWordMenuOpensItsOwnEntry() {
        // Holds the last word of the first line, the second 猫.
        MarqueeView view = activity.findViewById(R.id.marquee_view);
        // Scans leftwards from the container's right edge at y = 20; findWordAt gives -1 as first
        // wherever no word lies, so the loop stops at the rightmost word of the first line.
        int x = container.getWidth();
        while (view.findWordAt(--x, 20).first == -1) ;
        int[] at = new int[2];
        container.getLocationOnScreen(at);
        // x is in container coordinates; adding the container's screen position gives the raw
        // point that touch() expects.
        assertTrue(entryFromMenuOfWordAt(at[0] + x, at[1] + 20).contains("猫"));
    }

    /** Holds the word at screen point (rawX, rawY), slides up onto its menu's Dictionary bubble and releases. */
    private String entryFromMenuOfWordAt(float rawX, float rawY) {
        touch(MotionEvent.ACTION_DOWN, rawX, rawY);
        // 300 ms of holding opens the context menu; the locations below are read only after that.
        idle(300);
        ContextMenuView menu = activity.findViewById(R.id.context_menu_view);
        int[] m = new int[2];
        menu.getLocationOnScreen(m);
        View box = activity.findViewById(R.id.context_menu_container);
        int[] b = new int[2];
        box.getLocationOnScreen(b);
        // The whole menu is drawn: it lies inside its container.
        assertTrue(new Rect(b[0], b[1], b[0] + box.getWidth(), b[1] + box.getHeight())
                .contains(new Rect(m[0], m[1], m[0] + menu.getWidth(), m[1] + menu.getHeight())));
        // It stands over the held word, on the first hold after opening as on later ones.
        assertTrue(m[0] <= rawX && rawX <= m[0] + menu.getWidth() && m[1] + menu.getHeight() <= rawY);
        // Dictionary is the last bubble (no sample word has grammar).
        touch(MotionEvent.ACTION_MOVE, m[0] + menu.getWidth() - 10, m[1] + menu.getHeight() - 20);
        // Moving and then releasing at the same point selects the bubble under the finger.
        touch(MotionEvent.ACTION_UP, m[0] + menu.getWidth() - 10, m[1] + menu.getHeight() - 20);
        // The release puts the menu away and stops dimming the text.
        idle(300);
        assertEquals(View.GONE, activity.findViewById(R.id.cover_view).getVisibility());
        // The dictionary screen is not launched; Robolectric records its intent, and this takes
        // the next one.
        Intent entry = shadowOf(activity).getNextStartedActivity();
        assertEquals(DictionaryActivity.class.getName(), entry.getComponent().getClassName());
        // The word state extra is read under the key that DictionaryActivity publishes, so a
        // renamed key stays in step.
        return entry.getStringExtra(DictionaryActivity.Companion.getMarqueeWordStateExtraKey());
    }

    @Test
    public void openedLessonTurnsPages() throws Exception {
        // Eki has text on two pages and the finished panel on a third.
        intent.putExtra("org.pridara.duchinese.DOCUMENT_ID", "eki");
        // Both the lesson id and the CRD URL change; the rest of the intent, including title and
        // audio, stays that of the first lesson.
        intent.putExtra("org.pridara.duchinese.CRD_URL", TestServers.backend().getBaseUrl() + "/sample/crd/eki.json");
        open();
        assertEquals("1 / 3", text(R.id.marquee_control_bar_page));
        // The page label and ">" show whole inside the screen.
        TextView page = activity.findViewById(R.id.marquee_control_bar_page);
        View next = activity.findViewById(R.id.marquee_control_bar_button_right);
        int[] at = new int[2];
        next.getLocationOnScreen(at);
        // The label must be at least as wide as its measured text, and the ">" button's right edge
        // must not pass the decor view's width.
        assertTrue(page.getWidth() >= page.getPaint().measureText("1 / 3")
                && at[0] + next.getWidth() <= activity.getWindow().getDecorView().getWidth());
        next.performClick();
        // 1000 ms lets the page change finish before the label is read.
        idle(1000);
        assertEquals("2 / 3", text(R.id.marquee_control_bar_page));
        // Holding a word on page 2 leaves the pages as they are and opens that word's entry.
        float[] p = firstWordOnScreen();
        String entry = entryFromMenuOfWordAt(p[0], p[1]);
        assertEquals("2 / 3", text(R.id.marquee_control_bar_page));
        assertTrue(entry, entry.contains("来"));
        activity.findViewById(R.id.marquee_control_bar_button_left).performClick();
        idle(1000);
        assertEquals("1 / 3", text(R.id.marquee_control_bar_page));
    }

    /** A lesson of four pages in portrait, the phone then turned: each page shows whole lines, the translation and the word menu. */
    @Test
    public void turnedPhoneShowsTextOnEveryPage() throws Exception {
        intent.putExtra("org.pridara.duchinese.DOCUMENT_ID", "kouen");
        intent.putExtra("org.pridara.duchinese.CRD_URL", TestServers.backend().getBaseUrl() + "/sample/crd/kouen.json");
        // Each row: portrait qualifiers, the turned landscape qualifiers, and the least number of
        // lines each full page must hold in landscape.
        String[][] screens = {{"w320dp-h470dp-port", "w470dp-h320dp-land", "1"}, {"w411dp-h731dp-port", "w731dp-h411dp-land", "2"}};
        for (String[] screen : screens) {
            // Qualifiers are set before open(), so the activity first lays out in portrait;
            // recreate then rebuilds it in landscape, and loaded() waits again for the new
            // activity.
            RuntimeEnvironment.setQualifiers(screen[0]);
            open();
            RuntimeEnvironment.setQualifiers(screen[1]);
            controller.recreate();
            loaded();
            MarqueeView view = activity.findViewById(R.id.marquee_view);
            // Word indices at which pages start, as the page lookup below reads them.
            List<Integer> pageStarts = view.getPageBreakIndices();
            // Lines seen on each page; a line is whole when it keeps the bottom margin that pages are broken at.
            Map<Integer, Set<Integer>> lines = new TreeMap<>();
            // Walks word indices from 1 up; getWordY gives a negative value for a line the word is
            // not on, so each word's lines are those among 0 to 9 with a baseline of zero or more.
            for (int word = 1, page = 0; ; word++) {
                Set<Integer> wordLines = new TreeSet<>();
                for (int line = 0; line < 10; line++) {
                    float baseline = view.getWordY(word, line);
                    if (baseline < 0) continue;
                    wordLines.add(line);
                    // A line counts as whole when its baseline plus 0.2 of the hanzi size fits
                    // above the bottom margin; with a 40 px font the line needs 8 px below the
                    // baseline.
                    assertTrue(screen[1] + " word " + word, baseline + view.getHanziFontSize() * 0.2f <= view.getHeight() - view.verticalSpacing);
                }
                // The first word found on none of the lines ends the walk.
                if (wordLines.isEmpty()) break;
                while (page + 1 < pageStarts.size() && pageStarts.get(page + 1) <= word) page++;
                lines.computeIfAbsent(page, k -> new TreeSet<>()).addAll(wordLines);
            }
            // Every page but the last with text holds the lines asked for.
            for (int page = 0; page < lines.size() - 1; page++) {
                assertTrue(screen[1] + " page " + (page + 1), lines.get(page).size() >= Integer.parseInt(screen[2]));
            }
            assertEquals("There is a cat in the park.", text(R.id.marquee_translation_text_view));
            Rect shown = new Rect();
            View translation = activity.findViewById(R.id.marquee_translation_text_view);
            // The translation must be fully on screen: it has a visible rect, and that rect is as
            // tall as the view.
            assertTrue(translation.getGlobalVisibleRect(shown) && shown.height() == translation.getHeight());
            float[] p = firstWordOnScreen();
            assertTrue(entryFromMenuOfWordAt(p[0], p[1]).contains("公園"));
            // Tears this activity down before the next row opens a new one.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void tappedWordShowsItsEntry() {
        float[] p = firstWordOnScreen();
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        // 50 ms lets the tap's entry reach the dictionary word and meaning views.
        idle(50);
        assertEquals("ねこ", text(R.id.marquee_dictionary_word_view));
        assertEquals("cat", text(R.id.marquee_dictionary_meaning_view));
        touch(MotionEvent.ACTION_UP, p[0], p[1]);
    }

    @Test
    public void heldWordSavedFromMenuLandsInWordsTable() {
        float[] p = firstWordOnScreen();
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        // Same 300 ms hold as in entryFromMenuOfWordAt, so the menu is open before its position is
        // read.
        idle(300);
        ContextMenuView menu = activity.findViewById(R.id.context_menu_view);
        int[] m = new int[2];
        menu.getLocationOnScreen(m);
        // The save bubble is the first of the menu.
        touch(MotionEvent.ACTION_MOVE, m[0] + 20, m[1] + 10);
        touch(MotionEvent.ACTION_UP, m[0] + 20, m[1] + 10);
        idle(100);
        // Queries the words table through the content resolver; try-with-resources closes the
        // cursor even when an assert fails.
        try (Cursor c = context.getContentResolver().query(StudyItem.WordsContract.CONTENT_URI, null, null, null, null)) {
            assertNotNull(c);
            assertTrue(c.moveToFirst());
            // The word held shows as ねこ, while the saved row holds its text 猫.
            assertEquals("猫", c.getString(c.getColumnIndexOrThrow("text")));
        }
    }

    @Test
    public void fontSizeFromSettingsEnlargesText() {
        MarqueeView view = activity.findViewById(R.id.marquee_view);
        // Index of the word under (80, 20) at the starting size, which must not be the first word.
        int before = view.findWordAt(80, 20).first;
        activity.findViewById(R.id.marquee_control_bar_button_open_menu).performClick();
        idle(500);
        // The first child fragment of the reading fragment is the open settings sheet; after the
        // section click, the first child is the font size screen.
        Fragment sheet = fragment().getChildFragmentManager().getFragments().get(0);
        sheet.requireView().findViewById(R.id.font_size_section).performClick();
        idle(500);
        Fragment sizes = fragment().getChildFragmentManager().getFragments().get(0);
        SeekBar hanzi = sizes.requireView().findViewById(R.id.font_size_hanzi_slider);
        // Setting the hanzi slider to its maximum should make the text grow.
        hanzi.setProgress(hanzi.getMax());
        idle(500);
        assertNotEquals(0, before);
        // The first word grows past the point where the second one stood.
        assertEquals(0, (int) view.findWordAt(80, 20).first);
    }

    @Test
    public void audioPositionHighlightsCurrentWord() throws Exception {
        // audioPlayer and listener are private, so they are read by reflection; renaming either
        // field breaks this test.
        Field field = MarqueeActivityFragment.class.getDeclaredField("audioPlayer");
        field.setAccessible(true);
        MarqueeTracker tracker = (MarqueeTracker) field.get(fragment());
        Field listener = MarqueeTracker.class.getDeclaredField("listener");
        listener.setAccessible(true);
        // What the tracker reports every 30 ms while the audio plays 3.7 s in: the second sentence.
        MarqueeTracker.PositionListener positions = (MarqueeTracker.PositionListener) listener.get(tracker);
        // Two reports, 3670 ms and then 3700 ms, the way the tracker sends them while playing.
        positions.onPosition(3670);
        positions.onPosition(3700);
        idle(100);
        assertEquals("The cat is white.", text(R.id.marquee_translation_text_view));
    }

    @Test
    public void finishingMarksReadAndShowsSummary() {
        // From the first of the lesson's two pages, ">" leads to the page with the finished panel
        // and its mark-studied button.
        activity.findViewById(R.id.marquee_control_bar_button_right).performClick();
        idle(1000);
        activity.findViewById(R.id.mark_studied_button).performClick();
        idle(1000);
        assertTrue(ReadStore.getInstance(context).isRead("neko"));
        // 猫, 猫 and 白.
        assertEquals("You read 3 kanji in this lesson", text(R.id.numberOfCharacters));
    }

    @Test
    public void subscriberDownloadsFontTheTextThenUses() throws Exception {
        // The server accepts the token and billing returns a purchase holding it; building the
        // subscription screen then leads the app to the subscribed state that waitFor checks.
        TestServers.backend().markPurchaseValid("read-token");
        BillingClient.setTestPurchases(SubscriptionJobTest.purchase("read-token", "GPA.25"));
        Robolectric.buildActivity(SubscriptionActivity.class).setup();
        AccountJobTest.waitFor("subscribed", () -> UserManager.isSubscribed(context));
        activity.findViewById(R.id.marquee_control_bar_button_open_menu).performClick();
        idle(500);
        // As in fontSizeFromSettingsEnlargesText, the first child fragment is the settings sheet,
        // and after the section click it is the font list.
        fragment().getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.font_family_section).performClick();
        idle(500);
        Fragment fonts = fragment().getChildFragmentManager().getFragments().get(0);
        fonts.requireView().findViewById(R.id.font_button_0).performClick();
        // Waits until the choice is stored; the typeface is only checked after that.
        AccountJobTest.waitFor("font chosen", () -> AppPreferences.getFontFamily(context) == FontFace.GOTHIC);
        Field paint = MarqueeView.class.getDeclaredField("hanziPaint");
        paint.setAccessible(true);
        assertNotEquals(Typeface.DEFAULT, ((Paint) paint.get(activity.findViewById(R.id.marquee_view))).getTypeface());
        // Clears the test purchases at the end of the test.
        BillingClient.setTestPurchases();
    }

    @Test
    public void closingReturnsPlaybackStateToCaller() {
        // Back on a screen above another one finishes it (the test's activity is the task root).
        activity.finish();
        // finish() sets a result of RESULT_OK, carrying the lesson id and an autoplay extra back
        // to the caller.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("neko", result.getStringExtra("org.pridara.duchinese.DOCUMENT_ID"));
        assertTrue(result.hasExtra("org.pridara.duchinese.EXTRA_AUTOPLAY"));
    }

    private MarqueeActivityFragment fragment() {
        // The reading fragment is hosted under R.id.fragment; the cast throws if another fragment
        // type is there.
        return (MarqueeActivityFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }
}
