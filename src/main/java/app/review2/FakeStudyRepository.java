/*
 * A scheduler that keeps nothing: recordMemory and saveCardResult only check their arguments for
 * null. getWordsToReview builds a new list on each call, holding five sample words for indices 1
 * through 5.
 */
package app.review2;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.study.StudyItem;

public final class FakeStudyRepository implements CardScheduler {
	@Override
	public void recordMemory(StudyItem word, MemoryState memoryState) {
		Intrinsics.checkNotNullParameter(word, "word");
		Intrinsics.checkNotNullParameter(memoryState, "memoryState");
	}

	@Override
	public List<StudyItem> getWordsToReview() {
		List<StudyItem> list = new ArrayList<>();
		for (int i = 1; i < 6; i++) {
			list.add(SampleWords.createSampleWord(i));
		}
		return list;
	}

	@Override
	public void saveCardResult(CardResult cardResult) {
		Intrinsics.checkNotNullParameter(cardResult, "cardResult");
	}
}
