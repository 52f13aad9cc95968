/*
 * Wraps one MatchingWord for display and selection, and gives it a random UUID at construction
 * that SaveWordsViewModel uses as the selection key. Equality and hashing use only the wrapped
 * word, so two wrappers of equal words are equal yet carry different identifiers.
 */
package dortania;

import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

import org.pridara.duchinese.viewModel.dortaNia.MatchingWord;

public final class ReadWordViewModel {
	private final MatchingWord matchingWord;
	private final UUID uniqueId;

	public ReadWordViewModel(MatchingWord matchingWord) {
		Intrinsics.checkNotNullParameter(matchingWord, "matchingWord");

		this.matchingWord = matchingWord;
		UUID uuid = UUID.randomUUID();
		Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID()");
		uniqueId = uuid;
	}

	public final UUID getUniqueId() {
		return this.uniqueId;
	}
	public final MatchingWord getMatchingWord() {
		return this.matchingWord;
	}
	public final String getMarqueeText() {
		String text = this.matchingWord.getMarqueeWord().getText();
		// A null marquee text becomes the empty string, so callers never receive null here.
		return text == null ? "" : text;
	}

	public final boolean hasCrWord() {
		// SaveWordsViewModel uses this test to place the word in the non-savable section.
		return this.matchingWord.getCrWord() != null;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof ReadWordViewModel)) {
			return false;
		}
		ReadWordViewModel o = (ReadWordViewModel) other;

		if (!Intrinsics.areEqual(this.matchingWord, o.matchingWord)) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		return this.matchingWord.hashCode();
	}

	public String toString() {
		return "ReadWordViewModel(matchingWord=" + this.matchingWord + ')';
	}
}
