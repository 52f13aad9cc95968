/*
 * Hosts a ListenFragment for either a course or a lesson, depending on whether the launching
 * intent carries COURSE_ID or LESSON_ID, and decides where the user lands on leaving. onCreate
 * reads the source and identifier extras and finds the item's index in the Section session loaded
 * from SessionStore. It then adds the fragment with that index, but only on a fresh start. On back
 * or the home arrow, resolveParentIntent matches the fragment's course id against the same saved
 * section to build a CourseActivity or LessonActivity intent, using buildFallbackIntent when the
 * fragment, section or match is absent. onBackPressed then either hands that intent back as the
 * result or finishes and starts it directly.
 */
package org.pridara.duchinese.ui.views.lesson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.core.Analytics;
import app.core.AppUtils;
import app.core.LogUtil;
import app.listen.ListenFragment;
import app.storage.SessionStore;
import app.study.Identifiable;

import lesson.LessonPresentingActivity;

import java.util.List;

import org.pridara.duchinese.models.json.Content;
import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.ui.views.course.CourseActivity;
import org.pridara.yomuyomu.R;

public class ListenActivity
        extends LessonPresentingActivity
        implements ListenFragment.ListenInteractionListener {

    /**
     * Stays unknown when the intent has no SOURCE extra; it is passed to the fragment and to every
     * parent intent built in resolveParentIntent.
     */
    private Analytics.Source source = Analytics.Source.unknown;

    /**
     * The id key written here is what onCreate and onBackPressed later test to tell a course
     * launch from a lesson launch.
     */
    public static Intent newCourseIntent(@NonNull final Context context,
                                         @NonNull final JsonCourse course,
                                         @NonNull final Analytics.Source source) {
        final Intent intent = new Intent(context, ListenActivity.class);
        intent.putExtra("org.pridara.duchinese.COURSE_ID", course.getIdentifier());
        intent.putExtra("org.pridara.duchinese.SOURCE", source);
        return intent;
    }

    public static Intent newLessonIntent(@NonNull final Context context,
                                         @NonNull final JsonLesson lesson,
                                         @NonNull final Analytics.Source source) {
        final Intent intent = new Intent(context, ListenActivity.class);
        intent.putExtra("org.pridara.duchinese.LESSON_ID", lesson.getIdentifier());
        intent.putExtra("org.pridara.duchinese.SOURCE", source);
        return intent;
    }

    /**
     * Targets LessonActivity when this screen was launched with a lesson id, otherwise
     * CourseActivity, and adds no id extras, so in onBackPressed a fallback intent always takes
     * the last branch. SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target and
     * removes the activities above it instead of stacking a new copy.
     */
    private Intent buildFallbackIntent()
    {
        final Intent intent;
        if (getIntent().hasExtra("org.pridara.duchinese.LESSON_ID")) {
            intent = new Intent(this, LessonActivity.class);
        } else {
            intent = new Intent(this, CourseActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private Intent resolveParentIntent() {
        final ListenFragment listenFragment = (ListenFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        if (listenFragment == null) {
            return buildFallbackIntent();
        }

        // Reads the same saved section that onCreate used to compute the fragment's index.
        final SessionStore sessionStore = SessionStore.getInstance(this);
        final Content.ListableSection section =
                (Content.ListableSection) sessionStore.loadSession(SessionStore.SessionFile.Section);
        final Intent intent;
        if (section != null) {
            // The fragment's course id is looked up among the section items, and the runtime type
            // of the match picks the parent screen.
            final Identifiable item = AppUtils.findItem(section.getItems(), listenFragment.getCourseId());
            if (item instanceof JsonCourse) {
                intent = CourseActivity.newIntent(this, (JsonCourse) item, source);
            } else if (item instanceof JsonLesson) {
                intent = LessonActivity.newIntent(this, (JsonLesson) item, source);
            } else {
                intent = buildFallbackIntent();
            }
        } else {
            intent = buildFallbackIntent();
        }

        return intent;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The parent is resolved before playback stops, while the fragment is still found in the
        // container.
        final Intent parentIntent = resolveParentIntent();
        final ListenFragment listenFragment = (ListenFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        if (listenFragment != null) {
            listenFragment.stopPlayback();
        }

        final Intent activeIntent = getIntent();
        // When this launch and the parent intent carry the same kind of id, the parent intent is
        // only handed back as the result and nothing new is started, leaving navigation to the
        // caller.
        if (activeIntent.hasExtra("org.pridara.duchinese.COURSE_ID") &&
                parentIntent.hasExtra("org.pridara.duchinese.COURSE_ID")) {
            setResult(RESULT_OK, parentIntent);
            super.finish();
        } else if (activeIntent.hasExtra("org.pridara.duchinese.LESSON_ID") &&
                parentIntent.hasExtra("org.pridara.duchinese.LESSON_ID")) {
            setResult(RESULT_OK, parentIntent);
            super.finish();
        } else {
            // Otherwise this activity's own intent is returned flagged for force close, and the
            // parent is started directly with a slide-in-from-left transition so the change reads
            // as backward navigation.
            activeIntent.putExtra("org.pridara.duchinese.EXTRA_SHOULD_FORCE_CLOSE", true);
            setResult(RESULT_OK, activeIntent);
            finish();
            startActivity(parentIntent);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen);
        LogUtil.logDebug(savedInstanceState + " onCreate Listen");

        // getParcelableExtra yields null when the extra is missing, in which case the default
        // field value is kept.
        final Analytics.Source source = getIntent().getParcelableExtra("org.pridara.duchinese.SOURCE");
        if (source != null) {
            this.source = source;
        }

        // After recreation the fragment manager restores the existing fragment, so adding one here
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            final String lessonId = intent.getStringExtra("org.pridara.duchinese.LESSON_ID");
            final String courseId = intent.getStringExtra("org.pridara.duchinese.COURSE_ID");
            LogUtil.logDebug("ListenActivity entered from: " + source + " lessonId: " + lessonId + ", courseId: " +
                    courseId);

            final SessionStore sessionStore = SessionStore.getInstance(this);
            final Content.ListableSection section =
                    (Content.ListableSection) sessionStore.loadSession(SessionStore.SessionFile.Section);
            final List<? extends Identifiable> itemList = section != null ? section.getItems() : null;

            // The course id is tried first; -1 means no course id, no saved items, or no match. A
            // lesson launch from newLessonIntent has no course id, so the index comes from
            // findLessonIndex. If both lookups fail, -1 is passed to the fragment unchanged.
            int index = courseId != null && itemList != null ? AppUtils.findItemIndex(itemList, courseId) : -1;
            if (index == -1 && lessonId != null && itemList != null) {
                index = AppUtils.findLessonIndex(itemList, lessonId);
            }

            final ListenFragment fragment = ListenFragment.newInstance(index, this.source);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow is routed through onOptionsItemSelected to onBackPressed, so both exits
            // share the same parent resolution.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
