/*
 * Robolectric tests that drive the lesson-browsing screens against the local test backend: lesson
 * preview, course, favourites, studied list, downloads, tag and search lists, and opening a lesson
 * by id. Each test builds activities with start, then runs the main looper through waitFor or sync
 * until asynchronous loading or syncing shows in the views. It checks results by reading the
 * visible texts of the view tree and the class of the next intent each activity started through
 * its shadow. setUp points the app at the test servers, clears level filters and counts
 * "UserDataSynced" broadcasts in syncs, which sync() polls. tearDown resets the billing test store
 * that the subscription test fills.
 */
package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.TestServers;
import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.ui.views.course.CourseActivity;
import org.pridara.duchinese.ui.views.download.MarkedDownloadedActivity;
import org.pridara.duchinese.ui.views.favorite.FavoriteActivity;
import org.pridara.duchinese.ui.views.lesson.DocumentLoadingDetailActivity;
import org.pridara.duchinese.ui.views.lesson.LessonActivity;
import org.pridara.duchinese.ui.views.lesson.LessonListActivity;
import org.pridara.duchinese.ui.views.lesson.ListenActivity;
import org.pridara.duchinese.ui.views.marquee.MarqueeActivity;
import org.pridara.yomuyomu.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.fasterxml.jackson.databind.JsonNode;

import app.core.Analytics;
import app.core.AppRater;
import app.core.JsonSupport;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.study.UserManager;

