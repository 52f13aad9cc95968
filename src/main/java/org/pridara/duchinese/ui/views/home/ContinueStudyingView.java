/*
 * Card that offers the next lesson of a course to continue. It is filled either with a course plus
 * a lesson position through bindCourseLesson, or with a lone lesson through setupWithLesson.
 * onFinishInflate looks up all child views and wires the buttons, so either bind method works only
 * after inflation. Taps are forwarded to the ContinueStudyingListener with the lesson or course
 * last bound, and that listener must be set before any button is pressed because the handlers call
 * it without a null check.
 */
package org.pridara.duchinese.ui.views.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.LinkHelper;
import app.core.OfflineMediaStore;
import app.core.PinyinUtils;

import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.ui.views.common.ProgressBar;
import org.pridara.duchinese.ui.views.common.TapToExpandView;
import org.pridara.yomuyomu.R;

public class ContinueStudyingView extends ConstraintLayout {

    /**
     * Last bound lesson and course, read by the click handlers; course is null after
     * setupWithLesson.
     */
    private JsonLesson lesson;
    private JsonCourse course;

    // Views
    private ImageView thumbnail;
    private TextView levelText;
    private TextView titleText;
    private View lockView;
    private TapToExpandView synopsisView;
    private View detailsButton;

    private TextView lessonsStudiedText;

    // Views used for the multi-lesson-course version
    private TextView courseTitleText;
    private TextView lessonNoText;

    // Views used for the end of free
    private View endOfFreeContainer;
    private TextView endOfFreeText;

    private ProgressBar courseProgress;

    /**
     * Callbacks shared with FinishedReadingView; ContinueStudyingListener adds the actions only
     * this card has.
     */
    public interface ContinueStudyingCallbacks {
        void onOpenCourse(JsonCourse course);
        void onLessonDetails(JsonLesson lesson);
    }
    public interface ContinueStudyingListener extends ContinueStudyingCallbacks {
        void onStudyNow();
        void onEndOfFree();
    }

    ContinueStudyingListener listener;

    public ContinueStudyingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContinueStudyingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void onStudyNowClick(View v) {
        listener.onStudyNow();
    }

    private void onDetailsClick(View v) {
        listener.onLessonDetails(lesson);
    }

    private void onOpenCourseClick(View v) {
        listener.onOpenCourse(course);
    }

    private void onEndOfFreeClick(View v) {
        listener.onEndOfFree();
    }

