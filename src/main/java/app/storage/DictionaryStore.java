/*
 * Loads one dictionary entry by its dictionary id from a SQLite database and hands it to a
 * callback. fetchEntry passes queryEntry to the shared DictionaryDatabase's withDatabase.
 * queryEntry reads the ZDICTENTRY row, then the ZDICTKEYWORD and ZDICTMEANING rows whose ZENTRY
 * equals that row's Z_PK, and builds a DictEntry holding the two lists. Column positions are
 * looked up by name through columnIndexMap rather than assumed from each projection. A finished
 * read, where null means no matching row, is posted through mainHandler; a SQLiteException instead
 * calls the callback straight away with null.
 */
package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DictionaryStore {
    /**
     * Shared database obtained from DictionaryDatabase.getInstance; every lookup runs inside its
     * withDatabase.
     */
    private final DictionaryDatabase store;
    /**
     * Bound to the main looper of the constructing context, so queryEntry can hand a successful
     * result back to that thread from whichever thread ran the query.
     */
    private final Handler mainHandler;

    /**
     * Immutable value for one ZDICTENTRY row plus its keyword and meaning rows. equals compares
     * all five fields, and list equality is element by element, so two entries loaded separately
     * for the same unchanged rows compare equal.
     */
    public static final class DictEntry {
        private final String dictId;
        private final String furigana;
        private final String text;
        private final List<DictKeyword> keywords;
        private final List<DictMeaning> meanings;

        public DictEntry(String dictId, String furigana, String text, List<DictKeyword> keywords, List<DictMeaning> meanings) {
            this.dictId = dictId;
            this.furigana = furigana;
            this.text = text;
            this.keywords = keywords;
            this.meanings = meanings;
        }

        public final List<DictKeyword> getKeywords() {
            return this.keywords;
        }

        public final List<DictMeaning> getMeanings() {
            return this.meanings;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof DictEntry)) {
                return false;
            }
            DictEntry entry = (DictEntry) other;
            if (!Intrinsics.areEqual(this.dictId, entry.dictId)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.furigana, entry.furigana)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.text, entry.text)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.keywords, entry.keywords)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.meanings, entry.meanings)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Folds the fields in declaration order with multiplier 31, with a null furigana,
            // keywords or meanings counting as 0; dictId and text are dereferenced directly, so
            // both are expected to be non-null.
            int result = this.dictId.hashCode() * 31;
            int i = 0;
            String furigana = this.furigana;
            result = (((result + (furigana == null ? 0 : furigana.hashCode())) * 31) + this.text.hashCode()) * 31;
            List<DictKeyword> keywords = this.keywords;
            result = (result + (keywords == null ? 0 : keywords.hashCode())) * 31;
            List<DictMeaning> meanings = this.meanings;
            if (meanings != null) {
                i = meanings.hashCode();
            }
            return i + result;
        }

        @Override
        public String toString() {
            String dictId = this.dictId;
            String furigana = this.furigana;
            String text = this.text;
            List<DictKeyword> keywords = this.keywords;
            List<DictMeaning> meanings = this.meanings;
            return "DictEntry(dictId=" + dictId + ", furigana=" + furigana + ", text=" + text + ", keywords=" + keywords + ", meanings=" + meanings + ")";
        }
    }

    /**
     * One ZDICTKEYWORD row. For keywords built by queryEntry, entry is always null, so hashing a
     * DictEntry's keyword list never leads back into the entry itself.
     */
    public static final class DictKeyword {
        private final String keInf;
        private final String keyword;
        /**
         * Read from ZORDER; queryEntry keeps rows in cursor order and does not sort by this value.
         */
        private final long order;
        /**
         * Boxed so it may be null, but queryEntry always wraps the long it reads, so loaded
         * keywords never hold null here.
         */
        private final Long priority;
        private final String reInf;
        private final String reRestr;
        private final DictEntry entry;

        public DictKeyword(String keInf, String keyword, long order, Long priority, String reInf, String reRestr, DictEntry entry) {
            this.keInf = keInf;
            this.keyword = keyword;
            this.order = order;
            this.priority = priority;
            this.reInf = reInf;
            this.reRestr = reRestr;
            this.entry = entry;
        }

        public final String getKeInf() {
            return this.keInf;
        }

        public final String getKeyword() {
            return this.keyword;
        }

        public final long getOrder() {
            return this.order;
        }

        public final String getReInf() {
            return this.reInf;
        }

        public final String getReRestr() {
            return this.reRestr;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof DictKeyword)) {
                return false;
            }
            DictKeyword keyword = (DictKeyword) other;
            if (!Intrinsics.areEqual(this.keInf, keyword.keInf)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.keyword, keyword.keyword)) {
                return false;
            }
            if (this.order != keyword.order) {
                return false;
            }
            if (!Intrinsics.areEqual(this.priority, keyword.priority)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.reInf, keyword.reInf)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.reRestr, keyword.reRestr)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.entry, keyword.entry)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Same 31-multiplier scheme as DictEntry, over all seven fields; keyword is
            // dereferenced directly and must be non-null.
            int result = ((this.keInf == null ? 0 : this.keInf.hashCode()) * 31) + this.keyword.hashCode();
            result = ((result * 31) + Long.hashCode(this.order)) * 31;
            int i = 0;
            result = (result + (this.priority == null ? 0 : this.priority.hashCode())) * 31;
            result = (result + (this.reInf == null ? 0 : this.reInf.hashCode())) * 31;
            result = (result + (this.reRestr == null ? 0 : this.reRestr.hashCode())) * 31;
            if (this.entry != null) {
                i = this.entry.hashCode();
            }
            return result + i;
        }

        @Override
        public String toString() {
            String keInf = this.keInf;
            String keyword = this.keyword;
            long order = this.order;
            Long priority = this.priority;
            String reInf = this.reInf;
            String reRestr = this.reRestr;
            DictEntry entry = this.entry;
            return "DictKeyword(keInf=" + keInf + ", keyword=" + keyword + ", order=" + order + ", priority=" + priority + ", reInf=" + reInf + ", reRestr=" + reRestr + ", entry=" + entry + ")";
        }
    }

    /**
     * One ZDICTMEANING row; entry is always null when built by queryEntry, as for DictKeyword.
     */
    public static final class DictMeaning {
        private final String gloss;
        private final String misc;
        private final String pos;
        private final String stagk;
        private final String stagr;
        private final DictEntry entry;

        public DictMeaning(String gloss, String misc, String pos, String stagk, String stagr, DictEntry entry) {
            this.gloss = gloss;
            this.misc = misc;
            this.pos = pos;
            this.stagk = stagk;
            this.stagr = stagr;
            this.entry = entry;
        }

        public final String getGloss() {
            return this.gloss;
        }

        public final String getPos() {
            return this.pos;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof DictMeaning)) {
                return false;
            }
            DictMeaning meaning = (DictMeaning) other;
            if (!Intrinsics.areEqual(this.gloss, meaning.gloss)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.misc, meaning.misc)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.pos, meaning.pos)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.stagk, meaning.stagk)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.stagr, meaning.stagr)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.entry, meaning.entry)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // gloss is dereferenced directly and must be non-null; every other field counts as 0
            // when null.
            int result = this.gloss.hashCode() * 31;
            int i = 0;
            result = ((result + (this.misc == null ? 0 : this.misc.hashCode())) * 31) + (this.pos == null ? 0 : this.pos.hashCode());
            result = ((((result * 31) + (this.stagk == null ? 0 : this.stagk.hashCode())) * 31) + (this.stagr == null ? 0 : this.stagr.hashCode())) * 31;
            if (this.entry != null) {
                i = this.entry.hashCode();
            }
            return result + i;
        }

        @Override
        public String toString() {
            String gloss = this.gloss;
            String misc = this.misc;
            String pos = this.pos;
            String stagk = this.stagk;
            String stagr = this.stagr;
            DictEntry entry = this.entry;
            return "DictMeaning(gloss=" + gloss + ", misc=" + misc + ", pos=" + pos + ", stagk=" + stagk + ", stagr=" + stagr + ", entry=" + entry + ")";
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * The handler created here decides which thread receives every successful lookup result from
     * this instance.
     */
    public DictionaryStore(Context context) {
        DictionaryDatabase databaseInstance = DictionaryDatabase.getInstance(context);
        this.store = databaseInstance;
        this.mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Returns once the lookup is handed to withDatabase; the answer comes only through onResult.
     * The lambda captures this instance so the static queryEntry can reach its handler and its
     * columnIndexMap.
     */
    public final void fetchEntry(String dictId, Function1<? super DictEntry, Unit> onResult) {
        final DictionaryStore self = this;
        this.store.withDatabase(database -> DictionaryStore.queryEntry(dictId, self, onResult, database));
    }

    /**
     * The three queries run in sequence because the keyword and meaning queries need the entry's
     * Z_PK. For example, if ZDICTID "x" belongs to the row with Z_PK 42, both child queries run
     * with selection argument "42". Each cursor is closed once consumed.
     */
    private static final void queryEntry(String dictId, DictionaryStore owner, final Function1<? super DictEntry, Unit> onResult, SQLiteDatabase writableDatabase) {
        Cursor entryCursor = null;
        Cursor keywordsCursor = null;
        Cursor meaningsCursor = null;
        try {
            entryCursor = writableDatabase.query(
                    "ZDICTENTRY",
                    new String[]{"Z_PK", "ZDICTID", "ZFURIGANA", "ZTEXT"},
                    "ZDICTID = ?",
                    new String[]{dictId},
                    null, null, null, null);
            // For this projection the map is Z_PK to 0, ZDICTID to 1, ZFURIGANA to 2 and ZTEXT to
            // 3.
            Map<String, Integer> entryColumns = owner.columnIndexMap(entryCursor);
            DictEntry entry = null;
            // Only the first matching row is used; when no row matches, entry stays null and that
            // null is still posted to the callback.
            if (entryCursor.moveToFirst()) {
                Integer entryIndex = entryColumns.get("ZFURIGANA");
                String furigana = entryCursor.getString(entryIndex);
                entryIndex = entryColumns.get("ZTEXT");
                String text = entryCursor.getString(entryIndex);
                entryIndex = entryColumns.get("Z_PK");
                long entryPk = entryCursor.getLong(entryIndex);
                // No orderBy is given, so keyword rows arrive in whatever order SQLite returns
                // them.
                keywordsCursor = writableDatabase.query(
                        "ZDICTKEYWORD",
                        new String[]{"ZKEINF", "ZKEYWORD", "ZORDER", "ZPRIORITY", "ZREINF", "ZRERESTR"},
                        "ZENTRY = ?",
                        new String[]{String.valueOf(entryPk)},
                        null, null, null, null);
                Map<String, Integer> keywordColumns = owner.columnIndexMap(keywordsCursor);
                ArrayList keywords = new ArrayList();
                // A fresh cursor starts before its first row, so moveToNext visits every row; an
                // entry with no keywords gets an empty list, not null.
                while (keywordsCursor.moveToNext()) {
                    Integer keywordIndex = keywordColumns.get("ZKEINF");
                    String keInf = keywordsCursor.getString(keywordIndex);
                    keywordIndex = keywordColumns.get("ZKEYWORD");
                    String keyword = keywordsCursor.getString(keywordIndex);
                    keywordIndex = keywordColumns.get("ZORDER");
                    long order = keywordsCursor.getLong(keywordIndex);
                    keywordIndex = keywordColumns.get("ZPRIORITY");
                    long priority = keywordsCursor.getLong(keywordIndex);
                    keywordIndex = keywordColumns.get("ZREINF");
                    String reInf = keywordsCursor.getString(keywordIndex);
                    keywordIndex = keywordColumns.get("ZRERESTR");
                    String reRestr = keywordsCursor.getString(keywordIndex);
                    // The entry is passed as null because the DictEntry can only be built after
                    // both lists are complete.
                    keywords.add(new DictKeyword(keInf, keyword, order, Long.valueOf(priority), reInf, reRestr, null));
                }
                // Closed before the meanings query, so no more than two cursors are open at the
                // same time.
                keywordsCursor.close();
                meaningsCursor = writableDatabase.query(
                        "ZDICTMEANING",
                        new String[]{"ZGLOSS", "ZMISC", "ZPOS", "ZSTAGK", "ZSTAGR"},
                        "ZENTRY = ?",
                        new String[]{String.valueOf(entryPk)},
                        null, null, null, null);
                Map<String, Integer> meaningColumns = owner.columnIndexMap(meaningsCursor);
                ArrayList meanings = new ArrayList();
                // Same pattern as the keyword loop: every meaning row is visited, and none gives
                // an empty list.
                while (meaningsCursor.moveToNext()) {
                    Integer meaningIndex = meaningColumns.get("ZGLOSS");
                    String gloss = meaningsCursor.getString(meaningIndex);
                    meaningIndex = meaningColumns.get("ZMISC");
                    String misc = meaningsCursor.getString(meaningIndex);
                    meaningIndex = meaningColumns.get("ZPOS");
                    String pos = meaningsCursor.getString(meaningIndex);
                    meaningIndex = meaningColumns.get("ZSTAGK");
                    String stagk = meaningsCursor.getString(meaningIndex);
                    meaningIndex = meaningColumns.get("ZSTAGR");
                    String stagr = meaningsCursor.getString(meaningIndex);
                    meanings.add(new DictMeaning(gloss, misc, pos, stagk, stagr, null));
                }
                meaningsCursor.close();
                // furigana and text come from the entry row, while dictId is the caller's
                // argument, which matched ZDICTID.
                entry = new DictEntry(dictId, furigana, text, keywords, meanings);
            }
            entryCursor.close();
            // Copied into a final local so the anonymous Runnable can capture it.
            final DictEntry resultEntry = entry;
            // The result is delivered on the main thread.
            owner.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    DictionaryStore.notifyResult(onResult, resultEntry);
                }
            });
        } catch (SQLiteException ignored) {
            // Only SQLiteException is caught; whichever cursors were opened are closed here before
            // reporting null.
            if (meaningsCursor != null) {
                meaningsCursor.close();
            }
            if (keywordsCursor != null) {
                keywordsCursor.close();
            }
            if (entryCursor != null) {
                entryCursor.close();
            }
            // Here null is delivered directly on the thread that ran the query, not posted through
            // mainHandler as on the success path.
            onResult.invoke(null);
        }
    }

    /**
     * Runs from the posted Runnable, so on the main looper's thread.
     */
    private static final void notifyResult(Function1<? super DictEntry, Unit> onResult, DictEntry entry) {
        onResult.invoke(entry);
    }

    /**
     * Maps each column name the cursor reports to its index; LinkedHashMap keeps the cursor's
     * column order.
     */
    private final Map<String, Integer> columnIndexMap(Cursor cursor) {
        Map<String, Integer> map = new LinkedHashMap<>();
        String[] columnNames = cursor.getColumnNames();
        for (String columnName : columnNames) {
            map.put(columnName, Integer.valueOf(cursor.getColumnIndex(columnName)));
        }
        return map;
    }

    public static final Companion Companion = new Companion();
    public static final int SIZE = 8;
}
