/*
 * Maps each word-list sort order to a field name string, with ascending and descending variants
 * sharing one name.
 */
package app.core;

import org.pridara.duchinese.ui.fragments.wordList.WordListFragment;

import kotlin.NoWhenBranchMatchedException;

public final class SortFieldNamesKt {

    public static final String sortKeyToFieldName(WordListFragment.SortOrder sortOrder) {
        // A null sortOrder throws NullPointerException here before any case is tried.
        switch (sortOrder) {
            case PINYIN_ASC:
            case PINYIN_DESC:
                return "Pinyin";
            case SAVED_AT:
                return "SavedAt";
            case DUE_ASC:
            case DUE_DESC:
                return "DueDate";
            case SOURCE:
                return "Source";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

}
