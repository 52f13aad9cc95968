/*
 * Turns a lesson tap into a section click. The listener gets the lesson, a DocumentsSection built
 * from the course title and the adapter's whole current lesson list, and the analytics source held
 * by the base adapter. With no listener the tap does nothing.
 */
package course;

import android.content.Context;

import org.pridara.duchinese.models.json.Content;
import org.pridara.duchinese.models.json.JsonLesson;

/**
 * The lessons of a course; a tap opens the lesson preview within the course section.
 */
class CourseAdapter extends LessonAdapter {
    private final String courseTitle;
    private final CourseFragment.SectionClickListener listener;

    CourseAdapter(Context context, String courseTitle, CourseFragment.SectionClickListener listener) {
        super(context);
        this.courseTitle = courseTitle;
        this.listener = listener;
    }

    @Override
    protected void onLessonClick(JsonLesson lesson, int position) {
        if (listener != null) {
            listener.onSectionClick(lesson, new Content.DocumentsSection(courseTitle, getLessons()), source);
        }
    }
}
