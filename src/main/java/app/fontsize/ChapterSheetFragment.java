/*
 * Shows a bottom chapter panel for one lesson of a course and forwards its button presses to a
 * ChapterNavigationListener. newInstance sets the lesson and course straight onto fields, not as
 * fragment arguments. They therefore survive recreation only through the JSON strings written in
 * onSaveInstanceState and read back in onCreateView. The listener is a plain field that is not
 * saved, so after recreation it stays null until setNavigationListener is called again, and clicks
 * until then are ignored.
 */
package app.fontsize;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectReader;

import java.io.IOException;

import app.core.JsonSupport;

import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.yomuyomu.R;

public class ChapterSheetFragment extends Fragment {

    private ChapterNavigationListener mListener;

    public ChapterSheetFragment() {
    }

    /**
     * Skips the arguments bundle, so a fragment rebuilt by the framework starts with null lesson
     * and course until saved state is restored.
     */
    public static ChapterSheetFragment newInstance(JsonLesson lesson, JsonCourse course) {
        ChapterSheetFragment fragment = new ChapterSheetFragment();
        fragment.lesson = lesson;
        fragment.course = course;
        return fragment;
    }

    private JsonLesson lesson;
    private JsonCourse course;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String courseJson, lessonJson;
        // If either value fails to serialize, neither key is written; a later restore finds them
        // missing and leaves the fields untouched.
        try {
            courseJson = JsonSupport.getWriter().writeValueAsString(course);
            lessonJson = JsonSupport.getWriter().writeValueAsString(lesson);
        } catch (JsonProcessingException e) {
            return;
        }
        outState.putString("Course", courseJson);
        outState.putString("Lesson", lessonJson);
    }

    private void restoreArguments(Bundle savedInstanceState) {
        String courseJson = savedInstanceState.getString("Course");
        String lessonJson = savedInstanceState.getString("Lesson");
        // Both strings must be present; a partial saved state restores nothing.
        if (TextUtils.isEmpty(courseJson) || TextUtils.isEmpty(lessonJson)) return;
        ObjectReader reader = JsonSupport.getReader();
        try {
            course = reader.forType(JsonCourse.class).readValue(courseJson);
            // If the lesson fails to parse after the course succeeded, the course is already
            // replaced while the lesson keeps its previous value.
            lesson = reader.forType(JsonLesson.class).readValue(lessonJson);
        } catch (IOException e) {
            // Unreadable saved state is ignored
        }
    }

    public void setNavigationListener(ChapterNavigationListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Restoring here rather than in onCreate means the fields stay null between those two
            // callbacks after recreation.
            restoreArguments(savedInstanceState);
        }

        View view;

        view = inflater.inflate(R.layout.fragment_bottom_with_chapter, container, false);
        view.getContext();

        view.findViewById(R.id.button_next).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onNext();
                        }
                    }
                }
        );

        view.findViewById(R.id.button_goback).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onGoBack();
                        }
                    }
        });

        return view;
    }

}
