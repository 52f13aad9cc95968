/*
 * Immutable pair of a part-of-speech label and a meaning text for one dictionary meaning, with
 * equals, hashCode and toString based on both fields.
 */
package app.review2;

public final class MeaningViewModel {
    /**
     * hashCode dereferences this field without a null check, so callers pass a non-null meaning,
     * as DictionaryLookup does by substituting an empty string.
     */
    private final String meaning;
    /**
     * May be null, since DictionaryLookup builds it from a tag field that can be null; equals and
     * hashCode accept null, with hash 0.
     */
    private final String pos;

    public MeaningViewModel(String pos, String meaning) {
        this.pos = pos;
        this.meaning = meaning;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MeaningViewModel)) {
            return false;
        }
        MeaningViewModel meaningViewModel = (MeaningViewModel) obj;
        if (!java.util.Objects.equals(this.pos, meaningViewModel.pos) || !java.util.Objects.equals(this.meaning, meaningViewModel.meaning)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "MeaningViewModel(pos=" + this.pos + ", meaning=" + this.meaning + ')';
    }

    public final String getMeaning() {
        return this.meaning;
    }

    public final String getPos() {
        return this.pos;
    }

    @Override
    public int hashCode() {
        String str = this.pos;
        return ((str != null ? str.hashCode() : 0) * 31) + this.meaning.hashCode();
    }
}
