/*
 * Wrapper for a chart response whose "chart_data" array becomes a list of LessonChartPoint, read
 * through the constructor and written back under the same key.
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LessonsChartResponse {
    private final List<LessonChartPoint> chartData;

    public LessonsChartResponse(
            @JsonProperty("chart_data") List<LessonChartPoint> chartData
    ) {
        this.chartData = chartData;
    }

    @JsonProperty("chart_data")
    public List<LessonChartPoint> getChartData() {
        return chartData;
    }
}
