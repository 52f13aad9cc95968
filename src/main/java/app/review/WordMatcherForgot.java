/*
 * Predicate for removeWord's removeAll on the FORGOT list. It answers true when the row's word
 * equals the stored word, compared null-safely by Intrinsics.areEqual.
 */
package app.review;

import app.review.PracticeSummary.ListItem;
import app.study.StudyItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class WordMatcherForgot extends Lambda<Boolean> implements Function1<ListItem, Boolean> {
    final StudyItem word;

    WordMatcherForgot(StudyItem word) {
        super(1);
        this.word = word;
    }

    @Override
    public final Boolean invoke(ListItem it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Boolean.valueOf(Intrinsics.areEqual(it.getWord(), this.word));
    }
}
