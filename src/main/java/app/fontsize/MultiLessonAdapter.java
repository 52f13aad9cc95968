package app.fontsize;

import android.content.Context;

import course.CourseFragment;
import course.LessonAdapter;

import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.yomuyomu.R;

/**
 * The chapters of a multi-lesson course, titled by their number; a tap goes to the reading screen
 * through the filter, which opens the chapter unless it is locked.
 */
public class MultiLessonAdapter extends LessonAdapter {
    private final CourseFragment.LessonFilter filter;

    public MultiLessonAdapter(Context context, CourseFragment.LessonFilter filter) {
        super(context);
        this.filter = filter;
    }

    @Override
    protected String titleFor(JsonLesson lesson, int position) {
        return context.getString(R.string.multi_lesson_chapter_title, position + 1) + " " + lesson.getTitle();
    }

    @Override
    protected void onLessonClick(JsonLesson lesson, int position) {
        filter.accept(lesson, source);
    }
}
