/*
 * Implements AudioPlayer2 with fixed answers. Each count method returns one of the seven
 * constructor values, findMatchingWord always returns sample word 5, addWords returns false and
 * delete only checks its argument. No field changes after construction.
 */
package app.review2;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.study.MarqueeDocument;
import app.study.StudyItem;

import org.pridara.duchinese.models.marquee.BaseWord;

public final class StudyConfig implements AudioPlayer2 {
	private final int initialLimit;
	private final int reviewLimit;
	private final int intervalLimit;
	private final int lapseLimit;
	private final int batchSize;
	private final int retryCount;
	private final int maxStreak;

	public StudyConfig(int initialLimit, int reviewLimit, int intervalLimit, int lapseLimit, int batchSize, int retryCount, int maxStreak) {
		this.initialLimit = initialLimit;
		this.reviewLimit = reviewLimit;
		this.intervalLimit = intervalLimit;
		this.lapseLimit = lapseLimit;
		this.batchSize = batchSize;
		this.retryCount = retryCount;
		this.maxStreak = maxStreak;
	}

	@Override
	public boolean addWords(List<Integer> list, MarqueeDocument marqueeDocument) {
		Intrinsics.checkNotNullParameter(list, "wordIndexes");
		Intrinsics.checkNotNullParameter(marqueeDocument, "document");
		// Reports that no words were added, without reading the list or the document.
		return false;
	}

	/**
	 * Counts map to fields as follows: countNew to initialLimit, countDue to reviewLimit,
	 * countDifficult to intervalLimit, countActive to lapseLimit, countEasy to batchSize,
	 * countToday to retryCount and countHard to maxStreak.
	 */
	@Override
	public int countNew() {
		return this.initialLimit;
	}

	@Override
	public int countDue() {
		return this.reviewLimit;
	}

	@Override
	public int countDifficult() {
		return this.intervalLimit;
	}

	@Override
	public int countActive() {
		return this.lapseLimit;
	}

	@Override
	public int countEasy() {
		return this.batchSize;
	}

	@Override
	public int countToday() {
		return this.retryCount;
	}

	@Override
	public int countHard() {
		return this.maxStreak;
	}

	@Override
	public StudyItem findMatchingWord(BaseWord marqueeWord, boolean inDictionary, boolean wildcard) {
		Intrinsics.checkNotNullParameter(marqueeWord, "marqueeWord");
		return SampleWords.createSampleWord(5);
	}

	@Override
	public void delete(StudyItem word) {
		Intrinsics.checkNotNullParameter(word, "word");
	}

	// each set bit of the mask selects the default for the matching argument
	public StudyConfig(int initialLimit, int reviewLimit, int intervalLimit, int lapseLimit, int batchSize, int retryCount, int maxStreak, int mask, DefaultConstructorMarker marker) {
		// Bit k of the mask replaces argument k+1 with its default, and the defaults in order are
		// 100, 9, 210, 3, 2, 2, 2. For example, mask 0x05 sets initialLimit to 100 and
		// intervalLimit to 210 and keeps the other five arguments, while mask 0x7f uses every
		// default.
		this((mask & 1) != 0 ? 100 : initialLimit, (mask & 2) != 0 ? 9 : reviewLimit, (mask & 4) != 0 ? 210 : intervalLimit, (mask & 8) != 0 ? 3 : lapseLimit,
				(mask & 0x10) != 0 ? 2 : batchSize, (mask & 0x20) != 0 ? 2 : retryCount, (mask & 0x40) != 0 ? 2 : maxStreak);
	}
}
