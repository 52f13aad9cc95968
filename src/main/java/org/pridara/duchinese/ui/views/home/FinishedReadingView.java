/*
 * Card for a finished lesson or course that can also offer to read the parts left unread.
 * bindLessonOrCourse fills the title, level and image from the course when one is given, otherwise
 * from the lesson. onFinishInflate wires the read-unfinished button and the lesson box to the
 * FinishedReadingListener. setHasUnreadLessons then toggles the unread prompt, whose wording
 * depends on the bound course type.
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
import org.pridara.yomuyomu.R;

public class FinishedReadingView extends ConstraintLayout {

    /**
     * Set by bindLessonOrCourse; the click handlers use whichever is non-null, course first.
     */
    private JsonLesson lesson;
    private JsonCourse course;

    // Views
    private ImageView thumbnail;
    private TextView levelText;
    private TextView titleText;
    private TextView chapterCountText;
    private TextView unreadDescriptionText;
    private TextView readUnfinishedButton;

    /**
     * Adds the read-unfinished action to the shared course and lesson callbacks.
     */
    public interface FinishedReadingListener extends ContinueStudyingView.ContinueStudyingCallbacks {
        void onReadUnfinished(JsonCourse course);
    }
    FinishedReadingListener listener;

    public FinishedReadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinishedReadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes the bound course as it is; the listener must be set before clicks, as no null check
     * is made.
     */
    private void onReadUnfinishedClick(View v) {
        listener.onReadUnfinished(course);
    }

    private void onLessonBoxClick(View v) {
        if (course != null) {
            listener.onOpenCourse(course);
        } else if (lesson != null) {
            listener.onLessonDetails(lesson);
        }
    }

    /**
     * A non-null course takes precedence, so lesson is only read when course is null, and then
     * lesson itself must not be null.
     */
    public void bindLessonOrCourse(JsonLesson lesson, JsonCourse course) {
        this.lesson = lesson;
        this.course = course;

        String imageUrl;
        Bitmap imageBitmap;

        Resources res = getResources();
        OfflineMediaStore lessonMediaStore = OfflineMediaStore.getInstance(getContext());

        if (course != null) {
            // Placeholders are included, so a course with 8 lessons and 2 placeholders reports 10.
            int courseLessonCount = course.getLessonCount() + course.getPlaceholderCount();
            imageUrl = course.getLargeImageUrl();
            titleText.setText(course.getTitle());
            chapterCountText.setVisibility(View.VISIBLE);
            // Only multi-lesson courses look for a cached course image and count chapters; other
            // courses count lessons and always load the image from the URL.
            if (course.getType() == JsonCourse.Type.MULTI_LESSON) {
                imageBitmap = lessonMediaStore.getCourseImage(course.getIdentifier());
                chapterCountText.setText(res.getString(R.string.text_finished_reading_n_chapters, courseLessonCount));
            } else {
                imageBitmap = null;
                chapterCountText.setText(res.getString(R.string.text_finished_reading_n_lessons, courseLessonCount));
            }
            levelText.setText(PinyinUtils.buildColoredList(getContext(), course.getLevels()));
        } else {
            imageUrl = lesson.getLargeImageUrl();
            imageBitmap = lessonMediaStore.getLessonImage(lesson.getIdentifier());
            titleText.setText(lesson.getTitle());
            // The level text of a lone lesson is colored from the lesson; for a course the colored
            // list comes from buildColoredList.
            levelText.setText(lesson.getLevel());
            levelText.setTextColor(lesson.getColor(getContext()));
            chapterCountText.setVisibility(View.GONE);
        }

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
        chapterCountText = findViewById(R.id.chapter_count);
        unreadDescriptionText = findViewById(R.id.unfinished_chapters_description);
        readUnfinishedButton = findViewById(R.id.button_read_unfinished);

        readUnfinishedButton.setOnClickListener(this::onReadUnfinishedClick);
        findViewById(R.id.lesson_box).setOnClickListener(this::onLessonBoxClick);
    }

    /**
     * When true, a course must already be bound, since its type picks chapter or lesson wording;
     * when false the views are only hidden and course is not read.
     */
    public void setHasUnreadLessons(boolean hasUnreadLessons) {
        unreadDescriptionText.setVisibility(hasUnreadLessons ? View.VISIBLE : View.GONE);
        readUnfinishedButton.setVisibility(hasUnreadLessons ? View.VISIBLE : View.GONE);
        if (hasUnreadLessons) {
            if (course.getType() == JsonCourse.Type.MULTI_LESSON) {
                unreadDescriptionText.setText(R.string.text_finished_reading_read_unfinished_chapters);
                readUnfinishedButton.setText(R.string.button_finished_reading_read_unfinished_chapters);
            } else {
                unreadDescriptionText.setText(R.string.text_finished_reading_read_unfinished_lessons);
                readUnfinishedButton.setText(R.string.button_finished_reading_read_unfinished_lessons);
            }
        }
    }

    public void setListener(FinishedReadingListener listener) {
        this.listener = listener;
    }
}
