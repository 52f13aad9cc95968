/*
 * Walks through the study guide: from the study tab's guide button to the overview, from a card to
 * an article whose body has text, images and a video, to an article by deep link, and the retries
 * when loading fails. setUp calls TestServers.pointAppAt and gives every audio source a length of
 * one second before each test. Screens are built from the intents earlier screens started, so each
 * step is checked as the app takes it. hasBitmap tells the tests an image has loaded, and they
 * wait on it before clicking or reading.
 */
package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import app.core.Analytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.TestServers;
import org.pridara.duchinese.ui.views.MainActivity;
import org.pridara.duchinese.ui.views.guide.GuideActivity;
import org.pridara.duchinese.ui.views.guide.GuideArticleActivity;
import org.pridara.duchinese.ui.views.guide.GuideButton;
import org.pridara.yomuyomu.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GuideJobTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestServers.pointAppAt(app);
        // Sound is not played here: any audio source is taken as a one-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * True once any ImageView under the root holds a BitmapDrawable; other drawable types do not
     * count.
     */
    private static boolean hasBitmap(View root) {
        for (ImageView image : ContentViews.all(root, ImageView.class)) {
            if (image.getDrawable() instanceof BitmapDrawable) {
                return true;
            }
        }
        return false;
    }

    /** The guide overview as the study tab's guide button opens it. */
    private Activity guideFromStudyTab() {
        // commit writes the flag at once, before MainActivity reads it during setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("IntroductionFinished", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("org.pridara.duchinese.TAB", MainActivity.TAB_CLASS)).setup().get();
        // Takes the first GuideButton on the study tab; with none, get(0) throws.
        GuideButton button = ContentViews.all(main.findViewById(R.id.main_tab_study), GuideButton.class).get(0);
        assertTrue(ContentViews.text(button).contains("Study guide"));
        button.performClick();
        // The started intent is checked for GuideActivity, then reused to build that screen.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(GuideActivity.class, opened).setup().get();
    }

    @Test
    public void guideOverviewOpensArticleWithRenderedBody() throws Exception {
        Activity guide = guideFromStudyTab();
        // The overview loads after setup, so the test waits for a card title before reading the
        // window.
        StatisticsJobTest.await(() -> ContentViews.text(guide.getWindow().getDecorView()).contains("Reading a lesson"));
        String shown = ContentViews.text(guide.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Study guide") && shown.contains("How to get the most out of your reading."));
        View card = null;
        // The last container whose title is exactly "Reading a lesson" is kept; if none matches,
        // card stays null and the click throws.
        for (View container : ContentViews.all(guide.findViewById(R.id.list), View.class)) {
            if (container.getId() == R.id.container
                    && ((TextView) container.findViewById(R.id.title)).getText().toString().equals("Reading a lesson")) {
                card = container;
            }
        }
        // The card is clicked only after some image in the window has loaded.
        StatisticsJobTest.await(() -> hasBitmap(guide.getWindow().getDecorView()));
        card.performClick();
        Intent opened = shadowOf(guide).getNextStartedActivity();
        assertEquals(GuideArticleActivity.class.getName(), opened.getComponent().getClassName());

        Activity article = Robolectric.buildActivity(GuideArticleActivity.class, opened).setup().get();
        // The body view is checked for null before its images, since it may not exist yet while
        // the article loads.
        StatisticsJobTest.await(() -> article.findViewById(R.id.rich_text_view) != null
                && hasBitmap(article.findViewById(R.id.rich_text_view)));
        String body = ContentViews.text(article.findViewById(R.id.rich_text_view));
        assertTrue(body, body.contains("Listen first") && body.contains("Tap a word") && body.contains("Take the tour"));
        // The body must hold at least one VideoView.
        assertFalse(ContentViews.all(article.findViewById(R.id.rich_text_view), VideoView.class).isEmpty());
    }

    @Test
    public void deepLinkOpensArticleBySlug() throws Exception {
        Activity article = Robolectric.buildActivity(GuideArticleActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("readerapp://guideArticles/flashcard-system"))).setup().get();
        StatisticsJobTest.await(() -> article.findViewById(R.id.rich_text_view) != null
                && ContentViews.text(article.findViewById(R.id.rich_text_view)).contains("Spaced review")
                && hasBitmap(article.findViewById(R.id.rich_text_view)));
        // The title is read right after the wait, so it must already be set once the body has
        // loaded.
        assertEquals("The flashcard system", ((TextView) article.findViewById(R.id.title)).getText().toString());

        // A link that names no article closes the screen.
        Activity nameless = Robolectric.buildActivity(GuideArticleActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("readerapp://guideArticles"))).setup().get();
        assertTrue(nameless.isFinishing());
    }

    /** A guide or article that does not load is retried while its screen is open, and no longer once it is left. */
    @Test
    public void leavingAScreenThatFailsToLoadStopsItsRetries() throws Exception {
        // Both screens get the same check with an id that does not exist.
        retriesStopOnLeaving(Robolectric.buildActivity(GuideActivity.class,
                GuideActivity.Companion.createIntent(app, "no-such-guide")));
        retriesStopOnLeaving(Robolectric.buildActivity(GuideArticleActivity.class,
                GuideArticleActivity.Companion.createIntentById(app, "no-such-article", Analytics.Source.guide)));
    }

    private static void retriesStopOnLeaving(ActivityController<?> screen) throws InterruptedException {
        // A retry shows up as a main-looper task scheduled more than 4000 ms past this moment,
        // taken before setup so the first load does not count.
        long retryAt = SystemClock.uptimeMillis() + 4000;
        screen.setup();
        // Waits until such a retry is queued, proving the failing load is being retried while the
        // screen is open.
        StatisticsJobTest.await(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > retryAt);
        screen.pause().stop().destroy();
        // After pause, stop and destroy, the last scheduled task lies before the mark, so the
        // queued retry no longer runs; both times use the uptime clock.
        assertTrue(shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() < retryAt);
    }
}
