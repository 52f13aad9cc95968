/*
 * Model of a personal page payload: promotions, recommended lessons or courses, the item being
 * studied with its course and course lessons, and a subscription flag. The fields have no setters;
 * Jackson fills them through the properties the annotated getters define.
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import app.study.Identifiable;

public class MyPageResponse {
    public static class Studying {
        private JsonCourse course;
        private List<JsonLesson> courseDocuments;
        private JsonLesson document;

        @JsonProperty("course")
        public JsonCourse getCourse() {
            return course;
        }

        /**
         * Read from the "course_lessons" key, not from a name matching the field.
         */
        @JsonProperty("course_lessons")
        public List<JsonLesson> getCourseDocuments() {
            return courseDocuments;
        }

        @JsonProperty("document")
        public JsonLesson getDocument() {
            return document;
        }
    }

    private List<Promotion> promotions;
    private List<Identifiable> recommendations;
    private Studying studying;
    @JsonProperty("is_subscribed")
    private boolean isSubscribed;

    @JsonProperty("promotions")
    public List<Promotion> getPromotions() {
        return promotions;
    }

    /**
     * Each element goes through PolymorphicDocument in both directions, so an entry is wrapped as
     * document_type plus document. An entry of unrecognised type becomes null in the list.
     */
    @JsonProperty("recommendations")
    @JsonSerialize(contentUsing = PolymorphicDocument.Serializer.class)
    @JsonDeserialize(contentUsing = PolymorphicDocument.Deserializer.class)
    public List<Identifiable> getRecommendations() {
        return recommendations;
    }

    @JsonProperty("studying")
    public Studying getStudying() {
        return studying;
    }

    @JsonProperty("is_subscribed")
    public boolean isSubscribed() {
        return isSubscribed;
    }

    /**
     * Only promotions and studying must be present; recommendations may be null and the page still
     * counts as valid.
     */
    public boolean isValid() {
        return promotions != null && studying != null;
    }
}
