/*
 * Drives the main screen's study tab end to end under Robolectric, with a freshly registered
 * beginner user whose app is pointed at the test servers. Tests open a suggestion, go through the
 * lesson preview to the reading screen, and then read or play part of a lesson. Each test then
 * builds the study tab again and checks which card it shows: continue studying, finished reading
 * or suggestions. Asynchronous work is awaited with waitFor, which advances the paused main looper
 * and sleeps until a condition holds. Two helpers reach private fields by reflection, so renaming
 * audioPlayer or request in those screens breaks them.
 */
package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.TestServers;
import org.pridara.duchinese.models.json.JsonIntroductoryOffer;
import org.pridara.duchinese.ui.views.IntroductoryOfferActivity;
import org.pridara.duchinese.ui.views.MainActivity;
import org.pridara.duchinese.ui.views.course.CourseActivity;
import org.pridara.duchinese.ui.views.lesson.LessonActivity;
import org.pridara.duchinese.ui.views.marquee.MarqueeActivity;
import org.pridara.duchinese.ui.views.marquee.MarqueeActivityFragment;
import org.pridara.duchinese.ui.views.marquee.MarqueeTracker;
import org.pridara.yomuyomu.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import androidx.fragment.app.Fragment;

import app.storage.IntroductoryOfferStore;
import app.study.DocumentOpenSettings;
import app.study.UserManager;

