/*
 * Robolectric test of the statistics on the main screen's "class" tab. It registers a user, opens
 * MainActivity on that tab, marks two lessons read and waits for the lesson count to reach 2. It
 * then opens the words chart, switches it to a week and checks that the choice is stored, and
 * finally recreates the screen to check that the counts still show. The await helper gives
 * background syncing and layout time to finish between steps.
 */
package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.storage.ReadStore;
import app.study.UserManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.TestServers;
import org.pridara.duchinese.ui.views.MainActivity;
import org.pridara.yomuyomu.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import statistics.ReadStatisticsKt;
import statistics.StatisticsCategory;
import statistics.TimeSegment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsJobTest {

    /**
     * Polls at most 300 rounds, each 20 ms of looper time plus 20 ms of real sleep, about 6 s in
     * all, and stops as soon as the condition holds.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            // Advances the clock too, so layout passes (frames) run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A last idle runs any tasks still queued before the final check, which fails with a
        // message if the condition still does not hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static String count(View segment) {
        return ((TextView) segment.findViewById(R.id.count_text)).getText().toString();
    }

    @Test
    public void readLessonsShowInCountsAndCharts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServers.pointAppAt(app);
        // Marks the introduction as finished, so the main screen opens straight on its tabs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("IntroductionFinished", true).commit();
        UserManager user = UserManager.getInstance(app);
        user.registerUser();
        // Registration is awaited before the screen opens, since syncing needs a registered user.
        await(user::isRegistered);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("org.pridara.duchinese.TAB", "class")).setup();
        MainActivity activity = controller.get();
        View root = activity.findViewById(R.id.main_statistics);
        // No lessons have been read yet, so the count starts at "0".
        assertEquals("0", count(root.findViewById(R.id.lesson_segment_view)));
        ReadStore.getInstance(app).markRead("neko");
        ReadStore.getInstance(app).markRead("asagohan");
        // The app syncs by itself after the change, and the open tab follows.
        await(() -> "2".equals(count(root.findViewById(R.id.lesson_segment_view))));
        String words = count(root.findViewById(R.id.word_segment_view));
        // The word count must be a positive integer; parseInt throws on any text that is not a
        // number.
        assertTrue(words, Integer.parseInt(words) > 0);

        // The words chart: the stand-in's count of new words met equals the synced word count.
        root.findViewById(R.id.word_segment_view).performClick();
        await(() -> activity.findViewById(R.id.new_words_view) != null
                && words.equals(count(activity.findViewById(R.id.new_words_view))));
        LineChart chart = activity.findViewById(R.id.chartView);
        // The default range gives one point, the same count that the segment showed.
        assertEquals(1, chart.getData().getDataSets().get(0).getEntryCount());

        // A week asks for the last seven days: one point per day, and the choice is kept.
        activity.findViewById(R.id.time_segment_week).performClick();
        await(() -> {
            LineChart week = activity.findViewById(R.id.chartView);
            return week != null && week.getData() != null && week.getData().getDataSets().get(0).getEntryCount() == 7;
        });
        // The week choice is stored per category; here it is read back for WORD.
        assertEquals(TimeSegment.WEEK, ReadStatisticsKt.loadSegment(StatisticsCategory.WORD, app));

        // A recreated main screen (rotation) shows the stored counts again.
        View again = controller.recreate().get().findViewById(R.id.main_statistics);
        assertEquals("2", count(again.findViewById(R.id.lesson_segment_view)));
    }
}
