/*
 * Opens one lesson in a fragment container built in code. The static builders pack the lesson and
 * the optional course as JSON strings into the intent, along with the analytics source and
 * optional search terms. onCreate takes the lesson from the JSON extra, else from the saved
 * section by id, else by loading it; showLesson then reads the course extra and the stored course
 * lessons before placing the fragment. Results from screens opened here either close this one or
 * pass a tab request back to the caller.
 */
package org.pridara.duchinese.ui.views.lesson;

import android.content.Context;
import android.content.Intent;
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
import app.fontsize.LessonFragment;
import app.storage.SessionStore;
import app.study.Identifiable;
import lesson.LessonPresentingActivity;

import org.pridara.yomuyomu.R;
import org.pridara.duchinese.models.json.Content;
import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;

/**
 * Lesson preview: hosts {@link LessonFragment} for the lesson of the intent, given as JSON or by
 * id (looked up in the saved section, then loaded).
 */
public class LessonActivity extends LessonPresentingActivity implements LessonFragment.LessonInteractionListener {
    /**
     * intentForIdentifier always sets the id and source extras; the other builders add the lesson,
     * course and search terms on top of those.
     */
    static final String EXTRA_LESSON_ID = "org.pridara.duchinese.LESSON_ID";
    static final String EXTRA_LESSON = "org.pridara.duchinese.LESSON";
    static final String EXTRA_COURSE = "org.pridara.duchinese.COURSE";
    static final String EXTRA_SOURCE = "org.pridara.duchinese.SOURCE";
    static final String EXTRA_SEARCH_TERMS = "org.pridara.duchinese.SEARCH_TERMS";

    private FrameLayout container;
    private Analytics.Source source;

    public static Intent intentForIdentifier(Context context, String identifier, Analytics.Source source) {
        Intent intent = new Intent(context, LessonActivity.class);
        intent.putExtra(EXTRA_LESSON_ID, identifier);
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }

    public static Intent intentForLesson(Context context, JsonLesson lesson, Analytics.Source source, @Nullable List<String> searchTerms) {
        // The id is stored as well, so if the JSON extra is missing or fails to parse, onCreate
        // can still look the lesson up by id.
        Intent intent = intentForIdentifier(context, lesson.getIdentifier(), source);
        intent.putExtra(EXTRA_LESSON, toJson(lesson));
        if (searchTerms != null) {
            // Copied into an ArrayList because putStringArrayListExtra accepts only that type.
            intent.putStringArrayListExtra(EXTRA_SEARCH_TERMS, new ArrayList<>(searchTerms));
        }
        return intent;
    }

    /** The course lessons go through the session store (CourseLessons). */
    public static Intent intentForCourseLesson(Context context, JsonLesson lesson, Analytics.Source source, JsonCourse course, @Nullable List<String> searchTerms) {
        Intent intent = intentForLesson(context, lesson, source, searchTerms);
        intent.putExtra(EXTRA_COURSE, toJson(course));
        return intent;
    }

    public static Intent newIntent(Context context, JsonLesson lesson, Analytics.Source source) {
        return intentForLesson(context, lesson, source, null);
    }

    /**
     * Returns null when serialising fails, so the extra is stored as null and is treated as absent
     * when read back.
     */
    static String toJson(Object value) {
        try {
            return JsonSupport.getWriter().writeValueAsString(value);
        } catch (JsonProcessingException e) {
            return null;
        }
    }

    /**
     * A null input and a parse error both give null, so callers need only one null check.
     */
    static <T> T fromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return JsonSupport.getReader().forType(type).readValue(json);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // Read before the restore check so that a recreated activity still has its source.
        source = intent.getParcelableExtra(EXTRA_SOURCE);
        if (source == null) {
            source = Analytics.Source.unknown;
        }
        // On recreation the fragment manager restores the fragment already shown, so the lookup
        // and the transaction are skipped.
        if (savedInstanceState != null) {
            return;
        }
        JsonLesson lesson = fromJson(intent.getStringExtra(EXTRA_LESSON), JsonLesson.class);
        String identifier = intent.getStringExtra(EXTRA_LESSON_ID);
        // Example: an intent from intentForIdentifier has no lesson extra, so lesson is null and
        // the id is searched among the saved section's items; only a JsonLesson match is used, and
        // an item of another type with that id is ignored.
        if (lesson == null && identifier != null) {
            Content.ListableSection section = SessionStore.getInstance(this).loadSession(SessionStore.SessionFile.Section);
            Identifiable item = section != null ? AppUtils.findItem(section.getItems(), identifier) : null;
            if (item instanceof JsonLesson) {
                lesson = (JsonLesson) item;
            }
        }
        if (lesson != null) {
            showLesson(lesson);
        } else if (identifier != null) {
            // Last resort is loading by id: a null result closes the screen, and a result that
            // arrives after the activity began finishing is dropped.
            DocumentLoadingDetailActivity.loadLesson(this, identifier, loaded -> {
                if (loaded == null) {
                    finish();
                } else if (!isFinishing()) {
                    showLesson(loaded);
                }
            });
        } else {
            finish();
        }
    }

    private void showLesson(JsonLesson lesson) {
        Intent intent = getIntent();
        // The course lessons are read from the session store only when a course came with the
        // intent; without one both stay null.
        JsonCourse course = fromJson(intent.getStringExtra(EXTRA_COURSE), JsonCourse.class);
        List<JsonLesson> courseLessons = course != null
                ? SessionStore.getInstance(this).loadSession(SessionStore.SessionFile.CourseLessons) : null;
        setTitle(lesson.getTitle());
        // Allowing state loss lets the transaction run even when the asynchronous load returns
        // after the activity's state was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), LessonFragment.newInstance(lesson, source, course, courseLessons,
                        intent.getStringArrayListExtra(EXTRA_SEARCH_TERMS)))
                .commitAllowingStateLoss();
    }

    @Override
    public void onListenLesson(JsonLesson lesson, Analytics.Source source) {
        startActivity(ListenActivity.newLessonIntent(this, lesson, source));
    }

    @Override
    public void onLessonViewDestroyed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reading screen has started a fresh parent, or asks for a tab of the main screen.
        if (data != null && data.getBooleanExtra("org.pridara.duchinese.EXTRA_SHOULD_FORCE_CLOSE", false)) {
            finish();
        } else if (data != null && data.hasExtra("org.pridara.duchinese.TAB")) {
            // Passing the data on as this screen's result forwards the tab request to whichever
            // screen started this one.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
