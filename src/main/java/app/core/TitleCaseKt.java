/*
 * String case helpers. toSentenceCase and toTitleCase split text on single spaces, map each word
 * through a singleton transform (LowercaseTransform or CapitalizeTransform), and rejoin the words
 * with single spaces. capitalizeFirst, used by CapitalizeTransform, does the per-word work for
 * title case.
 */
package app.core;

import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class TitleCaseKt {

    /**
     * Lowercases every space-separated word except Roman numerals.
     */
    public static final String toSentenceCase(String text) {
        // The split keeps empty pieces, so runs of spaces survive the rejoin. A limit of -1 means
        // the "..." truncation marker is never used.
        return CollectionsKt.joinToString(StringsKt.split(text, new String[]{" "}, false, 0), " ", "", "", -1, "...", LowercaseTransform.INSTANCE);
    }

    public static final String capitalizeFirst(String text) {
        // An empty string is returned as is.
        if (text.length() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            char first = text.charAt(0);
            String head;
            // Only a lowercase first char is title-cased with the default locale. For example,
            // "élan" gives "Élan", while "1st" and "Abc" are rebuilt unchanged.
            if (Character.isLowerCase(first)) {
                Locale locale = Locale.getDefault();
                head = kotlin.text.CharsKt.titlecase(first, locale);
            } else {
                head = String.valueOf(first);
            }
            StringBuilder withHead = stringBuilder.append(head);
            String rest = text.substring(1);
            text = withHead.append(rest).toString();
        }
        return text;
    }

    /**
     * Capitalizes the first letter of every space-separated word.
     */
    public static final String toTitleCase(String text) {
        return CollectionsKt.joinToString(StringsKt.split(text, new String[]{" "}, false, 0), " ", "", "", -1, "...", CapitalizeTransform.INSTANCE);
    }
}
