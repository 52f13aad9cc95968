/*
 * Response carrying one recommendation, decoded by PolymorphicDocument.Deserializer into a
 * JsonLesson, a JsonCourse, or null when the document type is neither.
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import app.study.Identifiable;

public class MyPageNextResponse {
    private Identifiable recommendation;

    @JsonProperty("recommendation")
    @JsonDeserialize(using = PolymorphicDocument.Deserializer.class)
    public Identifiable getRecommendation() {
        return recommendation;
    }
}
