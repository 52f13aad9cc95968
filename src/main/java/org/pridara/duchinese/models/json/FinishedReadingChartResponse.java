/*
 * Holds the data shown after a reading session: chart points with counts of new and learned words
 * per x value, and the two word lists themselves. All fields are final, and the JSON names come
 * from the constructor parameter annotations.
 */
package org.pridara.duchinese.models.json;

import kotlin.jvm.internal.Intrinsics;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public final class FinishedReadingChartResponse {
	public static final int $stable = 8;
	private final List<ChartData> chartData;
	private final List<ReadWord> learnedWords;
	private final List<ReadWord> newWords;

	public FinishedReadingChartResponse(
		@JsonProperty("chart_data") List<ChartData> chartData,
		@JsonProperty("new_words") List<ReadWord> newWords,
		@JsonProperty("learned_words") List<ReadWord> learnedWords) {
		// Each check throws when its list is null, so a response missing one of these keys fails
		// to build instead of holding a null list.
		Intrinsics.checkNotNullParameter(chartData, "chartData");
		Intrinsics.checkNotNullParameter(newWords, "newWords");
		Intrinsics.checkNotNullParameter(learnedWords, "learnedWords");
		this.chartData = chartData;
		this.newWords = newWords;
		this.learnedWords = learnedWords;
	}

	public static final class ChartData {
		public static final int $stable = 0;
		/**
		 * These fields are primitive ints, so a missing key reads as 0.
		 */
		private final int x;
		private final int newCount;
		private final int learnedCount;

		public ChartData(@JsonProperty("x") int x, @JsonProperty("new") int newCount,
			@JsonProperty("learned") int learnedCount) {
			this.x = x;
			this.newCount = newCount;
			this.learnedCount = learnedCount;
		}

		public final int getLearnedCount() {
			return this.learnedCount;
		}

		public final int getNewCount() {
			return this.newCount;
		}

		public final int getX() {
			return this.x;
		}
	}

	public final List<ChartData> getChartData() {
		return this.chartData;
	}

	public final List<ReadWord> getLearnedWords() {
		return this.learnedWords;
	}

	public final List<ReadWord> getNewWords() {
		return this.newWords;
	}

	/**
	 * Implements Serializable so words can be passed where Java serialization is required.
	 */
	public static final class ReadWord implements Serializable {
		public static final int $stable = 8;
		private final String text;
		/**
		 * Unlike text and meaning, this map is not null-checked and may be null.
		 */
		private final Map<String, String> furigana;
		private final String meaning;

		public ReadWord(@JsonProperty("text") String text,
			@JsonProperty("furigana") Map<String, String> furigana,
			@JsonProperty("meaning") String meaning) {
			// A null text or meaning aborts construction. A null furigana does not.
			Intrinsics.checkNotNullParameter(text, "text");
			Intrinsics.checkNotNullParameter(meaning, "meaning");
			this.text = text;
			this.furigana = furigana;
			this.meaning = meaning;
		}

		public final Map<String, String> getFurigana() {
			return this.furigana;
		}

		public final String getMeaning() {
			return this.meaning;
		}

		/**
		 * Returns the same text as getText.
		 */
		public final String getPrimaryText() {
			return this.text;
		}

		public final String getText() {
			return this.text;
		}
	}
}
