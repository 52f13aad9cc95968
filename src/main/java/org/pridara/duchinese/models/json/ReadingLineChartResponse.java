/*
 * An immutable holder for reading-chart results, made of a list of per-point counts plus new and
 * learned totals. Jackson builds it through the annotated constructor from the snake_case keys
 * chart_data, new_count and learned_count. The getters carry the same names, so serialising an
 * instance writes the same keys it was read from.
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ReadingLineChartResponse {

    private final List<ReadingCount> chartData;
    private final int newCount;
    private final int learnedCount;

    public ReadingLineChartResponse(@JsonProperty("chart_data") List<ReadingCount> chartData,
                                    @JsonProperty("new_count") int newCount,
                                    @JsonProperty("learned_count") int learnedCount) {
        this.chartData = chartData;
        this.newCount = newCount;
        this.learnedCount = learnedCount;
    }

    @JsonProperty("chart_data")
    public List<ReadingCount> getChartData() {
        return chartData;
    }

    @JsonProperty("learned_count")
    public int getLearnedCount() {
        return learnedCount;
    }

    @JsonProperty("new_count")
    public int getNewCount() {
        return newCount;
    }
}
