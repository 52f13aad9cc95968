/*
 * Vertical list of home-page sections, rebuilt from a list of Content.Section each time
 * setSections is called. Each section is inflated into its own layout by display type: a wide
 * course row, a horizontal lesson or compact course list, or a single-course card. Their clicks
 * are passed to the HomeSectionsListener with an analytics source naming the section and whether
 * the tap came from its header or its preview items. Lesson lists are kept so stopLessonLists can
 * refresh their read indicators later.
 */
package org.pridara.duchinese.ui.views.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.core.Analytics;
import events.ReadStateObserver;

import org.pridara.duchinese.models.json.Content;
import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.ui.views.course.CourseListView;
import org.pridara.duchinese.ui.views.course.SingleCourseView;
import org.pridara.yomuyomu.R;

public class HomeSectionsView extends LinearLayout {

    private HomeSectionsListener listener;
    /**
     * Recreated by setSections and filled only by addLessonSection; it stays null until the first
     * setSections call.
     */
    private List<ReadStateObserver> lessonLists;

    public interface HomeSectionsListener {
        void onSectionMoreClick(Content.Section section, Analytics.Source source);
        void onCourseClick(JsonCourse course, Content.ListableSection section, Analytics.Source source);
        void onLessonClick(JsonLesson lesson, Content.ListableSection section, Analytics.Source source);
    }

    public HomeSectionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void addSingleCourseSection(final Content.CourseSection section) {
        View view = View.inflate(getContext(), R.layout.view_single_course_section, null);

        TextView titleText = view.findViewById(R.id.section_title);
        titleText.setText(section.getSectionName());

        if (section.getMoreUrl() != null) {
            // Header taps report a list source, while taps on the course below report a preview
            // source for the same section id.
            view.findViewById(R.id.header).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so setListener may be called before or
                    // after setSections.
                    if (listener != null) {
                        listener.onSectionMoreClick(section, Analytics.Source.categoryList(section.getSectionId()));
                    }
                }
            });
        } else {
            // Without a more URL the see-more button is hidden and the header gets no click
            // listener.
            view.findViewById(R.id.button_see_more).setVisibility(GONE);
        }

        SingleCourseView singleCourseView = view.findViewById(R.id.single_course_view);
        singleCourseView.setCourses(section.getItems());
        singleCourseView.setListener(new SingleCourseView.CourseClickListener() {
            @Override
            public void onCourseClick(JsonCourse course) {
                if (listener != null) {
                    // The section argument is null here, unlike for the other section kinds.
                    listener.onCourseClick(course, null, Analytics.Source.categoryPreview(section.getSectionId()));
                }
            }
        });

        addView(view);
    }

    private void addLessonSection(final Content.ListableSection section, boolean usePinyinInListables) {
        View view = View.inflate(getContext(), R.layout.view_lesson_section, null);

        // The section with id new_lessons uses dedicated analytics sources and hides the new-item
        // indicator on its items.
        boolean isNewLessonSection = "new_lessons".equals(section.getSectionId());
        Analytics.Source listSource = isNewLessonSection ? Analytics.Source.newLessonsList : Analytics.Source.categoryList(section.getSectionId());

        if (section.getMoreUrl() != null) {
            View header = view.findViewById(R.id.header);
            header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSectionMoreClick(section, listSource);
                    }
                }
            });
        } else {
            view.findViewById(R.id.button_see_more).setVisibility(View.GONE);
        }

        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(section.getSectionName());

        final Analytics.Source clickSource = isNewLessonSection ? Analytics.Source.newLessonsPreview : Analytics.Source.categoryPreview(section.getSectionId());

        HorizontalLessonListView lessonList = view.findViewById(R.id.lesson_list);
        lessonList.setShowNewIndicator(!isNewLessonSection);
        lessonList.setLessonClickListener(new HorizontalLessonListView.LessonClickListener() {
            @Override
            public void onCourseClicked(JsonCourse course) {
                if (listener != null) {
                    listener.onCourseClick(course, section, clickSource);
                }
            }

            @Override
            public void onLessonClicked(JsonLesson lesson) {
                if (listener != null) {
                    listener.onLessonClick(lesson, section, clickSource);
                }
            }
        });
        lessonList.setItems(section.getItems(), usePinyinInListables);

        addView(view);
        // Registered so stopLessonLists reaches it; this relies on setSections having already
        // created the list.
        this.lessonLists.add(lessonList);
    }

    private void addCourseSection(final Content.CourseSection section) {
        View view = View.inflate(getContext(), R.layout.view_course_section, null);
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(section.getSectionName());

        CourseListView courseList = view.findViewById(R.id.course_list);
        courseList.setCourses(section.getItems());
        courseList.setListener(new CourseListView.CourseClickListener() {
            @Override
            public void onCourseClick(JsonCourse course) {
                if (listener != null) {
                    listener.onCourseClick(course, section, Analytics.Source.categoryPreview(section.getSectionId()));
                }
            }
        });

        addView(view);
    }

    /**
     * Removes the views only; lessonLists keeps its entries until the next setSections.
     */
    public void clear() {
        removeAllViews();
    }

    public void setSections(List<Content.Section> sections, boolean usePinyinInListables) {
        // A null list is ignored and the current sections stay on screen.
        if (sections == null) {
            return;
        }

        // Old views are dropped and the observer list is replaced, so repeated calls do not stack
        // sections.
        removeAllViewsInLayout();

        lessonLists = new ArrayList<>();

        for (Content.Section section : sections) {
            // A display type not matched below adds no view.
            switch (section.getDisplayType()) {
                case COURSE_WIDE:
                    addCourseSection((Content.CourseSection)section);
                    break;
                case LESSON:
                // Compact course sections share the horizontal list with lesson sections, since
                // that list accepts both lessons and courses.
                case COURSE_COMPACT:
                    addLessonSection((Content.ListableSection)section, usePinyinInListables);
                    break;
                case COURSE_SINGLE:
                    addSingleCourseSection((Content.CourseSection)section);
                    break;
            }
        }
    }

    /**
     * Asks each registered lesson list to refresh its read indicators; does nothing before the
     * first setSections.
     */
    public void stopLessonLists() {
        if (lessonLists != null) {
            for (ReadStateObserver lessonList : lessonLists) {
                lessonList.refreshReadIndicators();
            }
        }
    }

    public void setListener(HomeSectionsListener listener) {
        this.listener = listener;
    }
}
