/*
 * Casts a StudyItem to Sentence; any other subclass throws ClassCastException.
 */
package app.study;

import kotlin.jvm.internal.Intrinsics;

public final class StudyItemKt {
    public static final Sentence asEditable(StudyItem $this$asEditable) {
        Intrinsics.checkNotNullParameter($this$asEditable, "<this>");
        return (Sentence) $this$asEditable;
    }
}
