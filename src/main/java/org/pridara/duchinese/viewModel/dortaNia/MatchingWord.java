/*
 * Immutable value that pairs a word's index in the document with the document word, an optional
 * saved study item and the word the server returned. Jackson writes the index, the document word
 * and the server word, using a custom serialiser and deserialiser for the document word. The JSON
 * creator rebuilds an instance from those three and leaves the saved word null. Equality and
 * hashing cover all four fields.
 */
package org.pridara.duchinese.viewModel.dortaNia;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Objects;

import app.study.StudyItem;

import org.pridara.duchinese.models.json.FinishedReadingChartResponse;
import org.pridara.duchinese.models.marquee.BaseWord;
import org.pridara.duchinese.models.marquee.MarqueeWordDeserializer;
import org.pridara.duchinese.models.marquee.MarqueeWordSerializer;

/**
 * A word of the finished lesson's word lists: its index in the document, the document word, the
 * saved word when there is one, and the word as the server reported it. The saved word is not
 * written to JSON.
 */
public final class MatchingWord {
    private final int index;
    private final BaseWord marqueeWord;
    private final StudyItem crWord;
    private final FinishedReadingChartResponse.ReadWord readWord;

    public MatchingWord(int index, BaseWord marqueeWord, StudyItem crWord, FinishedReadingChartResponse.ReadWord readWord) {
        this.index = index;
        this.marqueeWord = marqueeWord;
        this.crWord = crWord;
        this.readWord = readWord;
    }

    /**
     * Used by Jackson; the saved word is null here because it is never written to JSON.
     */
    @JsonCreator
    public MatchingWord(@JsonProperty("index") int index,
                        @JsonProperty("marqueeWord") @JsonDeserialize(using = MarqueeWordDeserializer.class) BaseWord marqueeWord,
                        @JsonProperty("readWord") FinishedReadingChartResponse.ReadWord readWord) {
        this(index, marqueeWord, null, readWord);
    }

    @JsonProperty("index")
    public int getIndex() {
        return index;
    }

    @JsonProperty("marqueeWord")
    @JsonSerialize(using = MarqueeWordSerializer.class)
    public BaseWord getMarqueeWord() {
        return marqueeWord;
    }

    /**
     * Ignored so the study item is never written to JSON.
     */
    @JsonIgnore
    public StudyItem getCrWord() {
        return crWord;
    }

    @JsonProperty("readWord")
    public FinishedReadingChartResponse.ReadWord getReadWord() {
        return readWord;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MatchingWord)) return false;
        MatchingWord other = (MatchingWord) o;
        // The saved word is part of equality, so an instance that has one is not equal to its own
        // JSON round trip, which comes back with null in that field.
        return index == other.index && Objects.equals(marqueeWord, other.marqueeWord)
                && Objects.equals(crWord, other.crWord) && Objects.equals(readWord, other.readWord);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, so equal instances always hash alike.
        return Objects.hash(index, marqueeWord, crWord, readWord);
    }

    @Override
    public String toString() {
        return "MatchingWord(index=" + index + ", marqueeWord=" + marqueeWord + ", crWord=" + crWord + ", readWord=" + readWord + ')';
    }
}
