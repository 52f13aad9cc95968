/*
 * Gives the column-name arrays for word queries: every column a full word row needs, and the
 * columns an unsynced word's upload needs. Each call builds a new array, so callers can change
 * theirs without affecting others.
 */
package unnamed;

/**
 * Column lists for word queries: every column CursorMapper.toWord reads, and every column
 * CursorMapper.toJsonWord reads for the upload of unsynced words.
 */
public final class WordProjections {

    private WordProjections() {
    }

    public static String[] projectionAll() {
        // Twenty-six columns, including "_id" and "sentence_translit".
        return new String[]{"_id", "uuid", "text", "transliteration", "meaning", "level", "sentence",
                "sentence_translit", "sentence_meaning", "saved_at", "studied_at", "due_at", "success_count",
                "failure_count", "easiness", "score", "document_identifier", "document_title", "sentence_idx",
                "dictionary_id", "furigana", "sentence_furigana", "accent", "sentence_romaji", "is_deleted",
                "changed_at"};
    }

    public static String[] projectionUnsynced() {
        // Twenty-four columns: the full list without "_id" and "sentence_translit", in a different
        // order. A column index taken from one projection therefore does not fit a cursor built
        // from the other.
        return new String[]{"uuid", "text", "transliteration", "meaning", "level", "accent", "sentence",
                "sentence_furigana", "sentence_romaji", "sentence_meaning", "furigana", "saved_at", "studied_at",
                "due_at", "success_count", "failure_count", "easiness", "score", "document_identifier",
                "document_title", "is_deleted", "changed_at", "sentence_idx", "dictionary_id"};
    }
}
