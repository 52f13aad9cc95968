/*
 * Parcelable snapshot of a CardResult that keeps the card's saved state instead of its view model,
 * so it can be written to a Parcel and read back. writeToParcel and StateCreator.createFromParcel
 * must handle the fields in the same order. Each nullable time is preceded by an int flag, and the
 * memory state travels as its enum name. equals, hashCode and toString follow the same pattern as
 * CardResult.
 */
package app.review2;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import app.review.CardViewModelState;

public final class CardResultState implements Parcelable {
	public static final Creator<CardResultState> CREATOR = new StateCreator();
	private final CardViewModelState card;
	private final Long dueAt;
	private final Long studiedAt;
	private final float easiness;
	private final int failureCount;
	private final int successCount;
	private final int score;
	private final MemoryState memoryState;

	public CardResultState(CardViewModelState card, Long dueAt, Long studiedAt, float easiness, int failureCount, int successCount, int score, MemoryState memoryState) {
		Intrinsics.checkNotNullParameter(card, "card");
		Intrinsics.checkNotNullParameter(memoryState, "memoryState");
		this.card = card;
		this.dueAt = dueAt;
		this.studiedAt = studiedAt;
		this.easiness = easiness;
		this.failureCount = failureCount;
		this.successCount = successCount;
		this.score = score;
		this.memoryState = memoryState;
	}

	public final CardViewModelState getCard() {
		return this.card;
	}

	public final Long getDueAt() {
		return this.dueAt;
	}

	public final float getEasiness() {
		return this.easiness;
	}

	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public final int getFailureCount() {
		return this.failureCount;
	}

	public final MemoryState getMemoryState() {
		return this.memoryState;
	}

	public boolean equals(Object other) {
		if(this == other) {
			return true;
		}
		if(!(other instanceof CardResultState)) {
			return false;
		}
		CardResultState cardResultState = (CardResultState) other;
		if(!Intrinsics.areEqual(this.card, cardResultState.card)) {
			return false;
		}
		if(!Intrinsics.areEqual(this.dueAt, cardResultState.dueAt)) {
			return false;
		}
		if(!Intrinsics.areEqual(this.studiedAt, cardResultState.studiedAt)) {
			return false;
		}
		if(Float.compare(this.easiness, cardResultState.easiness) != 0) {
			return false;
		}
		if(this.failureCount != cardResultState.failureCount) {
			return false;
		}
		if(this.successCount != cardResultState.successCount) {
			return false;
		}
		if(this.score != cardResultState.score) {
			return false;
		}
		return this.memoryState == cardResultState.memoryState;
	}

	public final int getScore() {
		return this.score;
	}

	public int hashCode() {
		int hashCode = this.card.hashCode() * 31;
		Long l = this.dueAt;
		Long l2 = this.studiedAt;
		return ((((((((((((hashCode + (l == null ? 0 : l.hashCode())) * 31) + (l2 != null ? l2.hashCode() : 0)) * 31) + Float.floatToIntBits(this.easiness)) * 31) + this.failureCount) * 31) + this.successCount) * 31) + this.score) * 31) + this.memoryState.hashCode();
	}

	public final Long getStudiedAt() {
		return this.studiedAt;
	}

	public final int getSuccessCount() {
		return this.successCount;
	}

	public String toString() {
		CardViewModelState cardViewModelState = this.card;
		Long l = this.dueAt;
		Long l2 = this.studiedAt;
		float f = this.easiness;
		int i = this.failureCount;
		int i2 = this.successCount;
		int i3 = this.score;
		MemoryState memoryState = this.memoryState;
		return "CardResultState(card=" + cardViewModelState + ", dueAt=" + l + ", studiedAt=" + l2 + ", easiness=" + f + ", failureCount=" + i + ", successCount=" + i2 + ", score=" + i3 + ", memoryState=" + memoryState + ")";
	}

	public void writeToParcel(Parcel out, int flags) {
		Intrinsics.checkNotNullParameter(out, "out");
		// Write order: card, dueAt flag and value, studiedAt flag and value, easiness,
		// failureCount, successCount, score, memory state name. Changing this order breaks
		// createFromParcel.
		this.card.writeToParcel(out, flags);
		Long l = this.dueAt;
		// A null time writes only the flag 0 and no long. For example, a null dueAt and a
		// studiedAt of 5 write the ints 0 and 1 followed by the long 5.
		if(l == null) {
			out.writeInt(0);
		} else {
			out.writeInt(1);
			out.writeLong(l.longValue());
		}
		Long l2 = this.studiedAt;
		if(l2 == null) {
			out.writeInt(0);
		} else {
			out.writeInt(1);
			out.writeLong(l2.longValue());
		}
		out.writeFloat(this.easiness);
		out.writeInt(this.failureCount);
		out.writeInt(this.successCount);
		out.writeInt(this.score);
		// The enum is stored by name, so renaming a constant makes parcels that hold the old name
		// unreadable.
		out.writeString(this.memoryState.name());
	}

	public static final class StateCreator implements Creator<CardResultState> {

		@Override
		public final CardResultState createFromParcel(Parcel parcel) {
			Intrinsics.checkNotNullParameter(parcel, "parcel");
			// Java evaluates constructor arguments left to right, so the reads happen in the order
			// writeToParcel wrote them. Each time reads its flag first and reads a long only when
			// the flag is nonzero. MemoryState.valueOf throws if the name is unknown or the string
			// is null.
			return new CardResultState(CardViewModelState.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : Long.valueOf(parcel.readLong()), parcel.readInt() == 0 ? null : Long.valueOf(parcel.readLong()), parcel.readFloat(), parcel.readInt(), parcel.readInt(), parcel.readInt(), MemoryState.valueOf(parcel.readString()));
		}

		@Override
		public final CardResultState[] newArray(int size) {
			// Returns an array of nulls of the requested size, as Parcelable.Creator requires.
			return new CardResultState[size];
		}
	}
}
