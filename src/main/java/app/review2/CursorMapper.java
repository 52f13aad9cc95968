/*
 * Converts the current row of a database Cursor into either a JsonWord or a Sentence, looking up
 * each column by name rather than by position. Both converters first build a name-to-index map for
 * the cursor and then read every field through it. As a result, the query's column order does not
 * matter, but every named column must be present. The caller positions the cursor on a row before
 * calling and keeps ownership of it; neither method moves or closes it.
 */
package app.review2;

import android.database.Cursor;
import app.study.Sentence;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import org.pridara.duchinese.models.JsonWord;

public final class CursorMapper {
    public static final CursorMapper INSTANCE = new CursorMapper();

    private CursorMapper() {
    }

    @kotlin.jvm.JvmStatic
    private static final Map<String, Integer> columnIndexMap(Cursor cursor) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        String[] columnNames = cursor.getColumnNames();
        for (String columnName : columnNames) {
            linkedHashMap.put(columnName, Integer.valueOf(cursor.getColumnIndex(columnName)));
        }
        return linkedHashMap;
    }

    @kotlin.jvm.JvmStatic
    public static final JsonWord toJsonWord(Cursor cursor) {
        Map<String, Integer> columnIndexMap = columnIndexMap(cursor);
        String uuid = cursor.getString(columnIndexMap.get("uuid").intValue());
        String text = cursor.getString(columnIndexMap.get("text").intValue());
        String transliteration = cursor.getString(columnIndexMap.get("transliteration").intValue());
        String meaning = cursor.getString(columnIndexMap.get("meaning").intValue());
        // Timestamps are read as epoch milliseconds into Date; studied_at, due_at and changed_at
        // become null when the column is SQL NULL, while saved_at is always wrapped. is_deleted is
        // stored as an integer, and any nonzero value, such as 1, yields true.
        return new JsonWord(uuid, text, transliteration, meaning, cursor.getInt(columnIndexMap.get("level").intValue()), cursor.getString(columnIndexMap.get("accent").intValue()), cursor.getString(columnIndexMap.get("sentence").intValue()), cursor.getString(columnIndexMap.get("sentence_furigana").intValue()), cursor.getString(columnIndexMap.get("sentence_romaji").intValue()), cursor.getString(columnIndexMap.get("sentence_meaning").intValue()), cursor.getString(columnIndexMap.get("furigana").intValue()), new Date(cursor.getLong(columnIndexMap.get("saved_at").intValue())), !cursor.isNull(columnIndexMap.get("studied_at").intValue()) ? new Date(cursor.getLong(columnIndexMap.get("studied_at").intValue())) : null, !cursor.isNull(columnIndexMap.get("due_at").intValue()) ? new Date(cursor.getLong(columnIndexMap.get("due_at").intValue())) : null, cursor.getInt(columnIndexMap.get("success_count").intValue()), cursor.getInt(columnIndexMap.get("failure_count").intValue()), cursor.getFloat(columnIndexMap.get("easiness").intValue()), cursor.getInt(columnIndexMap.get("score").intValue()), cursor.getString(columnIndexMap.get("document_identifier").intValue()), cursor.getString(columnIndexMap.get("document_title").intValue()), cursor.getInt(columnIndexMap.get("is_deleted").intValue()) != 0, !cursor.isNull(columnIndexMap.get("changed_at").intValue()) ? new Date(cursor.getLong(columnIndexMap.get("changed_at").intValue())) : null, cursor.getString(columnIndexMap.get("sentence_idx").intValue()), cursor.getString(columnIndexMap.get("dictionary_id").intValue()));
    }

    @kotlin.jvm.JvmStatic
    public static final Sentence toWord(Cursor cursor) {
        Long dueAt;
        Map<String, Integer> columnIndexMap = columnIndexMap(cursor);
        int id = cursor.getInt(columnIndexMap.get("_id").intValue());
        String text = cursor.getString(columnIndexMap.get("text").intValue());
        String transliteration = cursor.getString(columnIndexMap.get("transliteration").intValue());
        String meaning = cursor.getString(columnIndexMap.get("meaning").intValue());
        int level = cursor.getInt(columnIndexMap.get("level").intValue());
        String sentence = cursor.getString(columnIndexMap.get("sentence").intValue());
        String sentenceTranslit = cursor.getString(columnIndexMap.get("sentence_translit").intValue());
        String sentenceMeaning = cursor.getString(columnIndexMap.get("sentence_meaning").intValue());
        long savedAt = cursor.getLong(columnIndexMap.get("saved_at").intValue());
        // studied_at and due_at are boxed Long values that stay null for SQL NULL, so an absent
        // value stays distinguishable from a stored 0; saved_at is a primitive long and has no
        // such case.
        Long studiedAt = !cursor.isNull(columnIndexMap.get("studied_at").intValue()) ? Long.valueOf(cursor.getLong(columnIndexMap.get("studied_at").intValue())) : null;
        if (!cursor.isNull(columnIndexMap.get("due_at").intValue())) {
            dueAt = Long.valueOf(cursor.getLong(columnIndexMap.get("due_at").intValue()));
        } else {
            dueAt = null;
        }
        int successCount = cursor.getInt(columnIndexMap.get("success_count").intValue());
        int failureCount = cursor.getInt(columnIndexMap.get("failure_count").intValue());
        float easiness = cursor.getFloat(columnIndexMap.get("easiness").intValue());
        int score = cursor.getInt(columnIndexMap.get("score").intValue());
        String documentIdentifier = cursor.getString(columnIndexMap.get("document_identifier").intValue());
        String documentTitle = cursor.getString(columnIndexMap.get("document_title").intValue());
        String sentenceIdx = cursor.getString(columnIndexMap.get("sentence_idx").intValue());
        String dictionaryId = cursor.getString(columnIndexMap.get("dictionary_id").intValue());
        String furigana = cursor.getString(columnIndexMap.get("furigana").intValue());
        String sentenceFurigana = cursor.getString(columnIndexMap.get("sentence_furigana").intValue());
        String accent = cursor.getString(columnIndexMap.get("accent").intValue());
        String sentenceRomaji = cursor.getString(columnIndexMap.get("sentence_romaji").intValue());
        return new Sentence(id, text, transliteration, meaning, level, sentence, sentenceTranslit, sentenceMeaning, savedAt, studiedAt, dueAt, successCount, failureCount, easiness, score, documentIdentifier, documentTitle, sentenceIdx, dictionaryId, furigana, sentenceFurigana, accent, sentenceRomaji);
    }
}
