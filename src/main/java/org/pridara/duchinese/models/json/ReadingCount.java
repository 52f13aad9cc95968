/*
 * One dated entry of new and learned counts, read from the "date", "new" and "learned" keys and
 * written back under them by the annotated getters.
 */
package org.pridara.duchinese.models.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class ReadingCount {
    private final Date date;
    private final int newCount;
    private final int learnedCount;

    @Keep
    ReadingCount(
            @JsonProperty("date") Date date,
            @JsonProperty("new") int newCount,
            @JsonProperty("learned") int learnedCount
    ) {
        this.date = date;
        this.newCount = newCount;
        this.learnedCount = learnedCount;
    }

    @JsonProperty("date")
    public Date getDate() {
        return date;
    }

    @JsonProperty("new")
    public int getNewCount() {
        return newCount;
    }

    @JsonProperty("learned")
    public int getLearnedCount() {
        return learnedCount;
    }
}