    /**
     * lessonNo is zero-based and shown plus one; lessonsStudied is counted against the course's
     * lessons plus placeholders.
     */
    public void bindCourseLesson(JsonLesson lesson, JsonCourse course, int lessonNo, int lessonsStudied) {
        this.lesson = lesson;
        this.course = course;

        int courseLessonCount = course.getLessonCount() + course.getPlaceholderCount();
        courseTitleText.setText(course.getTitle());
        Resources res = getResources();

        String imageUrl;
        Bitmap imageBitmap;

        OfflineMediaStore lessonMediaStore = OfflineMediaStore.getInstance(getContext());
        // Multi-lesson courses are presented as chapters, with the course image and no details
        // button or synopsis; other course types show the lesson's own title, image, number and
        // synopsis.
        if (course.getType() == JsonCourse.Type.MULTI_LESSON) {
            imageUrl = course.getLargeImageUrl();
            imageBitmap = lessonMediaStore.getCourseImage(course.getIdentifier());
            titleText.setText(res.getString(R.string.text_continue_studying_chapter_n, lessonNo + 1));
            lessonsStudiedText.setText(res.getString(R.string.text_continue_studying_chapters_studied, lessonsStudied, courseLessonCount));
            lessonNoText.setVisibility(View.GONE);
            endOfFreeText.setText(res.getString(R.string.text_continue_studying_end_of_free_multi_lesson));
            detailsButton.setVisibility(View.GONE);
            synopsisView.setVisibility(View.GONE);
        } else {
            imageUrl = lesson.getLargeImageUrl();
            imageBitmap = lessonMediaStore.getLessonImage(lesson.getIdentifier());
            titleText.setText(lesson.getTitle());
            lessonsStudiedText.setText(res.getString(R.string.text_continue_studying_lessons_studied, lessonsStudied, courseLessonCount));
            lessonNoText.setText(res.getString(R.string.text_continue_studying_lesson_n, lessonNo + 1));
            lessonNoText.setVisibility(View.VISIBLE);
            endOfFreeText.setText(res.getString(R.string.text_continue_studying_end_of_free));
            detailsButton.setVisibility(View.VISIBLE);
            synopsisView.setText(lesson.getSynopsis());
            synopsisView.setVisibility(View.VISIBLE);
        }

        levelText.setText(PinyinUtils.buildColoredList(getContext(), course.getLevels()));

        // The end-of-free panel and the lock icon both follow the lesson's locked flag, so they
        // appear together.
        endOfFreeContainer.setVisibility(lesson.isLocked() ? View.VISIBLE : View.GONE);

        float progress = ((float)lessonsStudied) / courseLessonCount;
        // Maps the studied fraction onto the upper 90% of the bar so it never looks empty: 0 of 10
        // studied gives 0.1, 2 of 10 gives 1 - 0.8 * 0.9 = 0.28, and 10 of 10 gives 1.
        courseProgress.setProgress(1 - (1 - progress) * 0.9F);

        lockView.setVisibility(lesson.isLocked() ? View.VISIBLE : View.GONE);

        // A bitmap from the offline store is preferred; only when none is cached is the image
        // loaded from its URL.
        if (imageBitmap != null) {
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setImageBitmap(imageBitmap);
        } else {
            LinkHelper.loadImage(thumbnail, imageUrl);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        thumbnail = findViewById(R.id.thumbnail);
        levelText = findViewById(R.id.level);
        titleText = findViewById(R.id.title);
        lockView = findViewById(R.id.lock);
        synopsisView = findViewById(R.id.synopsis);
        detailsButton = findViewById(R.id.button_details);
        lessonsStudiedText = findViewById(R.id.lessons_studied);
        courseTitleText = findViewById(R.id.course_title);
        lessonNoText = findViewById(R.id.lesson_no);
        endOfFreeContainer = findViewById(R.id.end_of_free_container);
        endOfFreeText = findViewById(R.id.text_end_of_free);
        courseProgress = findViewById(R.id.course_progress);

        findViewById(R.id.button_study_now).setOnClickListener(this::onStudyNowClick);
        detailsButton.setOnClickListener(this::onDetailsClick);

        // The open-course and end-of-free buttons may be absent from the layout in use, so they
        // are wired only when found.
        View button = findViewById(R.id.button_open_course);
        if (button != null) {
            button.setOnClickListener(this::onOpenCourseClick);
        }
        button = findViewById(R.id.button_end_of_free);
        if (button != null) {
            button.setOnClickListener(this::onEndOfFreeClick);
        }
    }

    public void setListener(ContinueStudyingListener listener) {
        this.listener = listener;
    }

    /**
     * Lighter binding for a single lesson: it clears the course, colors the level text from the
     * lesson, and leaves the visibility of the course-only views untouched.
     */
    public void setupWithLesson(JsonLesson lesson) {
        this.lesson = lesson;
        this.course = null;

        levelText.setText(lesson.getLevel());
        levelText.setTextColor(lesson.getColor(getContext()));

        titleText.setText(lesson.getTitle());

        synopsisView.setText(lesson.getSynopsis());

        lockView.setVisibility(lesson.isLocked() ? View.VISIBLE : View.GONE);

        // Image loading goes to LinkHelper with the lesson identifier instead of checking the
        // offline store here.
        LinkHelper.loadLessonImage(thumbnail, lesson.getLargeImageUrl(), lesson.getIdentifier(), getContext());
    }
}
