/*
 * Immutable value holding one float each for forgot, almost and gotIt, with value-based equality,
 * hashing and a readable toString.
 */
package app.flashcards;

public final class CardSwipeState {
    private final float almost;
    private final float forgot;
    private final float gotIt;

    /**
     * Arguments come in the order forgot, almost, gotIt, which differs from the order the fields
     * are declared in.
     */
    public CardSwipeState(float forgot, float almost, float gotIt) {
        this.forgot = forgot;
        this.almost = almost;
        this.gotIt = gotIt;
    }

    public final float getAlmost() {
        return this.almost;
    }

    public final float getForgot() {
        return this.forgot;
    }

    public final float getGotIt() {
        return this.gotIt;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CardSwipeState)) {
            return false;
        }
        CardSwipeState cardSwipeState = (CardSwipeState) obj;
        // Float.compare makes NaN equal to NaN and 0.0f unequal to -0.0f, unlike ==, which keeps
        // equals consistent with the floatToIntBits-based hashCode.
        return Float.compare(this.forgot, cardSwipeState.forgot) == 0 && Float.compare(this.almost, cardSwipeState.almost) == 0 && Float.compare(this.gotIt, cardSwipeState.gotIt) == 0;
    }

    @Override
    public int hashCode() {
        // Combines the three bit patterns with multiplier 31 in the order forgot, almost, gotIt.
        return (((Float.floatToIntBits(this.forgot) * 31) + Float.floatToIntBits(this.almost)) * 31) + Float.floatToIntBits(this.gotIt);
    }

    @Override
    public String toString() {
        return "CardSwipeState(forgot=" + this.forgot + ", almost=" + this.almost + ", gotIt=" + this.gotIt + ')';
    }
}
