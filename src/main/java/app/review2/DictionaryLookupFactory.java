/*
 * Builds a DictionaryLookup as a CardLoader, either from any Context or from a DictionaryActivity
 * used as that Context.
 */
package app.review2;

import android.content.Context;
import org.pridara.duchinese.ui.views.dictionary.DictionaryActivity;

public final class DictionaryLookupFactory {
    public static final CardLoader create(Context context) {
        return new DictionaryLookup(context);
    }

    public static final CardLoader forActivity(DictionaryActivity dictionaryActivity) {
        return new DictionaryLookup(dictionaryActivity);
    }
}
