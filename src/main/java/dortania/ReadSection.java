/*
 * Holds one group of word view models and a flag for whether the group can still be saved, and
 * derives a status label from that flag. Equality and hashing use only the flag and the word list,
 * so two sections built from equal words compare equal even though each gets its own random
 * identifier.
 */
package dortania;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.UUID;

public final class ReadSection {

	private final boolean savable;
	private ArrayList<ReadWordViewModel> words;
	private final UUID uniqueId;


	public ReadSection(boolean readSectionIsSavable, ArrayList<ReadWordViewModel> wordsInSection) {
		Intrinsics.checkNotNullParameter(wordsInSection, "words");

		savable = readSectionIsSavable;
		words = wordsInSection;

		UUID uuid = UUID.randomUUID();
		Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID()");
		uniqueId = uuid;


	}
	public final String getStatusLabel() {
		// The label reads opposite to the flag: a savable section shows NOT SAVED, and a
		// non-savable one shows SAVED TO FLASHCARDS.
		return savable ? "NOT SAVED" : "SAVED TO FLASHCARDS";
	}


	public final boolean isSavable() {
		return this.savable;
	}

	public final ArrayList<ReadWordViewModel> getWords() {
		return this.words;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ReadSection)) {
			return false;
		}
		ReadSection other = (ReadSection) o;
		if (this.savable != other.savable) {
			return false;
		}
		if (!Intrinsics.areEqual(this.words, other.words)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		boolean z = this.savable;
		int i = z ? 1 : 0;
		if (i != 0) {
			i = 1;
		}
		// For example, savable=true with a word-list hash of 5 gives 1*31+5 = 36, while
		// savable=false gives just the list hash.
		return (i * 31) + this.words.hashCode();
	}

	@Override
	public String toString() {
		return "ReadSectionViewModel(savable=" + this.savable + ", words=" + this.words + ')';
	}

}
