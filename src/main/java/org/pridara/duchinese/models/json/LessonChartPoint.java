/*
 * One dated chart point. Every JSON key other than "date" is taken as a level label with a count
 * and collected into a map keyed by StudyItem.Level; the any-getter writes those entries back
 * beside "date".
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.study.StudyItem;

public class LessonChartPoint {
    private final Date date;
    private final Map<StudyItem.Level, Integer> levels = new HashMap<>();

    @JsonCreator
    public LessonChartPoint(
            @JsonProperty("date") Date date
    ) {
        this.date = date;
    }

    @JsonProperty("date")
    public Date getDate() {
        return date;
    }

    @JsonAnyGetter
    public Map<StudyItem.Level, Integer> getLevels() {
        return levels;
    }

    @JsonAnySetter
    public void setLevel(String label, int value) {
        // Labels are folded through StudyItem.Level.fromLabel, so if two keys map to the same
        // level their counts add up: values 3 and 4 leave 7 in the map.
        StudyItem.Level level = StudyItem.Level.fromLabel(label);
        if (levels.get(level) != null) {
            int existing = levels.get(level);
            levels.put(level, value + existing);
        } else {
            levels.put(level, value);
        }
    }
}
