/*
 * Snapshot of the current study: a lesson, its course, the course's lesson list with a position in
 * it, and a start time. It is built from JSON through the annotated constructor, or left empty by
 * the no-arg one. The fields are protected, so subclasses can read and change them directly.
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class JsonCurrentStudies {
    protected JsonLesson mLesson;
    protected JsonCourse mCourse;
    protected List<JsonLesson> mCourseDocuments;
    /**
     * Position in mCourseDocuments. Nothing checks it against the list's size, and a missing key
     * gives 0.
     */
    protected int mCourseDocumentIndex;
    protected long mStartTime;

    @JsonCreator
    public JsonCurrentStudies(
            @JsonProperty("lesson") JsonLesson lesson,
            @JsonProperty("course") JsonCourse course,
            @JsonProperty("course_documents") List<JsonLesson> courseDocuments,
            @JsonProperty("course_document_index") int courseDocumentIndex,
            @JsonProperty("start_time") long startTime) {
        mLesson = lesson;
        mCourse = course;
        mCourseDocuments = courseDocuments;
        mCourseDocumentIndex = courseDocumentIndex;
        mStartTime = startTime;
    }

    /**
     * Leaves every reference null and every number 0.
     */
    public JsonCurrentStudies() {
    }

    @JsonProperty("course")
    public JsonCourse getCourse() {
        return mCourse;
    }

    @JsonProperty("course_document_index")
    public int getCourseDocumentIndex() {
        return mCourseDocumentIndex;
    }

    @JsonProperty("course_documents")
    public List<JsonLesson> getCourseDocuments() {
        return mCourseDocuments;
    }

    @JsonProperty("lesson")
    public JsonLesson getLesson() {
        return mLesson;
    }

    @JsonProperty("start_time")
    public long getStartTime() {
        return mStartTime;
    }
}
