/*
 * Drives the app's main screen under Robolectric against the backend set up by TestServers:
 * first-start onboarding, the home feed and where its items lead, the level filter, the cached
 * feed and the tabs. Every activity is built through build, which records its controller in opened
 * so tearDown can end it, and next turns the intent an activity last started into the following
 * screen. Network answers arrive while the test waits, so tests poll with waitFor, which runs the
 * main looper between checks, and read the screen as one '|'-joined string from shown. startMain
 * resets the filter kept in the UserManager singleton before each main screen.
 */
package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.introduction.IntroPageFragment;
import app.study.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.TestServers;
import org.pridara.duchinese.ui.views.IntroductionActivity;
import org.pridara.duchinese.ui.views.IntroductoryOfferActivity;
import org.pridara.duchinese.ui.views.MainActivity;
import org.pridara.duchinese.ui.views.course.CourseActivity;
import org.pridara.duchinese.ui.views.home.ConfigureFilterActivity;
import org.pridara.duchinese.ui.views.lesson.LessonActivity;
import org.pridara.duchinese.ui.views.lesson.LessonListActivity;
import org.pridara.yomuyomu.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen: first start, the home feed from the backend stand-in, its filter and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    private Context context;
    /**
     * Controllers of every activity this test built, in the order they were built; tearDown walks
     * this list, and because JUnit makes a new instance for each test, it starts empty.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TestServers.pointAppAt(context);
        TestServers.online(context);
    }

    /** Ends the screens a test opened, so their receivers do not answer the next test's broadcasts. */
    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : opened) {
            // The state is read once, before any step. An activity that was resumed gets pause,
            // stop and destroy; one only started gets stop and destroy; one only created gets
            // destroy alone.
            Lifecycle.State state = ((LifecycleOwner) controller.get()).getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                controller.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                controller.stop();
            }
            controller.destroy();
        }
    }

    /**
     * Activities a test opens come from here, directly or through next, so that tearDown can end
     * each one.
     */
    private <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller;
    }

    /**
     * Polls up to 250 times, each round running what the main looper holds and then sleeping 20
     * ms, which is about five seconds of wall time at most. A timeout does not fail here: the
     * final idle runs either way, and the caller's assertion reports a condition that never came
     * true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews, joined by '|'. */
    static String shown(Activity activity) {
        // Every visible text is followed by '|', so the result is empty when nothing shows. Tests
        // can therefore match neighbouring texts: "Courses|はじめての日本語|" needs the course title to
        // come right after its header in ContentViews.all's order.
        StringBuilder out = new StringBuilder();
        for (TextView view : ContentViews.all(activity.getWindow().getDecorView(), TextView.class)) {
            if (view.isShown()) {
                out.append(view.getText()).append('|');
            }
        }
        return out.toString();
    }

    /** Taps the visible view showing the text, or its nearest clickable parent. */
    static void tap(Activity activity, String text) {
        for (TextView view : ContentViews.all(activity.getWindow().getDecorView(), TextView.class)) {
            // contentEquals compares the whole text, so "Elementary" does not match a longer label
            // that contains it; the first match in traversal order is the one tapped.
            if (view.isShown() && text.contentEquals(view.getText())) {
                View target = view;
                // Texts inside a row are often not clickable themselves, so the click goes to the
                // first ancestor that is.
                while (!target.isClickable()) {
                    target = (View) target.getParent();
                }
                target.performClick();
                return;
            }
        }
        // The message lists everything on screen, so a failed tap shows which texts were there
        // instead.
        throw new AssertionError("no view shows " + text + " in " + shown(activity));
    }

    /** The view of the page the pager shows (it keeps its neighbours laid out beside it). */
    private static View page(ViewPager pager) {
        // Only the current page's view is searched, so an id that a neighbouring page also has
        // cannot be found there by mistake.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Builds and shows the activity the given one started last. */
    private Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // activity; the class to build comes from the intent's component name.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        try {
            // setup takes the new activity from create through resume and makes it visible.
            return build(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private MainActivity startMain() throws InterruptedException {
        // commit writes synchronously, so MainActivity already sees the introduction as done and
        // does not hand over to IntroductionActivity, as it does in
        // firstStartWalksIntroductionToMainScreen.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("IntroductionFinished", true).commit();
        // The user store outlives a test; each starts without a filter.
        UserManager.getInstance(context).setFilterLevels(null);
        UserManager.getInstance(context).setFilterHideStudied(false);
        MainActivity main = build(MainActivity.class, null).setup().get();
        // 猫 shows only once the home feed has loaded, so when this returns the feed is on screen.
        waitFor(() -> shown(main).contains("猫"));
        return main;
    }

    @Test
    public void firstStartWalksIntroductionToMainScreen() throws Exception {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Both channels must exist before any screen has been opened.
        assertNotNull(notifications.getNotificationChannel("NewLessons"));
        assertNotNull(notifications.getNotificationChannel("Listen"));

        // Without the IntroductionFinished preference, the launcher finishes itself and starts
        // IntroductionActivity.
        MainActivity launcher = build(MainActivity.class, null).setup().get();
        assertTrue(launcher.isFinishing());
        IntroductionActivity intro = (IntroductionActivity) next(launcher);
        ViewPager pager = intro.findViewById(R.id.fragment_container);
        // Until the pager has added child views, there is no page fragment to call.
        waitFor(() -> pager.getChildCount() > 0);
        // The onboarding slide is Compose, which the stand-in does not draw: its Next runs the page's callback.
        Method notifyNext = IntroPageFragment.class.getDeclaredMethod("notifyNext");
        notifyNext.setAccessible(true);
        // The first fragment in the manager is taken to be the onboarding page.
        notifyNext.invoke(intro.getSupportFragmentManager().getFragments().get(0));
        waitFor(() -> page(pager).findViewById(R.id.level_beginner) != null);
        // Next stays disabled until a level is picked, which the beginner button then does.
        assertFalse(page(pager).findViewById(R.id.button_next).isEnabled());
        page(pager).findViewById(R.id.level_beginner).performClick();
        page(pager).findViewById(R.id.button_next).performClick();
        waitFor(() -> page(pager).findViewById(R.id.reading_mode_container_1) != null);
        page(pager).findViewById(R.id.reading_mode_container_1).performClick();
        page(pager).findViewById(R.id.button_next).performClick();
        waitFor(() -> page(pager).findViewById(R.id.button_skip_notification) != null);
        page(pager).findViewById(R.id.button_skip_notification).performClick();
        // The registration page shows the introductory offer from the stand-in; the user closes it.
        waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        // peek leaves the intent in place, so it is kept here for receiveResult while next still
        // consumes it.
        Intent offerIntent = shadowOf(intro).peekNextStartedActivity();
        Activity offer = next(intro);
        assertTrue(offer instanceof IntroductoryOfferActivity);
        offer.findViewById(R.id.closeButton).performClick();
        // Robolectric does not hand a finished activity's result to its caller, so the offer's
        // result code is passed to the introduction by hand; only after that does the introduction
        // finish.
        shadowOf(intro).receiveResult(offerIntent, shadowOf(offer).getResultCode(), null);
        waitFor(intro::isFinishing);

        // The stored level is the one the beginner button picked on the level page.
        assertEquals("beginner", UserManager.getInstance(context).getLevel());
        assertTrue(UserManager.getInstance(context).isRegistered());
        // The last intent the introduction started is the main screen, which, unlike the launcher,
        // stays open.
        MainActivity main = (MainActivity) next(intro);
        assertFalse(main.isFinishing());
        waitFor(() -> shown(main).contains("猫"));
        assertTrue(shown(main), shown(main).contains("New lessons"));
        tap(main, "Settings");
        waitFor(() -> shown(main).contains("Character reading|"));
        // The setting's label and its current value sit next to each other, so together they read
        // "Character reading|Kanji|".
        assertTrue(shown(main), shown(main).contains("Character reading|Kanji|"));
    }

    @Test
    public void homeFeedFromStandInOpensWhatIsTapped() throws Exception {
        MainActivity main = startMain();
        String feed = shown(main);
        // These substrings fix the order of the headers, titles and level labels as the feed from
        // the test backend lays them out.
        assertTrue(feed, feed.contains("New lessons|See more|雨の日|Elementary|駅で|Beginner III|朝ご飯|"));
        assertTrue(feed, feed.contains("Courses|はじめての日本語|"));
        assertTrue(feed, feed.contains("More categories|animals|daily life|food|school|travel|weather|"));

        tap(main, "猫");
        // Each tap below is followed by getNextStartedActivity, which consumes that tap's intent,
        // so every assertion sees only the screen the last tap opened.
        assertEquals(LessonActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, "はじめての日本語");
        assertEquals(CourseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, "See more");
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(LessonListActivity.class.getName(), more.getComponent().getClassName());
        // See more passes its section's header to the list as the TITLE extra.
        assertEquals("New lessons", more.getStringExtra("org.pridara.duchinese.TITLE"));
        tap(main, "food");
        // A category opens a list whose URL ends in that category's tag, here tag=food.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("org.pridara.duchinese.URL").endsWith("tag=food"));
        // Tapping a level label opens the lesson list with that level in the URL's levels
        // parameter.
        tap(main, "Elementary");
        Intent level = shadowOf(main).getNextStartedActivity();
        assertEquals(LessonListActivity.class.getName(), level.getComponent().getClassName());
        assertTrue(level.getStringExtra("org.pridara.duchinese.URL").contains("levels=Elementary"));
    }

    @Test
    public void filterChangesTheFeed() throws Exception {
        MainActivity main = startMain();
        // Switching on Elementary and leaving with back stores the filter, and the main screen,
        // still open underneath, reloads its feed.
        tap(main, "Configure");
        ConfigureFilterActivity configure = (ConfigureFilterActivity) next(main);
        tap(configure, "Elementary");
        configure.onBackPressed();
        // The unfiltered feed also holds 雨の日: wait for the reloaded one, without 猫.
        waitFor(() -> shown(main).contains("雨の日") && !shown(main).contains("猫"));
        String feed = shown(main);
        // With a filter set, the first text of the feed is the chosen level, Elementary.
        assertTrue(feed, feed.startsWith("Elementary|"));
        // Only 雨の日 is left under New lessons, so Courses follows its level label directly.
        assertTrue(feed, feed.contains("New lessons|See more|雨の日|Elementary|Courses|"));
        assertFalse(feed, feed.contains("猫"));
        // The sample's only course is for Beginner I to III.
        assertFalse(feed, feed.contains("はじめての日本語"));
    }

    @Test
    public void eachTabOpens() throws Exception {
        MainActivity main = startMain();
        tap(main, "Study");
        assertTrue(shown(main), shown(main).contains("Favourites|Downloads|Studied lessons|"));
        tap(main, "Settings");
        assertTrue(shown(main), shown(main).contains("Sign in"));
        tap(main, "Words");
        // The Words tab has no text to match, so the test checks that its container is shown.
        assertTrue(main.findViewById(R.id.main_tab_words).isShown());
        tap(main, "Discover");
        assertTrue(shown(main), shown(main).contains("猫"));
    }

    @Test
    public void cachedFeedShowsAtOnceOnlyUnderTheSameFilter() throws Exception {
        // startMain loads the unfiltered feed once; the next MainActivity built under the same
        // settings shows it from its cache.
        startMain();
        // This activity is only created and started, never resumed or idled, so anything it shows
        // was there before any network answer. startMain's activity stays open until tearDown.
        MainActivity again = build(MainActivity.class, null).create().start().get();
        assertEquals(View.GONE, again.findViewById(R.id.lessons_loading).getVisibility());
        assertTrue(ContentViews.text(again.findViewById(R.id.category_lessons)).contains("猫"));

        // Setting the filter directly in UserManager means the cached feed no longer matches, so
        // the next screen has to load its feed.
        UserManager.getInstance(context).setFilterLevels(Arrays.asList("Elementary"));
        MainActivity filtered = build(MainActivity.class, null).create().start().get();
        // The loading view shows, and the list stays hidden until the filtered feed arrives.
        assertEquals(View.VISIBLE, filtered.findViewById(R.id.lessons_loading).getVisibility());
        assertEquals(View.GONE, filtered.findViewById(R.id.category_lessons).getVisibility());
        waitFor(() -> filtered.findViewById(R.id.category_lessons).getVisibility() == View.VISIBLE);
        String feed = ContentViews.text(filtered.findViewById(R.id.category_lessons));
        assertTrue(feed, feed.contains("雨の日") && !feed.contains("猫"));
    }

    @Test
    public void allLevelsSwitchedOnMeansNoFilter() throws Exception {
        MainActivity main = startMain();
        tap(main, "Configure");
        ConfigureFilterActivity configure = (ConfigureFilterActivity) next(main);
        // Each switch in the level container is clicked once, starting from the unfiltered
        // settings that startMain leaves.
        for (SwitchCompat level : ContentViews.all(configure.findViewById(R.id.level_filter_container), SwitchCompat.class)) {
            level.performClick();
        }
        configure.onBackPressed();
        // With every level switched on, the stored filter is an empty list rather than all of the
        // levels, and the header reads "All levels".
        assertEquals(0, UserManager.getInstance(context).getFilterLevels().size());
        waitFor(() -> shown(main).contains("猫"));
        assertTrue(shown(main), shown(main).startsWith("All levels|"));
    }
}
