/*
 * Checks grammar articles: the header, tip and examples show, a deep link opens one by slug,
 * turning the phone while loading still shows the article, and examples keep their height on
 * relayout. shownBody waits until the rich text body holds an expected sentence, then returns the
 * text of every TextView in the whole window, so header text outside the body can be asserted too.
 */
package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.TestServers;
import org.pridara.duchinese.ui.fragments.grammar.GrammarExampleContentView;
import org.pridara.duchinese.ui.views.GrammarActivity;
import org.pridara.yomuyomu.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrammarJobTest {

    /**
     * The wait looks at the body alone, but the text returned covers the whole window.
     */
    private static String shownBody(Activity activity, String expected) throws InterruptedException {
        StatisticsJobTest.await(() -> activity.findViewById(R.id.rich_text_view) != null
                && ContentViews.text(activity.findViewById(R.id.rich_text_view)).contains(expected));
        return ContentViews.text(activity.getWindow().getDecorView());
    }

    @Test
    public void grammarArticleShowsHeaderTipAndExamples() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServers.pointAppAt(app);
        Activity wa = Robolectric.buildActivity(GrammarActivity.class,
                GrammarActivity.companion.intentFor(app, "particle-wa")).setup().get();
        String shown = shownBody(wa, "The cat is white.");
        // The quoted “wa” uses curly quotation marks, so a check with straight quotes would not
        // match.
        assertTrue(shown, shown.contains("The topic particle") && shown.contains("Topic")
                && shown.contains("marks the topic") && shown.contains("“wa”") && shown.contains("I am a student."));

        // Opened by a readerapp deep link instead of intentFor; the slug is the last segment of
        // the URI.
        Activity ga = Robolectric.buildActivity(GrammarActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("readerapp://grammarArticles/particle-ga"))).setup().get();
        shown = shownBody(ga, "marks the subject");
        assertTrue(shown, shown.contains("The subject particle"));
    }

    /** The reader turns the phone while the article is still loading; the article still shows. */
    @Test
    public void articleShowsAfterTurningWhileLoading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServers.pointAppAt(app);
        Activity turned = Robolectric.buildActivity(GrammarActivity.class,
                GrammarActivity.companion.intentFor(app, "particle-wa")).setup().recreate().get();
        String shown = shownBody(turned, "The cat is white.");
        assertTrue(shown, shown.contains("The topic particle"));
    }

    /** Each example keeps its stacked height (words, 8px gap, translation) when it is laid out again. */
    @Test
    public void examplesKeepTheirSizeOnRelayout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServers.pointAppAt(app);
        Activity wa = Robolectric.buildActivity(GrammarActivity.class,
                GrammarActivity.companion.intentFor(app, "particle-wa")).setup().get();
        // Waits for an example sentence so the example views exist and have been measured.
        shownBody(wa, "I am a student.");
        // Takes the first example view in tree order.
        GrammarExampleContentView example = ContentViews.all(wa.getWindow().getDecorView(), GrammarExampleContentView.class).get(0);
        // The expected height is the words view, plus 8, plus the translation; for 40 and 20 that
        // is 40 + 8 + 20 = 68. The 8 is added to measured heights, so it is in pixels.
        int stacked = example.findViewById(R.id.marquee_view).getMeasuredHeight() + 8
                + example.findViewById(R.id.translation_view).getMeasuredHeight();
        // requestLayout and then idling the looper measure the example again; its new height must
        // equal the sum taken before.
        example.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stacked, example.getMeasuredHeight());
    }
}
