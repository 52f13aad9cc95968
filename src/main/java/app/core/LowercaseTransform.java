/*
 * Singleton per-word function used by TitleCaseKt.toSentenceCase: it lowercases a word with the
 * default locale unless the whole word is made of Roman numeral capitals.
 */
package app.core;

import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LowercaseTransform extends Lambda<CharSequence> implements Function1<String, CharSequence> {
    public static final LowercaseTransform INSTANCE = new LowercaseTransform();

    LowercaseTransform() {
        super(1);
    }

    @Override
    public final CharSequence invoke(String it) {
        // Roman numerals keep their capitals.
        if (!new kotlin.text.Regex("[IVXLCDM]+").matches(it)) {
            // For example, "MIX" matches and stays as is, while "Mix" becomes "mix". An empty word
            // fails the one-or-more match and is lowercased, which leaves it unchanged.
            Locale locale = Locale.getDefault();
            it = it.toLowerCase(locale);
        }
        return it;
    }
}
