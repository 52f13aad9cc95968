/*
 * Shows one course in a full-screen CourseFragment. Callers build intents with intentForIdentifier
 * or intentForCourse. onCreate resolves the course through findCourse, finishes when there is
 * none, and adds the fragment only on a fresh start. Picking a course opens the listening screen.
 * Results with a force-close flag or a tab finish this screen, and a tab result is passed back to
 * the screen that started this one.
 */
package org.pridara.duchinese.ui.views.course;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.core.Analytics;
import app.core.AppUtils;
import app.core.JsonSupport;
import app.storage.FavoriteStore;
import app.storage.SessionStore;
import app.study.Identifiable;
import course.CourseFragment;
import lesson.LessonPresentingActivity;

import org.pridara.yomuyomu.R;
import org.pridara.duchinese.models.json.Content;
import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.ui.views.lesson.ListenActivity;

/**
 * Course screen: hosts {@link CourseFragment} for the course of the intent, given as JSON or by
 * id (looked up in the saved section, then among the stored courses).
 */
public class CourseActivity extends LessonPresentingActivity implements CourseFragment.LessonListener, CourseFragment.CourseListener {
    /**
     * Intent extra keys shared by the intent builders and onCreate/findCourse.
     */
    private static final String EXTRA_COURSE_ID = "org.pridara.duchinese.COURSE_ID";
    private static final String EXTRA_COURSE = "org.pridara.duchinese.COURSE";
    private static final String EXTRA_COURSE_LEVEL = "org.pridara.duchinese.COURSE_LEVEL";
    private static final String EXTRA_SOURCE = "org.pridara.duchinese.SOURCE";
    private static final String EXTRA_SEARCH_TERMS = "org.pridara.duchinese.SEARCH_TERMS";

    /**
     * The intent carries only the id, so findCourse has to look the course up in the saved section
     * or the stored courses.
     */
    public static Intent intentForIdentifier(Context context, String identifier, String level, Analytics.Source source) {
        Intent intent = new Intent(context, CourseActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, identifier);
        intent.putExtra(EXTRA_COURSE_LEVEL, level);
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }

    public static Intent intentForCourse(Context context, JsonCourse course, Analytics.Source source, @Nullable List<String> searchTerms) {
        Intent intent = new Intent(context, CourseActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, course.getIdentifier());
        intent.putExtra(EXTRA_SOURCE, source);
        try {
            // The whole course goes along as JSON so findCourse can skip the lookups. If writing
            // fails, the extra is left out and the id put above is used instead.
            intent.putExtra(EXTRA_COURSE, JsonSupport.getWriter().writeValueAsString(course));
        } catch (JsonProcessingException e) {
            // The course is then looked up by its id.
        }
        if (searchTerms != null) {
            // Copied into an ArrayList because putStringArrayListExtra takes only that type.
            intent.putStringArrayListExtra(EXTRA_SEARCH_TERMS, new ArrayList<>(searchTerms));
        }
        return intent;
    }

    /**
     * Same as intentForCourse with no search terms.
     */
    public static Intent newIntent(Context context, JsonCourse course, Analytics.Source source) {
        return intentForCourse(context, course, source, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction targets the container by this id, and the fragment manager uses
        // it to reattach its fragment after recreation.
        container.setId(R.id.fragment_container);
        setContentView(container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // After recreation the fragment manager has already restored CourseFragment, so adding one
        // again would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        JsonCourse course = findCourse(getIntent());
        if (course == null) {
            finish();
            return;
        }
        // The extra is null when missing, and it then falls back to Analytics.Source.unknown.
        Analytics.Source source = getIntent().getParcelableExtra(EXTRA_SOURCE);
        setTitle(course.getTitle());
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), CourseFragment.newInstance(course,
                        source != null ? source : Analytics.Source.unknown,
                        getIntent().getStringArrayListExtra(EXTRA_SEARCH_TERMS)))
                .commit();
    }

    private JsonCourse findCourse(Intent intent) {
        // Lookup order: the JSON extra, then the saved section session, then the favourite store.
        // Each step is tried only when the one before finds nothing.
        String json = intent.getStringExtra(EXTRA_COURSE);
        if (json != null) {
            try {
                return JsonSupport.getReader().forType(JsonCourse.class).readValue(json);
            } catch (IOException e) {
                // Falls back to the id.
            }
        }
        String identifier = intent.getStringExtra(EXTRA_COURSE_ID);
        if (identifier == null) {
            return null;
        }
        // loadSession may give null, and the section lookup is then skipped.
        Content.ListableSection section = SessionStore.getInstance(this).loadSession(SessionStore.SessionFile.Section);
        Identifiable item = section != null ? AppUtils.findItem(section.getItems(), identifier) : null;
        if (item instanceof JsonCourse) {
            return (JsonCourse) item;
        }
        // A null cursor means no stored course can be read, so there is no course.
        Cursor cursor = FavoriteStore.getInstance(this).queryCourse(identifier);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read. The finally block closes the cursor on every path,
            // including an exception from courseFromCursor.
            return cursor.moveToFirst() ? app.storage.CourseTable.courseFromCursor(cursor, 0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onCourseSelected(JsonCourse course, Analytics.Source source) {
        // A course picked inside the fragment opens the listening screen for that course.
        startActivity(ListenActivity.newCourseIntent(this, course, source));
    }

    @Override
    public void onCourseViewCleared() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reading screen has started a fresh parent, or asks for a tab of the main screen.
        if (data != null && data.getBooleanExtra("org.pridara.duchinese.EXTRA_SHOULD_FORCE_CLOSE", false)) {
            // The reading screen asked that the whole chain close, so this screen finishes without
            // a result.
            finish();
        } else if (data != null && data.hasExtra("org.pridara.duchinese.TAB")) {
            // Passes the same tab data on as this screen's result, so the screen that started this
            // one can act on it.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just finishes, returning to whichever screen started this one rather than a fixed
        // parent.
        finish();
        return true;
    }
}
