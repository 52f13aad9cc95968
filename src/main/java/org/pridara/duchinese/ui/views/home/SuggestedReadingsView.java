/*
 * Shows up to three suggested courses or lessons in fixed ItemView slots, with a loading state
 * until recommendations arrive. onFinishInflate binds the slots, sends each slot's tap through
 * openItem to the ContinueStudyingCallbacks listener, and starts in the loading state.
 * setupWithRecommendations hides the loading view, resets all three slots and fills them from the
 * first three entries. Each ItemView keeps the course or lesson it was given, so openItem can
 * choose between opening a course and showing lesson details.
 */
package org.pridara.duchinese.ui.views.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

import app.core.PinyinUtils;
import app.core.LinkHelper;

import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.yomuyomu.R;

import app.study.Identifiable;

/**
 * The home screen widget that shows suggested next readings
 */
public class SuggestedReadingsView extends ConstraintLayout {

    private TextView headerView;
    private View loadingView;
    private ItemView suggestionView1;
    private ItemView suggestionView2;
    private ItemView suggestionView3;
    /**
     * openItem calls this without a null check, so it needs to be set before a filled slot can be
     * tapped.
     */
    private ContinueStudyingView.ContinueStudyingCallbacks listener;

    public SuggestedReadingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestedReadingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void onSuggestion1Clicked(View view) {
        openItem(suggestionView1);
    }

    private void onSuggestion2Clicked(View view) {
        openItem(suggestionView2);
    }

    private void onSuggestion3Clicked(View view) {
        openItem(suggestionView3);
    }

    /**
     * The course is checked first. A reset slot has neither a course nor a lesson, so tapping an
     * empty slot does nothing.
     */
    private void openItem(ItemView view) {
        if (view.getCourse() != null) {
            listener.onOpenCourse(view.getCourse());
        }
        else if (view.getLesson() != null) {
            listener.onLessonDetails(view.getLesson());
        }
    }

    /**
     * Slots become GONE here so the loading view takes their place. Empty slots after loading
     * become INVISIBLE instead.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        suggestionView1.setVisibility(View.GONE);
        suggestionView2.setVisibility(View.GONE);
        suggestionView3.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        headerView = findViewById(R.id.header);
        loadingView = findViewById(R.id.loading);
        suggestionView1 = findViewById(R.id.suggestion_1);
        suggestionView2 = findViewById(R.id.suggestion_2);
        suggestionView3 = findViewById(R.id.suggestion_3);

        suggestionView1.setOnClickListener(view -> onSuggestion1Clicked(view));
        suggestionView2.setOnClickListener(view -> onSuggestion2Clicked(view));
        suggestionView3.setOnClickListener(view -> onSuggestion3Clicked(view));

        showLoading();
    }

    /**
     * Picks one of two header strings according to whether the user has current studies.
     */
    public void setHasCurrentStudies(boolean hasCurrentStudies) {
        if (hasCurrentStudies) {
            headerView.setText(R.string.text_suggested_readings_header_has_current);
        }
        else {
            headerView.setText(R.string.text_suggested_readings_header_no_current);
        }
    }

    public void setListener(ContinueStudyingView.ContinueStudyingCallbacks listener) {
        this.listener = listener;
    }

    /**
     * The list has to be non-null. With two entries, slots one and two are filled and slot three
     * is INVISIBLE, keeping its space. Entries beyond the third are ignored.
     */
    public void setupWithRecommendations(List<Identifiable> recommendations) {
        loadingView.setVisibility(View.GONE);

        // Resetting first clears the previous item, so a slot left empty cannot open a stale
        // course or lesson.
        suggestionView1.reset();
        suggestionView2.reset();
        suggestionView3.reset();

        if (recommendations.size() > 0) {
            suggestionView1.setup(recommendations.get(0));
            suggestionView1.setVisibility(View.VISIBLE);
        }
        else {
            suggestionView1.setVisibility(View.INVISIBLE);
        }
        if (recommendations.size() > 1) {
            suggestionView2.setup(recommendations.get(1));
            suggestionView2.setVisibility(View.VISIBLE);
        }
        else {
            suggestionView2.setVisibility(View.INVISIBLE);
        }
        if (recommendations.size() > 2) {
            suggestionView3.setup(recommendations.get(2));
            suggestionView3.setVisibility(View.VISIBLE);
        }
        else {
            suggestionView3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The content view for each suggested course or lesson
     */
    public static class ItemView extends ConstraintLayout {

        private TextView titleView;
        private TextView levelView;
        private TextView infoView;
        private ImageView thumbnail;
        private JsonCourse course;
        private JsonLesson lesson;

        public ItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Clears both fields, so after the next setup only one of course or lesson is non-null.
         */
        public void reset() {
            course = null;
            lesson = null;
            thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            thumbnail.setImageResource(R.drawable.thumbnail_loading);
        }

        public JsonCourse getCourse() {
            return course;
        }

        public JsonLesson getLesson() {
            return lesson;
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();

            thumbnail = findViewById(R.id.thumbnail);
            infoView = findViewById(R.id.info);
            titleView = findViewById(R.id.title);
            levelView = findViewById(R.id.level);
        }

        /**
         * Any other Identifiable leaves the slot in its reset state, with the placeholder image
         * and nothing to open.
         */
        public void setup(Identifiable item) {
            if (item instanceof JsonCourse) {
                setup((JsonCourse) item);
            }
            else if (item instanceof JsonLesson) {
                setup((JsonLesson) item);
            }
        }

        public void setup(JsonCourse course) {
            this.course = course;
            LinkHelper.loadImage(thumbnail, course.getLargeImageUrl());
            titleView.setText(course.getTitle());
            levelView.setText(PinyinUtils.buildColoredList(getContext(), course.getLevels()));
            infoView.setVisibility(VISIBLE);
            // COURSE types show a fixed label. Other types show lessons plus placeholders as the
            // chapter count, so 8 lessons and 2 placeholders give 10.
            if (course.getType() == JsonCourse.Type.COURSE) {
                infoView.setText(R.string.text_suggested_readings_course);
            }
            else {
                int numberOfChapters = course.getLessonCount() + course.getPlaceholderCount();
                infoView.setText(getResources().getString(R.string.text_suggested_readings_chapters, numberOfChapters));
            }
        }

        /**
         * Lessons hide the info line with INVISIBLE, keeping the same layout as course items.
         */
        public void setup(JsonLesson lesson) {
            this.lesson = lesson;
            LinkHelper.loadImage(thumbnail, lesson.getLargeImageUrl());
            titleView.setText(lesson.getTitle());
            levelView.setText(lesson.getLevel());
            levelView.setTextColor(lesson.getColor(getContext()));
            infoView.setVisibility(INVISIBLE);
        }
    }
}
