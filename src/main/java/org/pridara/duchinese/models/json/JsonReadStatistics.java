/*
 * Value object holding word, character and lesson counts read from JSON, with an all-zero factory
 * and a summed total. Equality covers all three counts, so two instances with the same numbers
 * compare equal and hash alike.
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonReadStatistics {
    private final int wordCount;
    private final int characterCount;
    private final int lessonCount;

    public JsonReadStatistics(
            @JsonProperty("word_count") int wordCount,
            @JsonProperty("character_count") int characterCount,
            @JsonProperty("lesson_count") int lessonCount
    ) {
        this.wordCount = wordCount;
        this.characterCount = characterCount;
        this.lessonCount = lessonCount;
    }

    /**
     * Returns a new instance on each call, so compare against it with equals, not ==.
     */
    public static JsonReadStatistics zero() {
        return new JsonReadStatistics(0, 0, 0);
    }

    @JsonProperty("word_count")
    public int getWordCount() {
        return wordCount;
    }

    @JsonProperty("character_count")
    public int getCharacterCount() {
        return characterCount;
    }

    @JsonProperty("lesson_count")
    public int getLessonCount() {
        return lessonCount;
    }

    /**
     * Sums the three counts, e.g. 120 words, 80 characters and 3 lessons give 203. It is not
     * annotated, so with default getter detection it is also written as "totalCount" and ignored
     * when read back.
     */
    public int getTotalCount() {
        return wordCount + characterCount + lessonCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain JsonReadStatistics.
        if (o == null || getClass() != o.getClass()) return false;
        JsonReadStatistics that = (JsonReadStatistics) o;
        return wordCount == that.wordCount &&
                characterCount == that.characterCount &&
                lessonCount == that.lessonCount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(wordCount, characterCount, lessonCount);
    }
}
