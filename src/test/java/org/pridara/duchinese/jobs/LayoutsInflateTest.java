/*
 * Inflates every layout file in the app's own res/layout directory under Robolectric and reports
 * all failures together. A layout whose static fragment needs a particular activity is inflated by
 * setting up that activity. A layout with a <fragment> tag gets a fresh host of its own. Every
 * other layout inflates into a throwaway FrameLayout on one shared AppCompat-themed activity. The
 * final check also needs the number of inflated layouts to equal the number of entries in the
 * directory.
 */
package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.ui.views.download.MarkedDownloadedActivity;
import org.pridara.duchinese.ui.views.favorite.FavoriteActivity;
import org.pridara.duchinese.ui.views.subscription.SubscriptionActivity;
import org.pridara.duchinese.ui.views.words.list.WordListActivity;
import org.pridara.yomuyomu.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {
    /** Each layout of src/main/res/layout inflates; one whose static fragment needs its host, by that host. */
    @Test
    public void everyLayoutOfTheAppInflates() throws Exception {
        // One set-up AppCompatActivity supplies the themed inflater that AppCompat views need, for
        // layouts without fragments.
        AppCompatActivity themed = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Keys are layout resource ids, compared with the value of each R.layout field.
        Map<Integer, Class<? extends Activity>> hosts = new HashMap<>();
        hosts.put(R.layout.activity_favorite, FavoriteActivity.class);
        hosts.put(R.layout.activity_marked_downloaded, MarkedDownloadedActivity.class);
        hosts.put(R.layout.activity_subscription, SubscriptionActivity.class);
        hosts.put(R.layout.activity_word_list, WordListActivity.class);
        List<String> failed = new ArrayList<>();
        int inflated = 0;
        // R.layout also lists layouts from libraries; the file check keeps only layouts whose XML
        // sits in the app's directory, found relative to the working directory.
        for (Field field : R.layout.class.getFields()) {
            File file = new File("src/main/res/layout", field.getName() + ".xml");
            if (!file.exists()) {
                continue;
            }
            try {
                if (hosts.containsKey(field.getInt(null))) {
                    // Its fragment needs its host's listener: the host inflates it itself.
                    Robolectric.buildActivity(hosts.get(field.getInt(null))).setup();
                } else {
                    // A layout with a <fragment> tag gets its own new activity, so its static
                    // fragments are never added to a FragmentManager that already holds fragments
                    // from another layout.
                    AppCompatActivity host = new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<fragment")
                            ? Robolectric.buildActivity(AppCompatActivity.class).setup().get() : themed;
                    host.getLayoutInflater().inflate(field.getInt(null), new FrameLayout(host), true);
                }
                inflated++;
            } catch (RuntimeException e) {
                failed.add(field.getName() + ": " + e);
            }
        }
        // Because of the count comparison, every entry in the directory must be an XML layout with
        // a matching R field, or the test fails even when nothing threw.
        assertTrue(failed.toString(), failed.isEmpty() && inflated == new File("src/main/res/layout").list().length);
    }
}
