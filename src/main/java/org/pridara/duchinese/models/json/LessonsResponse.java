/*
 * Envelope for a page of lessons or courses. The "item_type" property picks the concrete Response
 * subclass, each subclass fills a "lessons" list of its own element type, and "next_page_url"
 * links the next page. @Keep stops code shrinking from removing or renaming the class Jackson
 * reaches by reflection.
 */
package org.pridara.duchinese.models.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

import app.study.Identifiable;

@Keep
public class LessonsResponse {
    /**
     * "lesson" selects LessonList and "course" selects CourseList, so the same "lessons" key is
     * bound to JsonLesson or JsonCourse elements.
     */
    @JsonTypeInfo(
            use = JsonTypeInfo.Id.NAME,
            include = JsonTypeInfo.As.PROPERTY,
            defaultImpl = LessonsResponse.Response.class,
            property = "item_type"
    )
    @JsonSubTypes({
            @JsonSubTypes.Type(value = LessonList.class, name = "lesson"),
            @JsonSubTypes.Type(value = CourseList.class, name = "course")
    })
    public static abstract class Response {
        // Has no setter; Jackson fills the private field through the property the annotated getter
        // defines.
        private String nextPageUrl;

        // Lets callers walk either list as Identifiable items without knowing which subclass was
        // parsed.
        public abstract List<? extends Identifiable> getLessons();

        @JsonProperty("next_page_url")
        public String getNextPageUrl() {
            return nextPageUrl;
        }

    }

    public static class LessonList extends Response {
        private List<JsonLesson> lessons;

        @Override
        public List<JsonLesson> getLessons() {
            return lessons;
        }
    }

    public static class CourseList extends Response {
        private List<JsonCourse> lessons;

        @Override
        public List<JsonCourse> getLessons() {
            return lessons;
        }
    }
}
