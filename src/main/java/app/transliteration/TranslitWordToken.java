/*
 * Holds one word's text with its transliteration and a highlight flag that can change, with value
 * equality over all three fields.
 */
package app.transliteration;

import kotlin.jvm.internal.Intrinsics;

public final class TranslitWordToken {
    private final String text;
    private final String transliteration;
    /**
     * The only mutable field, and equals and hashCode both read it, so a token used as a hash key
     * or set member can no longer be found after setHighlighted changes it.
     */
    private boolean isHighlighted;

    public TranslitWordToken(String text, String transliteration, boolean isHighlighted) {
        // Both strings must be non-null, because the check throws if either is null; this is what
        // lets hashCode call hashCode on them with no guard.
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(transliteration, "transliteration");
        this.text = text;
        this.transliteration = transliteration;
        this.isHighlighted = isHighlighted;
    }

    public final String getText() {
        return this.text;
    }

    public final String getTransliteration() {
        return this.transliteration;
    }

    public final boolean isHighlighted() {
        return this.isHighlighted;
    }

    public final void setHighlighted(boolean highlighted) {
        this.isHighlighted = highlighted;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TranslitWordToken)) {
            return false;
        }
        TranslitWordToken translitWordToken = (TranslitWordToken) other;
        if (!Intrinsics.areEqual(this.text, translitWordToken.text)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.transliteration, translitWordToken.transliteration)) {
            return false;
        }
        return this.isHighlighted == translitWordToken.isHighlighted;
    }

    public int hashCode() {
        // Combines the fields with the usual multiplier of 31, with the flag adding 1 or 0. Two
        // tokens with the same text and transliteration therefore hash exactly 1 apart when only
        // one is highlighted.
        return (((this.text.hashCode() * 31) + this.transliteration.hashCode()) * 31) + (this.isHighlighted ? 1 : 0);
    }

    public String toString() {
        String str = this.text;
        String str2 = this.transliteration;
        boolean highlighted = this.isHighlighted;
        return "TranslitWordToken(text=" + str + ", transliteration=" + str2 + ", isHighlighted=" + highlighted + ")";
    }
}
