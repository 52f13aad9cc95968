/*
 * Immutable result of reviewing one card: the card view model with its due and study times,
 * easiness, counts, score and memory state. A result can be built from a card's word fields,
 * turned into the parcelable CardResultState by toState, and rebuilt by Companion.create from such
 * a state plus its word. equals and hashCode cover all eight fields.
 */
package app.review2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.review.CardViewModel;
import app.study.StudyItem;

public final class CardResult {
	public static final Companion Companion = new Companion(null);
	public static final int LIMIT;
	private final CardViewModel card;
	private final Long dueAt;
	private final Long studiedAt;
	private final float easiness;
	private final int failureCount;
	private final int successCount;
	private final int score;
	private final MemoryState memoryState;

	public CardResult(CardViewModel card, Long dueAt, Long studiedAt, float easiness, int failureCount, int successCount, int score, MemoryState memoryState) {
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

	public final CardViewModel getCard() {
		return this.card;
	}

	public final Long getDueAt() {
		return this.dueAt;
	}

	public final float getEasiness() {
		return this.easiness;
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
		if(!(other instanceof CardResult)) {
			return false;
		}
		CardResult cardResult = (CardResult) other;
		if(!Intrinsics.areEqual(this.card, cardResult.card)) {
			return false;
		}
		if(!Intrinsics.areEqual(this.dueAt, cardResult.dueAt)) {
			return false;
		}
		if(!Intrinsics.areEqual(this.studiedAt, cardResult.studiedAt)) {
			return false;
		}
		if(Float.compare(this.easiness, cardResult.easiness) != 0) {
			return false;
		}
		if(this.failureCount != cardResult.failureCount) {
			return false;
		}
		if(this.successCount != cardResult.successCount) {
			return false;
		}
		if(this.score != cardResult.score) {
			return false;
		}
		// MemoryState is an enum (it has name and valueOf), so an identity comparison is enough.
		return this.memoryState == cardResult.memoryState;
	}

	public final int getScore() {
		return this.score;
	}

	public final Long getStudiedAt() {
		return this.studiedAt;
	}

	public final int getSuccessCount() {
		return this.successCount;
	}

	public int hashCode() {
		int hashCode = this.card.hashCode() * 31;
		Long l = this.dueAt;
		Long l2 = this.studiedAt;
		// Folds the fields in declaration order with multiplier 31, and a null time adds 0.
		// floatToIntBits agrees with Float.compare in equals, so NaN equals itself and 0.0 differs
		// from -0.0. For example, a card hash of 1 with a null dueAt gives 31 before the next
		// multiply.
		return ((((((((((((hashCode + (l == null ? 0 : l.hashCode())) * 31) + (l2 != null ? l2.hashCode() : 0)) * 31) + Float.floatToIntBits(this.easiness)) * 31) + this.failureCount) * 31) + this.successCount) * 31) + this.score) * 31) + this.memoryState.hashCode();
	}

	public final CardResultState toState() {
		// Only the card is converted, through its own toState; the other seven values pass through
		// as they are.
		return new CardResultState(this.card.toState(), this.dueAt, this.studiedAt, this.easiness, this.failureCount, this.successCount, this.score, this.memoryState);
	}

	public String toString() {
		CardViewModel cardViewModel = this.card;
		Long l = this.dueAt;
		Long l2 = this.studiedAt;
		float f = this.easiness;
		int i = this.failureCount;
		int i2 = this.successCount;
		int i3 = this.score;
		MemoryState memoryState = this.memoryState;
		return "CardResult(card=" + cardViewModel + ", dueAt=" + l + ", studiedAt=" + l2 + ", easiness=" + f + ", failureCount=" + i + ", successCount=" + i2 + ", score=" + i3 + ", memoryState=" + memoryState + ")";
	}

	static {
		LIMIT = 8;
	}

	public CardResult(CardViewModel card, MemoryState memoryState) {
		// Every value is read from the card's word: dueAt from getDueTime, studiedAt from
		// getLastStudied, easiness from getEaseFactor, failureCount from getCorrectCount,
		// successCount from getReviewCount and score from getInterval. The card is dereferenced
		// while these arguments are built, so a null card fails there before the checks below run.
		this(card, card.getWord().getDueTime(), card.getWord().getLastStudied(), card.getWord().getEaseFactor(), card.getWord().getCorrectCount(), card.getWord().getReviewCount(), card.getWord().getInterval(), memoryState);
		Intrinsics.checkNotNullParameter(card, "card");
		Intrinsics.checkNotNullParameter(memoryState, "memoryState");
	}

	public static final class Companion {
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		private Companion() {
		}

		public CardResult create(CardResultState state, StudyItem word, boolean isWhiteListed) {
			Intrinsics.checkNotNullParameter(state, "state");
			Intrinsics.checkNotNullParameter(word, "word");
			// Rebuilds the card from its saved state with the given word and whitelist flag, then
			// copies the stored numbers unchanged, reversing toState.
			CardViewModel createWithCard = CardViewModel.Companion.fromState(state.getCard(), word, isWhiteListed);
			return new CardResult(createWithCard, state.getDueAt(), state.getStudiedAt(), state.getEasiness(), state.getFailureCount(), state.getSuccessCount(), state.getScore(), state.getMemoryState());
		}
	}
}