/** The study tab's page: continue studying, finished reading, suggestions and the offer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudyTabJobTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestServers.pointAppAt(context);
        // Marks the introduction done in the default preferences before any activity is built;
        // commit() writes synchronously so the flag is there at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("IntroductionFinished", true).commit();
        UserManager user = UserManager.getInstance(context);
        user.setLevel("beginner");
        // Registration completes asynchronously, and the screens below need a synchronized user,
        // so setUp blocks on the flag.
        user.registerUser();
        waitFor(() -> user.getPreferences().getBoolean("isSynchronized", false));
    }

    /**
     * Polls up to 300 rounds, each advancing the main looper clock by 50 ms and sleeping 20 ms so
     * background threads can post their results. That is about 6 s of real sleep and 15 s of
     * looper time before the final assert fails with "condition not reached".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Builds a new MainActivity through its full lifecycle, opened on TAB_CLASS. Each call makes a
     * fresh activity, which is how the tests come back to the tab after another screen.
     */
    private MainActivity studyTab() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)
                .putExtra("org.pridara.duchinese.TAB", MainActivity.TAB_CLASS)).setup().get();
    }

    /**
     * Takes the next started intent off the activity's queue and asserts its target class. The
     * queue is consumed, so a second call sees the next start.
     */
    private static Intent started(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the lesson preview that `from` started and taps its "Study now": the reading screen's intent. */
    private static Intent studyNow(Activity from) throws InterruptedException {
        // The preview fills in asynchronously, so the study_now button exists only after waiting
        // for it.
        LessonActivity preview = start(LessonActivity.class, started(from, LessonActivity.class));
        waitFor(() -> preview.findViewById(R.id.study_now) != null);
        preview.findViewById(R.id.study_now).performClick();
        return started(preview, MarqueeActivity.class);
    }

    /** Reads the lesson on the reading screen to its end, marks it studied and leaves the screen. */
    private void read(Intent reading) throws InterruptedException {
        ActivityController<MarqueeActivity> controller = Robolectric.buildActivity(MarqueeActivity.class, reading).setup();
        MarqueeActivity activity = controller.get();
        // Waits until the page indicator reads like "n / d" with a single-digit total from 1 to 9,
        // showing that the document has been paginated.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.marquee_control_bar_page).matches(".*/ [1-9]"));
        // The backreference \1 matches only when the current page equals the total. From "1 / 3"
        // the loop clicks right, to "2 / 3" and then "3 / 3", and stops. Each click is followed by
        // a second of looper time.
        while (!text(activity.getWindow().getDecorView(), R.id.marquee_control_bar_page).matches("(\\d+) / \\1")) {
            activity.findViewById(R.id.marquee_control_bar_button_right).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        activity.findViewById(R.id.mark_studied_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The screen is paused and stopped but not destroyed, as when the user leaves it.
        controller.pause().stop();
    }

    @Test
    public void readCourseLessonContinuesAtNextLessonAndOfferCountsDown() throws Exception {
        // Stores a discount offer dated now, so the study tab has an offer to count down.
        IntroductoryOfferStore.get(context).write(new JsonIntroductoryOffer(
                JsonIntroductoryOffer.OfferType.DISCOUNT, "yomu.subscription/p1y/introprice", 50, new Date()));
        MainActivity main = studyTab();
        View suggestions = main.findViewById(R.id.suggested_readings);
        // Waiting on the second slot ensures both suggestions are filled before the header and the
        // hidden cards are checked.
        waitFor(() -> shown(suggestions.findViewById(R.id.suggestion_2)));
        assertEquals("Suggested for you", text(suggestions, R.id.header));
        assertFalse(shown(main.findViewById(R.id.continue_studying_course)) || shown(main.findViewById(R.id.finished_reading)));

        // The offer counts down and opens the offer screen.
        View offer = main.findViewById(R.id.limit_discount_offer);
        // The remaining time is captured once. The wait then succeeds only after the looper clock
        // has moved the countdown text on.
        String remaining = text(offer, R.id.remaining_time_text_view);
        waitFor(() -> !remaining.equals(text(offer, R.id.remaining_time_text_view)));
        offer.performClick();
        started(main, IntroductoryOfferActivity.class);

        // The suggested lesson opens its preview; the suggested course opens, and the user studies its first lesson.
        suggestions.findViewById(R.id.suggestion_1).performClick();
        // Suggestion 1 is a single lesson and opens the preview with its id; suggestion 2 opens a
        // course.
        assertEquals("neko", started(main, LessonActivity.class).getStringExtra("org.pridara.duchinese.LESSON_ID"));
        suggestions.findViewById(R.id.suggestion_2).performClick();
        CourseActivity course = start(CourseActivity.class, started(main, CourseActivity.class));
        // The course lists its lessons asynchronously. The row is found by its title text, then
        // walked up to the RecyclerView's direct child so the click goes to the list item rather
        // than the inner text view.
        waitFor(() -> find(course.getWindow().getDecorView(), "学校") != null);
        View row = find(course.getWindow().getDecorView(), "学校");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        read(studyNow(course));

        // Back on the study tab: continue at the course's next lesson.
        MainActivity back = studyTab();
        View next = back.findViewById(R.id.continue_studying_course);
        waitFor(() -> shown(next));
        assertEquals("朝ご飯", text(next, R.id.title));
        assertEquals("Lesson 2", text(next, R.id.lesson_no));
        assertEquals("1 of 3 lessons studied", text(next, R.id.lessons_studied));
        assertEquals("Up next", text(back.findViewById(R.id.suggested_readings), R.id.header));
        next.findViewById(R.id.button_study_now).performClick();
        Intent lesson2 = started(back, MarqueeActivity.class);
        assertEquals("asagohan", lesson2.getStringExtra("org.pridara.duchinese.DOCUMENT_ID"));

        // 3 s into the course's lesson, then the user leaves: the page, once answered, continues it there.
        listen(lesson2);
        MainActivity again = answeredStudyTab();
        View course2 = again.findViewById(R.id.continue_studying_course);
        assertTrue(shown(course2));
        course2.findViewById(R.id.button_study_now).performClick();
        // The reopened reading must start at least 2000 ms into the 3000 ms that were played.
        assertResumed(started(again, MarqueeActivity.class), "asagohan");

        // The same for a single lesson.
        again.findViewById(R.id.suggested_readings).findViewById(R.id.suggestion_1).performClick();
        // The same path for a single lesson: preview, Study now, then 3 s of audio.
        listen(studyNow(again));
        MainActivity last = answeredStudyTab();
        View lesson = last.findViewById(R.id.continue_studying_lesson);
        assertTrue(shown(lesson) && !shown(last.findViewById(R.id.finished_reading)));
        assertEquals("猫", text(lesson, R.id.title));
        lesson.findViewById(R.id.button_study_now).performClick();
        assertResumed(started(last, MarqueeActivity.class), "neko");
    }

    /** Plays 3 s of the reading screen's audio, then leaves the screen. */
    private static void listen(Intent reading) throws Exception {
        ActivityController<MarqueeActivity> controller = Robolectric.buildActivity(MarqueeActivity.class, reading).setup();
        // Waits for pagination before reaching into the fragment, since the player is read from
        // it.
        waitFor(() -> text(controller.get().getWindow().getDecorView(), R.id.marquee_control_bar_page).matches(".*/ [1-9]"));
        // The audio comes from the backend stand-in on the player's own thread: the user plays it once it is in,
        // and the test waits for the 3 s to play.
        MarqueeActivityFragment screen = (MarqueeActivityFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The private audioPlayer field is read by reflection. Its duration turns positive only
        // once the audio has loaded, so play is pressed after that. The position is then polled
        // until 3000 ms have played.
        java.lang.reflect.Field audio = MarqueeActivityFragment.class.getDeclaredField("audioPlayer");
        audio.setAccessible(true);
        MarqueeTracker player = (MarqueeTracker) audio.get(screen);
        waitFor(() -> player.getDuration() > 0);
        controller.get().findViewById(R.id.marquee_control_bar_button_play_pause).performClick();
        waitFor(() -> player.getPosition() >= 3000);
        controller.pause().stop();
    }

    /** The study tab once my page has the backend's answer. */
    private MainActivity answeredStudyTab() throws Exception {
        MainActivity main = studyTab();
        // The page is looked up by its container id once the tab is set up.
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_my_page);
        java.lang.reflect.Field request = page.getClass().getDeclaredField("request");
        request.setAccessible(true);
        // The private request field is null once the page's backend call has finished. The checked
        // IllegalAccessException is rethrown as AssertionError because the lambda cannot throw it.
        waitFor(() -> { try { return request.get(page) == null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        return main;
    }

    /**
     * Checks the reading intent names the lesson and starts at least 2000 ms in. The start time is
     * the assert message, so a failure shows the actual value.
     */
    private static void assertResumed(Intent reading, String lessonId) {
        assertEquals(lessonId, reading.getStringExtra("org.pridara.duchinese.DOCUMENT_ID"));
        long at = ((DocumentOpenSettings) reading.getParcelableExtra("org.pridara.duchinese.OPEN_SETTINGS")).getStartTime();
        assertTrue(String.valueOf(at), at >= 2000);
    }

    /** Study, Settings, Discover, a rotation: the study and settings tabs, built anew, show their pages. */
    @Test
    public void tabsBuiltAfterRotationShowTheirPages() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("org.pridara.duchinese.TAB", MainActivity.TAB_CLASS)).setup();
        // Visiting Settings and Discover first means the study and settings tabs must be built
        // again after the rotation rather than reused.
        HomeJobTest.tap(controller.get(), "Settings");
        HomeJobTest.tap(controller.get(), "Discover");
        // "+land" adds landscape to the current qualifiers, and recreate() rebuilds the activity
        // the way a rotation does.
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity rotated = controller.recreate().get();
        HomeJobTest.tap(rotated, "Study");
        // Both the suggestion list and the segment view must exist and be shown on the rebuilt
        // study tab.
        for (int id : new int[] {R.id.suggested_readings, R.id.lesson_segment_view}) {
            View view = rotated.findViewById(id);
            assertTrue(view != null && view.isShown());
        }
        HomeJobTest.tap(rotated, "Settings");
        // The settings page fills in asynchronously, so its shown text is polled until the row
        // appears.
        waitFor(() -> HomeJobTest.shown(rotated).contains("Character reading|"));
    }

    @Test
    public void readSingleLessonShowsFinishedAndLeavesSuggestions() throws Exception {
        MainActivity main = studyTab();
        View suggestions = main.findViewById(R.id.suggested_readings);
        // Waits for the first suggestion, then reads that lesson to its end through the preview.
        waitFor(() -> shown(suggestions.findViewById(R.id.suggestion_1)));
        suggestions.findViewById(R.id.suggestion_1).performClick();
        read(studyNow(main));

        MainActivity back = studyTab();
        View finished = back.findViewById(R.id.finished_reading);
        // After a single lesson is read, the finished card carries its title and the
        // continue-lesson card stays hidden.
        waitFor(() -> shown(finished));
        assertEquals("猫", text(finished, R.id.title));
        assertFalse(shown(back.findViewById(R.id.continue_studying_lesson)));
        // Once synced, the read lesson is no longer suggested.
        View left = back.findViewById(R.id.suggested_readings);
        // The second slot hides once the suggestions are refreshed, and the first no longer holds
        // the lesson just read.
        waitFor(() -> !shown(left.findViewById(R.id.suggestion_2)));
        assertNotEquals("猫", text(left.findViewById(R.id.suggestion_1), R.id.title));
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the string, returning null
     * when there is none. Views that are not groups end the loop at once, since the instanceof
     * check fails.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
