/*
 * Checks where guide and grammar content sends the reader: a guide card opens a chosen article,
 * and links inside article bodies open either an app deep link or a plain web address. Each test
 * builds a screen with Robolectric after TestServers.pointAppAt, waits for the expected text to
 * appear, then clicks a view or a span and reads the intent Robolectric recorded as the next
 * started activity. tapLink is shared by both link checks and turns that intent into one "action
 * data" string, so a single assertEquals covers both parts.
 */
package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.TestServers;
import org.pridara.duchinese.ui.views.GrammarActivity;
import org.pridara.duchinese.ui.views.guide.GuideActivity;
import org.pridara.duchinese.ui.views.guide.GuideArticleActivity;
import org.pridara.yomuyomu.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.core.Analytics;

@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {
    /**
     * JUnit makes a new instance for each test, so each test reads the application of its own
     * Robolectric environment.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the link over the given text and returns the address it opens. */
    private String tapLink(Activity activity, String text) throws InterruptedException {
        // The condition needs the rich text view to exist and to hold the text, because the body
        // loads after setup returns; looking only for the view could search a body that is still
        // empty.
        StatisticsJobTest.await(() -> activity.findViewById(R.id.rich_text_view) != null
                && ContentViews.text(activity.findViewById(R.id.rich_text_view)).contains(text));
        // Every TextView under the body is searched, since the text can sit in a nested view
        // rather than in the rich text view itself.
        for (TextView view : ContentViews.all(activity.findViewById(R.id.rich_text_view), TextView.class)) {
            if (view.getText().toString().contains(text) && view.getText() instanceof Spanned) {
                Spanned spanned = (Spanned) view.getText();
                // indexOf gives the start of the first occurrence, so for "More help" found at 12
                // the spans looked up cover 12 to 21.
                int at = spanned.toString().indexOf(text);
                // Only the first clickable span over the text is clicked, because the loop returns
                // inside its body.
                for (ClickableSpan span : spanned.getSpans(at, at + text.length(), ClickableSpan.class)) {
                    span.onClick(view);
                    // If the click started nothing this intent is null, and the next line fails
                    // with a NullPointerException rather than an assertion message.
                    Intent opened = shadowOf(app).getNextStartedActivity();
                    return opened.getAction() + " " + opened.getDataString();
                }
            }
        }
        // Reached when no TextView holds the text as a Spanned with a clickable span over it,
        // which makes the caller's assertEquals fail.
        return null;
    }

    @Test
    public void guideCardOpensTheAndroidArticleBeforeTheCommonOne() throws Exception {
        TestServers.pointAppAt(app);
        Activity guide = Robolectric.buildActivity(GuideActivity.class,
                GuideActivity.Companion.createIntent(app, "guide")).setup().get();
        // The cards are searched only once this text shows, since the guide content arrives after
        // setup returns.
        StatisticsJobTest.await(() -> ContentViews.text(guide.getWindow().getDecorView()).contains("Review the words you saved."));
        // Every view with the container id whose texts include "Flashcards" is clicked.
        for (View card : ContentViews.all(guide.getWindow().getDecorView(), View.class)) {
            if (card.getId() == R.id.container && ContentViews.text(card).contains("Flashcards")) {
                card.performClick();
            }
        }
        // Only the article id extra is compared; the started intent's action and target class are
        // not checked.
        assertEquals("article-flashcards", shadowOf(guide).getNextStartedActivity()
                .getStringExtra("org.pridara.duchinese.ARTICLE_ID"));
    }

    @Test
    public void linksOpenArticlesByDeepLinkAndWebAddressesAsTheyAre() throws Exception {
        TestServers.pointAppAt(app);
        // Any audio source is given a length of one second, so an article with sound can finish
        // setup without playing real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity article = Robolectric.buildActivity(GuideArticleActivity.class,
                GuideArticleActivity.Companion.createIntentBySlug(app, "reading-a-lesson", Analytics.Source.guide)).setup().get();
        // Each expected value is the intent action, a space, then the data URI, the same form
        // tapLink builds.
        assertEquals(Intent.ACTION_VIEW + " readerapp://guideArticles/flashcard-system", tapLink(article, "Flashcards"));
        assertEquals(Intent.ACTION_VIEW + " https://example.org/help", tapLink(article, "More help"));

        // The grammar screen goes through the same helper, because its body is also shown in the
        // rich text view.
        Activity grammar = Robolectric.buildActivity(GrammarActivity.class,
                GrammarActivity.companion.intentFor(app, "particle-wa")).setup().get();
        assertEquals(Intent.ACTION_VIEW + " readerapp://grammarArticles/particle-ga", tapLink(grammar, "Compare with"));
    }
}
