package app.search;

import app.study.StudyItem;

/**
 * The word columns a search term is matched against, as one clause with a ? per column.
 */
public final class SearchColumns {

    private static final String[] WORD_COLUMNS = {"text", "transliteration", "meaning"};

    private SearchColumns() {
    }

    public static int count(StudyItem.WordsContract contract) {
        return WORD_COLUMNS.length;
    }

    /** e.g. "(text LIKE ? OR transliteration LIKE ? OR meaning LIKE ?)" */
    public static String clause(StudyItem.WordsContract contract) {
        StringBuilder clause = new StringBuilder("(");
        for (int i = 0; i < WORD_COLUMNS.length; i++) {
            if (i > 0) {
                clause.append(" OR ");
            }
            clause.append(WORD_COLUMNS[i]).append(" LIKE ?");
        }
        return clause.append(")").toString();
    }
}
