/*
 * Immutable value holding three int counts, forgot, almost and gotIt, with value-based equality,
 * hashing and a readable toString.
 */
package app.flashcards;

public final class TripleProgress {
    private final int almost;
    private final int forgot;
    private final int gotIt;

    /**
     * Arguments come in the order forgot, almost, gotIt, which differs from the order the fields
     * are declared in.
     */
    public TripleProgress(int forgot, int almost, int gotIt) {
        this.forgot = forgot;
        this.almost = almost;
        this.gotIt = gotIt;
    }

    public final int getAlmost() {
        return this.almost;
    }

    public final int getForgot() {
        return this.forgot;
    }

    public final int getGotIt() {
        return this.gotIt;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TripleProgress)) {
            return false;
        }
        TripleProgress tripleProgress = (TripleProgress) obj;
        return this.forgot == tripleProgress.forgot && this.almost == tripleProgress.almost && this.gotIt == tripleProgress.gotIt;
    }

    @Override
    public int hashCode() {
        // Example: forgot 1, almost 2, gotIt 3 gives ((1*31)+2)*31+3 = 1026; very large counts
        // wrap around on int overflow, and the hash stays consistent with equals.
        return (((this.forgot * 31) + this.almost) * 31) + this.gotIt;
    }

    @Override
    public String toString() {
        return "TripleProgress(forgot=" + this.forgot + ", almost=" + this.almost + ", gotIt=" + this.gotIt + ')';
    }
}