@RunWith(RobolectricTestRunner.class)
public class BrowsingJobTest {
    private Context context;
    /**
     * Number of UserDataSynced broadcasts received since setUp; only sync() reads it, comparing it
     * with the count taken when it was called.
     */
    private final int[] syncs = {0};

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TestServers.pointAppAt(context);
        // Lists such as the newest-lessons list in
        // filteredListReloadsWhenFilterChangesAndSearchMayFindNothing start with no level filter,
        // so both levels show before one is chosen.
        UserManager.getInstance(context).setFilterLevels(null);
        // Every UserDataSynced broadcast adds one to syncs[0], which is how sync() learns that a
        // background sync has finished.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                syncs[0]++;
            }
        }, new IntentFilter("UserDataSynced"));
    }

    @org.junit.After
    public void tearDown() {
        // BillingClient's test store is static, so purchases set by
        // downloadNeedsPremiumThenShowsInDownloads are cleared here and do not reach later tests.
        com.android.billingclient.api.BillingClient.resetTestStore();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times, each time running posted main-thread work and then sleeping 20
        // ms of real time so background threads can progress, which gives at most about 4 seconds
        // of sleeping.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more here so that a timeout fails with the message in
        // what.
        assertTrue(what, condition.getAsBoolean());
    }

    private static List<String> texts(Activity activity) {
        // Runs pending main-thread work first so adapter updates posted after loading are in the
        // tree when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE cuts off its whole subtree, so texts of hidden rows, empty
        // views or closed panels are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Buttons and edit fields are TextView subclasses, so their labels are collected as well;
        // results come in depth-first tree order.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // returned activity is on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private LessonActivity preview(String id) throws InterruptedException {
        LessonActivity activity = start(LessonActivity.class,
                LessonActivity.intentForIdentifier(context, id, Analytics.Source.unknown));
        // A view with id synopsis appearing in the hierarchy is taken to mean that the preview has
        // loaded.
        waitFor("preview shown", () -> activity.findViewById(R.id.synopsis) != null);
        return activity;
    }

    private static String startedClass(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // gives the next intent or null; null here makes the method return null, which the
        // locked-lesson tests assert.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }


    /** Clicks the list row (child of a RecyclerView) that shows the text. */
    private static void clickRow(Activity activity, String text) {
        // find matches exact text, including views that texts() would skip as hidden.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // Climbs from the matched text view to the RecyclerView's direct child, the row, so the
        // click reaches the row rather than the inner label.
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Depth-first search that returns the first view whose whole text equals the given string,
        // or null when none does.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The course as the home feed hands it over. */
    private JsonCourse course() throws Exception {
        // Reads the home feed from the test backend and maps section 1, item 0 to JsonCourse, so
        // the course is in the shape the home feed passes on; this depends on the test feed
        // putting a course at that position.
        String url = TestServers.backend().getBaseUrl() + TestServers.backend().pathOf("server_documents_home_path");
        try (InputStream in = new URL(url).openStream()) {
            JsonNode home = JsonSupport.getMapper().readTree(in);
            return JsonSupport.getMapper().treeToValue(home.path("sections").path(1).path("items").path(0), JsonCourse.class);
        }
    }

    private static boolean premiumDialogShown() {
        // False when no dialog was ever shown, when the latest one is of another class, or when it
        // has been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof lesson.PremiumInfoDialog && dialog.isShowing();
    }

    /** Opens the screen behind the main screen's study tab button with this title. */
    private Activity openFromMainScreen(int title) {
        // commit writes synchronously, so the flag is stored before MainActivity is created just
        // below.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("IntroductionFinished", true).commit();
        org.pridara.duchinese.ui.views.MainActivity main = start(org.pridara.duchinese.ui.views.MainActivity.class,
                new Intent(context, org.pridara.duchinese.ui.views.MainActivity.class));
        main.selectTab(org.pridara.duchinese.ui.views.MainActivity.TAB_CLASS);
        // After the click, the intent that the main screen sent is started for real by
        // startIntent, so the caller gets a live activity rather than only a class name.
        find(main.getWindow().getDecorView(), context.getString(title)).performClick();
        return startIntent(shadowOf(main).getNextStartedActivity());
    }

    private static Activity startIntent(Intent intent) {
        try {
            // The same intent is passed to the new activity, so its extras reach it unchanged.
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into a test failure, so callers need no
            // throws clause for it.
            throw new AssertionError(e);
        }
    }

    @Test
    public void previewFavouriteAndMarkReadShowInFavouritesAndStudied() throws Exception {
        // A registered user is needed because sync() below waits for a UserDataSynced broadcast.
        register();
        LessonActivity preview = preview("neko");
        // The preview must show the lesson title, its level and its synopsis together.
        assertTrue(texts(preview).containsAll(List.of("猫", "Beginner I", "A white cat.")));
        // Study and listen buttons are checked only by the class of the intent they send; those
        // screens are not started.
        preview.findViewById(R.id.study_now).performClick();
        assertEquals(MarqueeActivity.class.getName(), startedClass(preview));
        preview.findViewById(R.id.listen).performClick();
        assertEquals(ListenActivity.class.getName(), startedClass(preview));

        preview.findViewById(R.id.like).performClick();
        // The like has to be in place before the favourites screen is opened, since that screen
        // reads favourites when it starts.
        Activity favourites = openFromMainScreen(R.string.button_open_favorites);
        assertTrue(texts(favourites).toString(), texts(favourites).contains("猫"));
        clickRow(favourites, "猫");
        assertEquals(LessonActivity.class.getName(), startedClass(favourites));

        // Mark-read is then checked through the studied list, after sync() lets the automatic sync
        // finish.
        preview.findViewById(R.id.mark_read).performClick();
        assertTrue(preview.findViewById(R.id.mark_read).isSelected());
        sync();
        Activity studied = openFromMainScreen(R.string.section_studied_lessons);
        // The studied list loads asynchronously, so it is polled instead of read once.
        waitFor("studied list shows the lesson", () -> texts(studied).contains("猫"));
    }

    /** Back from the reading screen, the preview asks for a review after half a minute of reading, not before. */
    @Test
    public void closingReadingScreenAfterEnoughReadingReachesReviewPrompt() throws Exception {
        SharedPreferences rater = context.getSharedPreferences("apprater", 0);
        // Launches are recorded until launch_count reaches 10, and the first launch is set 11 days
        // back (11 × 24 × 60 × 60 × 1000 = 950,400,000 ms), so only the time spent reading is left
        // to decide the prompt.
        while (rater.getLong("launch_count", 0) < 10) {
            AppRater.INSTANCE.recordLaunch(context);
        }
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 11L * 24 * 60 * 60 * 1000).commit();
        LessonActivity preview = preview("neko");
        // Two rounds in this order: 0 seconds must leave date_last_prompt at 0, then 31 seconds
        // must set it; swapped, the first prompt would still be recorded when the 0-second round
        // is checked.
        for (long seconds : new long[]{0, 31}) {
            preview.findViewById(R.id.study_now).performClick();
            Intent reading = shadowOf(preview).getNextStartedActivity();
            MarqueeActivity marquee = start(MarqueeActivity.class, reading);
            // The reading started this long ago.
            ReflectionHelpers.setStaticField(MarqueeActivity.class, "startNanos", System.nanoTime() - seconds * 1_000_000_000L);
            marquee.onBackPressed();
            // receiveResult delivers the reading screen's result to the preview's
            // onActivityResult, where the preview reacts to the return.
            shadowOf(preview).receiveResult(reading, shadowOf(marquee).getResultCode(), shadowOf(marquee).getResultIntent());
            assertEquals(seconds > 30, rater.getLong("date_last_prompt", 0) > 0);
        }
    }

    @Test
    public void courseShowsLessonsLikesAndOpensLessons() throws Exception {
        // The course comes from the home feed as built by course(), then its title and three
        // lesson titles must appear once loaded.
        CourseActivity course = start(CourseActivity.class, CourseActivity.intentForCourse(context, course(), Analytics.Source.unknown, null));
        waitFor("course lessons shown", () -> texts(course).containsAll(List.of("はじめての日本語", "学校", "朝ご飯", "駅で")));
        course.findViewById(R.id.listen).performClick();
        assertEquals(ListenActivity.class.getName(), startedClass(course));
        course.findViewById(R.id.download).performClick();
        // With no subscription, download opens the premium dialog; it is dismissed so it does not
        // cover the rows clicked next.
        assertTrue("download needs premium", premiumDialogShown());
        ShadowDialog.getLatestDialog().dismiss();
        clickRow(course, "学校");
        Intent lesson = shadowOf(course).getNextStartedActivity();
        assertEquals(LessonActivity.class.getName(), lesson.getComponent().getClassName());
        // The lesson intent from the course row is started for real to check that this preview can
        // reach the reading screen as well.
        LessonActivity preview = start(LessonActivity.class, lesson);
        waitFor("course lesson preview", () -> preview.findViewById(R.id.study_now) != null);
        preview.findViewById(R.id.study_now).performClick();
        assertEquals(MarqueeActivity.class.getName(), startedClass(preview));

        // Liking the course must put the course title into favourites, and its row must open
        // CourseActivity rather than LessonActivity.
        course.findViewById(R.id.like).performClick();
        FavoriteActivity favourites = start(FavoriteActivity.class, new Intent(context, FavoriteActivity.class));
        assertTrue(texts(favourites).toString(), texts(favourites).contains("はじめての日本語"));
        clickRow(favourites, "はじめての日本語");
        assertEquals(CourseActivity.class.getName(), startedClass(favourites));
    }

    /**
     * The system's search service, which Robolectric leaves out: it knows the activities that take
     * SEARCH with searchable meta-data, and reads that xml as the platform does.
     */
    @Implements(SearchManager.class)
    public static class SearchService {
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName name) throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            PackageManager manager = context.getPackageManager();
            // Looks only at activities in the app's own package that handle ACTION_SEARCH, loading
            // their meta-data.
            for (ResolveInfo found : manager.queryIntentActivities(new Intent(Intent.ACTION_SEARCH)
                    .setPackage(context.getPackageName()), PackageManager.GET_META_DATA)) {
                XmlResourceParser xml = found.activityInfo.loadXmlMetaData(manager, "android.app.searchable");
                if (found.activityInfo.name.equals(name.getClassName()) && xml != null) {
                    // Advances the parser to the first start tag, the root element, because the
                    // attribute set reads the attributes of the parser's current element.
                    while (xml.next() != XmlResourceParser.START_TAG) {
                    }
                    // SearchableInfo has no public constructor, so the one taking Context,
                    // AttributeSet and ComponentName is called by reflection.
                    return ReflectionHelpers.callConstructor(SearchableInfo.class, ClassParameter.from(Context.class, context),
                            ClassParameter.from(AttributeSet.class, Xml.asAttributeSet(xml)), ClassParameter.from(ComponentName.class, name));
                }
            }
            // Null when no activity of that class handles search or it has no searchable xml.
            return null;
        }
    }

    /** Submits the query in the main screen's search action; returns what it sends. */
    private Intent searchFromMainScreen(String query) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("IntroductionFinished", true).commit();
        org.pridara.duchinese.ui.views.MainActivity main = start(org.pridara.duchinese.ui.views.MainActivity.class,
                new Intent(context, org.pridara.duchinese.ui.views.MainActivity.class));
        // Runs 100 ms of main-looper time so posted work has run before action_search is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((SearchView) main.findViewById(R.id.action_search)).setQuery(query, true);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, sent.getAction());
        assertEquals(LessonListActivity.class.getName(), sent.getComponent().getClassName());
        return sent;
    }

    @Test
    @Config(shadows = SearchService.class)
    public void listFiltersByUrlAndSearchFindsLessons() throws Exception {
        // A backend path with a tag parameter; the list must show only lessons with that tag, so
        // the untagged lesson stays out.
        String url = TestServers.backend().pathOf("server_documents_path") + "?format_version=3&tag=daily%20life";
        Activity list = start(LessonListActivity.class, new Intent(context, LessonListActivity.class)
                .putExtra("org.pridara.duchinese.TITLE", "daily life").putExtra("org.pridara.duchinese.URL", url)
                .putExtra("org.pridara.duchinese.SHOW_FILTER", true));
        waitFor("tag lessons shown", () -> texts(list).containsAll(List.of("学校", "朝ご飯")));
        assertFalse(texts(list).contains("猫"));
        clickRow(list, "学校");
        assertEquals(LessonActivity.class.getName(), startedClass(list));

        // The intent sent by the main screen's search is started as is, carrying the query "rainy"
        // to LessonListActivity.
        Activity search = start(LessonListActivity.class, searchFromMainScreen("rainy"));
        waitFor("search result shown", () -> texts(search).contains("雨の日"));
        assertFalse(texts(search).contains("猫"));
    }

    @Test
    public void lockedLessonShowsPremiumDialogAndOpenLessonLoadsById() throws Exception {
        LessonActivity locked = preview("eki");
        // A locked lesson must show the premium dialog and start nothing when study is pressed.
        locked.findViewById(R.id.study_now).performClick();
        assertTrue("locked lesson shows the premium dialog", premiumDialogShown());
        assertNull(startedClass(locked));
        locked.findViewById(R.id.mark_read).performClick();
        // Mark-read on a locked lesson must leave the button unselected.
        assertFalse("a locked lesson is not marked read", locked.findViewById(R.id.mark_read).isSelected());

        Intent byId = new Intent(context, DocumentLoadingDetailActivity.class)
                .putExtra(org.pridara.duchinese.ui.views.dictionary.DictionaryActivity.documentIdKey, "asagohan");
        DocumentLoadingDetailActivity loading = start(DocumentLoadingDetailActivity.class, byId);
        // peek leaves the intent queued, so getNextStartedActivity on the next line can still take
        // it.
        waitFor("reading screen opened", () -> shadowOf(loading).peekNextStartedActivity() != null);
        Intent reading = shadowOf(loading).getNextStartedActivity();
        assertEquals(MarqueeActivity.class.getName(), reading.getComponent().getClassName());
        // The loading screen must pass the requested id on to the reading screen under
        // DOCUMENT_ID.
        assertEquals("asagohan", reading.getStringExtra("org.pridara.duchinese.DOCUMENT_ID"));
    }

    @Test
    public void downloadNeedsPremiumThenShowsInDownloads() throws Exception {
        LessonActivity preview = preview("gakkou");
        preview.findViewById(R.id.download).performClick();
        assertTrue("download needs premium", premiumDialogShown());
        // OK on the premium dialog must start the subscription screen, which is then started for
        // real so it runs when the purchase arrives.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        Intent subscribe = shadowOf(preview).getNextStartedActivity();
        assertNotNull(subscribe);
        startIntent(subscribe);
        // The backend is told the token is valid before the purchase is handed to the billing
        // client, so the purchase check that follows accepts it.
        TestServers.backend().markPurchaseValid("browse-token");
        // productId is the part of the first subscription id before any '/', so an id of the form
        // x/y yields x.
        com.android.billingclient.api.BillingClient.setTestPurchases(new com.android.billingclient.api.Purchase("{\"orderId\":\"GPA.11\",\"packageName\":\"" + context.getPackageName()
                + "\",\"productId\":\"" + billing.SubscriptionBillingManager.subscriptionIds.get(0).split("/")[0]
                + "\",\"purchaseState\":0,\"purchaseToken\":\"browse-token\"}", "sig"));
        waitFor("subscribed", () -> UserManager.isSubscribed(context));

        preview.findViewById(R.id.download).performClick();
        // Once subscribed, download selects the button, and the lesson must appear both in the
        // downloads list and in the offline store.
        assertTrue(preview.findViewById(R.id.download).isSelected());
        Activity downloads = openFromMainScreen(R.string.button_open_downloads);
        waitFor("downloads list shows the lesson", () -> texts(downloads).contains("学校"));
        waitFor("lesson files stored", () -> app.core.OfflineMediaStore.getInstance(context).isLessonReady("gakkou", true));
        assertNotNull(app.core.OfflineMediaStore.getInstance(context).readCrd("gakkou"));
        // A second click undoes the download: the button is deselected, the lesson leaves the
        // downloads list and its files are no longer ready.
        preview.findViewById(R.id.download).performClick();
        assertFalse(preview.findViewById(R.id.download).isSelected());
        Activity after = start(MarkedDownloadedActivity.class, new Intent(context, MarkedDownloadedActivity.class));
        assertFalse(texts(after).contains("学校"));
        assertFalse(app.core.OfflineMediaStore.getInstance(context).isLessonReady("gakkou", true));

        CourseActivity course = start(CourseActivity.class, CourseActivity.intentForCourse(context, course(), Analytics.Source.unknown, null));
        // The course's download button is polled until it is enabled before it is clicked.
        waitFor("course lessons loaded", () -> course.findViewById(R.id.download).isEnabled());
        course.findViewById(R.id.download).performClick();
        Activity withCourse = start(MarkedDownloadedActivity.class, new Intent(context, MarkedDownloadedActivity.class));
        waitFor("downloads list shows the course", () -> texts(withCourse).contains("はじめての日本語"));
    }

    private void register() throws InterruptedException {
        UserManager user = UserManager.getInstance(context);
        user.registerUser();
        // registerUser completes asynchronously, so isRegistered is polled.
        waitFor("registered", user::isRegistered);
    }

    /** Lets the clock run until the sync that the app starts by itself after a change has finished. */
    private void sync() throws InterruptedException {
        // Comparing with the count at entry means only a sync that finishes after this call
        // counts; one that finished earlier does not.
        int before = syncs[0];
        for (int i = 0; i < 100 && syncs[0] == before; i++) {
            // Each round moves the main clock 100 ms, at most 10 seconds in all, and sleeps 20 ms
            // of real time for background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("synced by itself", syncs[0] > before);
    }

    @Test
    public void unlikeAndMarkUnreadTakeLessonOutOfFavouritesAndStudied() throws Exception {
        register();
        LessonActivity preview = preview("asagohan");
        preview.findViewById(R.id.like).performClick();
        // Like and mark-read are synced first, then both are undone and synced again, so the undo
        // must also reach the synced user data.
        preview.findViewById(R.id.mark_read).performClick();
        sync();
        preview.findViewById(R.id.like).performClick();
        preview.findViewById(R.id.mark_read).performClick();
        assertFalse(preview.findViewById(R.id.mark_read).isSelected());
        sync();

        FavoriteActivity favourites = start(FavoriteActivity.class, new Intent(context, FavoriteActivity.class));
        assertFalse(texts(favourites).contains("朝ご飯"));
        Activity studied = start(LessonListActivity.class,
                new Intent(context, LessonListActivity.class).putExtra(LessonListActivity.EXTRA_STUDIED, true));
        // The studied list is opened with EXTRA_STUDIED; it counts as empty when its empty view
        // becomes visible.
        waitFor("studied list empty", () -> studied.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertFalse(texts(studied).contains("朝ご飯"));
    }

    @Test
    public void openByIdRefusesLockedAndUnknownLessons() throws Exception {
        String key = org.pridara.duchinese.ui.views.dictionary.DictionaryActivity.documentIdKey;
        DocumentLoadingDetailActivity locked = start(DocumentLoadingDetailActivity.class,
                new Intent(context, DocumentLoadingDetailActivity.class).putExtra(key, "ame"));
        // A locked id must bring up the premium dialog and start no reading screen.
        waitFor("premium dialog", BrowsingJobTest::premiumDialogShown);
        assertNull(startedClass(locked));

        DocumentLoadingDetailActivity unknown = start(DocumentLoadingDetailActivity.class,
                new Intent(context, DocumentLoadingDetailActivity.class).putExtra(key, "nothing"));
        // An id the backend does not know must make the loading screen finish without starting
        // anything.
        waitFor("unknown lesson closes", unknown::isFinishing);
        assertNull(startedClass(unknown));
    }

    @Test
    public void courseProgressAndRowsFollowReadLessons() throws Exception {
        // Two of the course's lessons are marked read locally before the course opens, so progress
        // and row markers start from that state.
        app.storage.ReadStore.getInstance(context).markRead("gakkou");
        app.storage.ReadStore.getInstance(context).markRead("asagohan");
        CourseActivity course = start(CourseActivity.class, CourseActivity.intentForCourse(context, course(), Analytics.Source.unknown, null));
        waitFor("course lessons shown", () -> texts(course).contains("駅で"));
        // Progress is read only after the main clock moves on 3 seconds, so main-thread updates
        // posted with a delay have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        org.pridara.duchinese.ui.views.common.ProgressBar progress = course.findViewById(R.id.course_progress);
        // Expected 1 - 0.95 / 3 = 1 - 0.31667 = 0.68333, within 0.001.
        assertEquals(1f - 0.95f / 3, progress.getProgress(), 0.001f);
        List<Boolean> read = new ArrayList<>();
        for (String title : List.of("学校", "朝ご飯", "駅で")) {
            View row = find(course.getWindow().getDecorView(), title);
            // Climbs to the row as clickRow does, so read_indicator is looked up within that
            // lesson's row only.
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                row = (View) row.getParent();
            }
            read.add(row.findViewById(R.id.read_indicator).getVisibility() == View.VISIBLE);
        }
        // The two lessons marked read show the indicator and the remaining one does not.
        assertEquals(List.of(true, true, false), read);
    }

    @Test
    public void filteredListReloadsWhenFilterChangesAndSearchMayFindNothing() throws Exception {
        // Without a tag or level filter the newest list must show lessons of both levels.
        String url = TestServers.backend().pathOf("server_documents_path") + "?format_version=3";
        Activity list = start(LessonListActivity.class, new Intent(context, LessonListActivity.class)
                .putExtra("org.pridara.duchinese.URL", url).putExtra("org.pridara.duchinese.SHOW_FILTER", true));
        waitFor("newest lessons shown", () -> texts(list).containsAll(List.of("雨の日", "駅で")));

        Activity filter = start(org.pridara.duchinese.ui.views.home.ConfigureFilterActivity.class,
                new Intent(context, org.pridara.duchinese.ui.views.home.ConfigureFilterActivity.class));
        // Every visible level text in the container is treated as a CompoundButton; only "Beginner
        // II" is left checked and every other level is unchecked.
        for (String level : texts(filter.findViewById(R.id.level_filter_container))) {
            View view = find(filter.findViewById(R.id.level_filter_container), level);
            ((android.widget.CompoundButton) view).setChecked(level.equals("Beginner II"));
        }
        // Backing out of the filter screen must make the still-open list reload with only the
        // chosen level.
        filter.onBackPressed();
        waitFor("list reloaded with the chosen level", () -> texts(list).contains("朝ご飯"));
        assertFalse(texts(list).contains("雨の日"));

        // A search intent is started directly, so no SearchService shadow is needed; a query with
        // no matches must show the no_results view.
        Activity search = start(LessonListActivity.class, new Intent(context, LessonListActivity.class)
                .setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zzz"));
        waitFor("no results shown", () -> search.findViewById(R.id.no_results).getVisibility() == View.VISIBLE);
    }
}
