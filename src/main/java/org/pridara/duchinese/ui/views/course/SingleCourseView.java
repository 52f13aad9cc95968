/*
 * Shows only the first course in the list, as a full-width card with a 200 dp image and its
 * description. The card is built by CourseListView.courseCard, and its click goes to the listener
 * set at click time.
 */
package org.pridara.duchinese.ui.views.course;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

import org.pridara.duchinese.models.json.JsonCourse;

/**
 * One featured course, shown as a full-width card with its description; the first of the courses
 * set.
 */
public class SingleCourseView extends FrameLayout {

    public interface CourseClickListener {
        void onCourseClick(JsonCourse course);
    }

    private CourseClickListener listener;

    public SingleCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCourses(List<JsonCourse> courses) {
        // The old card is removed first, so a null or empty list leaves the view blank.
        removeAllViews();
        if (courses == null || courses.isEmpty()) {
            return;
        }
        JsonCourse course = courses.get(0);
        // A width of 0 makes the card match the parent's width.
        addView(CourseListView.courseCard(getContext(), course, 0, 200, true, v -> {
            if (listener != null) {
                listener.onCourseClick(course);
            }
        }));
    }

    public void setListener(CourseClickListener listener) {
        this.listener = listener;
    }
}
