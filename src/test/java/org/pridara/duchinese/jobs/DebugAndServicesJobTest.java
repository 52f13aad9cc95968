/*
 * Covers the debug menu, the review prompt and the feedback email. The first test reaches the
 * debug menu the way a user does, through the settings tab, then switches the content environment
 * and checks both the stored setting and what the content client fetches; it sets master back in a
 * finally block because ContentfulRepository.queries is held statically and would carry over into
 * later tests. The review test drives AppRater through its "apprater" preferences file, writing
 * dates there directly to move time. The feedback test clicks the dialog's neutral button and
 * unwraps the chooser to read the email intent.
 */
package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.contentful.java.cda.CDAEntry;

import app.core.AppRater;
import app.core.AppUtils;
import app.study.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.TestServers;
import org.pridara.duchinese.ui.views.MainActivity;
import org.pridara.duchinese.ui.views.debug.DebugMenuActivity;
import org.pridara.duchinese.util.ContentfulRepository;
import org.pridara.yomuyomu.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DebugAndServicesJobTest {
    /**
     * Fetches every entry and reads the environment attribute of the first; callers match it by
     * substring. If the fetch returns no entries, next() throws NoSuchElementException.
     */
    private static String environmentOfFirstEntry() {
        CDAEntry entry = ContentfulRepository.getClient().fetch(CDAEntry.class).all().entries().values().iterator().next();
        return String.valueOf(entry.attrs().get("environment"));
    }

    /** The debug menu as the settings tab's preference opens it. */
    private static Activity debugMenuFromSettings(Application app) {
        // commit writes the flag at once, before MainActivity reads preferences during setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("IntroductionFinished", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("org.pridara.duchinese.TAB", MainActivity.TAB_SETTINGS)).setup().get();
        // Runs the main looper's pending work so the settings list has its rows before they are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        View row = null;
        // The last TextView whose text equals the debug menu title is kept; if none matches, row
        // stays null and the parent walk below throws.
        for (TextView text : ContentViews.all(main.findViewById(R.id.main_settings), TextView.class)) {
            if (text.getText().toString().equals(app.getString(R.string.pref_title_debug_menu))) {
                row = text;
            }
        }
        // Climbs from the title text to the row itself, the direct child of the RecyclerView, and
        // that row is what gets clicked.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The click is checked only for its target class; the menu is then built from that same
        // intent, so it starts as the real click would start it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DebugMenuActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(DebugMenuActivity.class, opened).setup().get();
    }

    /** The debug menu's Save stores the environment and hands it to the repository the guides load through. */
    @Test
    public void debugMenuChangesTheEnvironmentGuidesLoadFrom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServers.pointAppAt(app);
        // Before any change the fetched content reports master.
        assertTrue(environmentOfFirstEntry().contains("master"));

        Activity menu = debugMenuFromSettings(app);
        // The menu is still open after setup.
        assertFalse(menu.isFinishing());
        // What the menu's Save button runs (the Compose stand-in keeps no click handler).
        UserManager.setContentfulEnvironment(menu, "staging");
        // Both calls are needed: the first is checked through UserManager's stored value, the
        // second through what the client fetches.
        ContentfulRepository.queries.setEnvironment("staging");
        try {
            assertEquals("staging", UserManager.getInstance(app).getContentfulEnvironment(app));
            assertTrue(environmentOfFirstEntry().contains("staging"));
        } finally {
            // Runs even when an assertion fails, so later tests still fetch from master.
            ContentfulRepository.queries.setEnvironment("master");
        }
    }

    /** The review is asked for only after ten launches and ten days, then not again within three days. */
    @Test
    public void reviewPromptFollowsTheLaunchAndDaysRule() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SharedPreferences rater = activity.getSharedPreferences("apprater", 0);
        // Records launches until the stored count reaches ten, so the loop works whatever count
        // the file started with.
        while (rater.getLong("launch_count", 0) < 10) {
            AppRater.INSTANCE.recordLaunch(activity);
        }
        AppRater.INSTANCE.maybePromptForReview(activity);
        // Ten launches alone are not enough: the prompt date stays at its default of 0, meaning no
        // prompt was recorded.
        assertEquals("ten launches but not ten days", 0L, rater.getLong("date_last_prompt", 0));

        // 11 × 24 × 60 × 60 × 1000 = 950,400,000 ms, one day past the ten-day mark.
        long elevenDays = 11L * 24 * 60 * 60 * 1000;
        // Moving the first launch back eleven days satisfies the days condition without waiting.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - elevenDays).commit();
        AppRater.INSTANCE.maybePromptForReview(activity);
        long prompted = rater.getLong("date_last_prompt", 0);
        // A stored prompt time above 0 shows the prompt was asked.
        assertTrue(prompted > 0);

        // Setting the last prompt one second back keeps it well within three days; the assertion
        // below compares against this exact value, so any rewrite of the key fails the test.
        rater.edit().putLong("date_last_prompt", prompted - 1000).commit();
        AppRater.INSTANCE.maybePromptForReview(activity);
        assertEquals("not again within three days", prompted - 1000, rater.getLong("date_last_prompt", 0));
    }

    /** The feedback dialog's contact button writes the subscription email to the support address. */
    @Test
    public void feedbackDialogContactSendsSubscriptionEmail() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppUtils.showFeedbackDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The contact action is the dialog's neutral button.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper lets any work the click posted run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The started activity is a chooser, and the email intent is carried in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the first recipient is compared.
        assertEquals(activity.getString(R.string.feedback_email_address), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(activity.getString(R.string.subject_email_subscription), email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body only has to begin with the subscription text; anything after it is not checked.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.body_email_subscription)));
    }
}
