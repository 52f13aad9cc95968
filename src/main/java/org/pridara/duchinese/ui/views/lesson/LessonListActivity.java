/*
 * Chooses one of three list fragments from the intent: search results for ACTION_SEARCH, studied
 * lessons when the STUDIED flag is set, and otherwise a list loaded from a URL with a title, a
 * source and a filter option. Lesson and course picks are handed to the inherited opening helpers.
 * A result that carries a tab is passed back to the caller before this screen closes.
 */
package org.pridara.duchinese.ui.views.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.core.Analytics;
import lesson.LessonPresentingActivity;

import org.pridara.duchinese.models.json.Content;
import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.ui.fragments.lesson.LessonListFragment;
import org.pridara.duchinese.ui.fragments.lesson.LessonSearchFragment;
import org.pridara.duchinese.ui.fragments.read.MarkedReadFragment;
import org.pridara.yomuyomu.R;

/**
 * A list of lessons: search results for ACTION_SEARCH, the studied lessons when STUDIED is set,
 * otherwise the documents at URL (extras TITLE, SHOW_FILTER, SOURCE).
 */
public class LessonListActivity extends LessonPresentingActivity
        implements LessonListFragment.OnListFragmentInteractionListener, MarkedReadFragment.MarkedReadListener {
    public static final String EXTRA_STUDIED = "org.pridara.duchinese.STUDIED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        Fragment fragment;
        // The search action takes precedence over the STUDIED flag when both are present.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            setTitle(R.string.section_search_results);
            fragment = new LessonSearchFragment();
        } else if (intent.getBooleanExtra(EXTRA_STUDIED, false)) {
            setTitle(R.string.section_studied_lessons);
            fragment = new MarkedReadFragment();
        } else {
            String title = intent.getStringExtra("org.pridara.duchinese.TITLE");
            // A missing source falls back to unknown below, so the fragment always gets a non-null
            // value.
            Analytics.Source source = intent.getParcelableExtra("org.pridara.duchinese.SOURCE");
            setTitle(title);
            fragment = LessonListFragment.newInstance(intent.getStringExtra("org.pridara.duchinese.URL"), title,
                    source != null ? source : Analytics.Source.unknown,
                    intent.getBooleanExtra("org.pridara.duchinese.SHOW_FILTER", false));
        }
        // The fragment is built every time but committed only on first creation; after recreation
        // the fragment manager restores the attached one and the new instance is dropped.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        }
    }

    @Override
    public void onLessonSelected(JsonLesson lesson, Content.ListableSection section, Analytics.Source source) {
        openLessonOrCourseForSection(lesson, section, source);
    }

    @Override
    public void onCourseSelected(JsonCourse course, Content.ListableSection section, Analytics.Source source) {
        openCourseWithSection(course, section, source);
    }

    @Override
    public void onGotoLessons() {
        finishWithTabResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from a screen opened here that carries a tab is forwarded unchanged as this
        // screen's result, so the request travels further up.
        if (data != null && data.hasExtra("org.pridara.duchinese.TAB")) {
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
