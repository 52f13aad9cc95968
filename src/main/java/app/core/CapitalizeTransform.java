/*
 * Singleton one-argument function that TitleCaseKt.toTitleCase applies to each space-separated
 * word; it hands the word to capitalizeFirst, so only its first character can change.
 */
package app.core;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CapitalizeTransform extends Lambda<CharSequence> implements Function1<String, CharSequence> {
    public static final CapitalizeTransform INSTANCE = new CapitalizeTransform();

    CapitalizeTransform() {
        super(1);
    }

    @Override
    public final CharSequence invoke(String it) {
        return TitleCaseKt.capitalizeFirst(it);
    }
}
