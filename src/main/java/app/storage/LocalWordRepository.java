/*
 * Reads and writes saved word rows through the Android content resolver on one words content URI,
 * turning study-state changes, soft deletes and remote JSON words into provider rows or batch
 * operations. One repository holding the application context is created lazily by getInstance and
 * kept in a static field. Count and list queries share where clauses built by the nested
 * Selections object, several of which embed the current time when they are built. Local writes
 * send an in-process NeedSync broadcast, while sync goes through getUnsynced plus the
 * add...Operations methods, which append ContentProviderOperation entries to a batch the caller
 * owns and applies.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import app.core.JsonSupport;
import app.review2.AudioPlayer2;
import app.review2.CursorMapper;
import app.review2.WordSyncMapper;
import app.review2.WordValuesFactory;
import app.search.SearchColumns;
import app.study.MarqueeDocument;
import app.study.StudyItem;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.pridara.duchinese.models.JsonWord;
import org.pridara.duchinese.models.marquee.BaseWord;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import unnamed.WordProjections;

/**
 * Wraps saved word operations on the content provider.
 */
public final class LocalWordRepository implements AudioPlayer2 {
    /**
     * Builds the where clauses shared by the count and list queries; each clause starts with
     * is_deleted = 0, so soft-deleted rows never appear in these results. It also holds the lazy
     * singleton creation used by the outer getInstance.
     */
    public static final class Selections {
        private Selections() {}

        @NotNull
        public final String activeSelection() {
            return "is_deleted = 0";
        }

        @NotNull
        public final String dueSelection() {
            // The current time is concatenated as a literal when this is called, so a string kept
            // and reused later keeps its old cut-off; rows whose studied_at is NULL count as due
            // whatever their due_at.
            return "is_deleted = 0 AND (due_at <= " + System.currentTimeMillis() + " OR " + "studied_at IS NULL)";
        }

        @NotNull
        public final String newSelection() {
            return "is_deleted = 0 AND studied_at IS NULL";
        }

        @NotNull
        public final String easySelection() {
            // Studied rows are split on easiness at 2.2: a row with 2.2 counts as easy here and
            // one with 2.19 as hard in hardSelection; studied_at != 0 also drops NULL rows because
            // a NULL comparison is never true in SQL.
            return "is_deleted = 0 AND studied_at != 0 AND easiness >= 2.2";
        }

        @NotNull
        public final String hardSelection() {
            return "is_deleted = 0 AND studied_at != 0 AND easiness < 2.2";
        }

        @NotNull
        public final String difficultSelection() {
            // Matches rows with a score of at most 100 and at least one failure that are not yet
            // due, since due_at must lie after the time captured when the string is built.
            return "is_deleted = 0 AND score <= 100 AND failure_count != 0 AND due_at > " + System.currentTimeMillis();
        }

        /**
         * Synchronized on the Selections object, so two threads cannot both see a null instance
         * and create two repositories; the outer static getInstance additionally locks the class
         * object before delegating here.
         */
        @NotNull
        public final synchronized LocalWordRepository getInstance(@NotNull Context context) {
            if (currentInstance() == null) {
                setInstance(new LocalWordRepository(context));
            }

            LocalWordRepository repository = currentInstance();
            return repository;
        }
    }

    /**
     * Shared by every getInstance caller; the constructor stores only the application context, so
     * this long-lived field does not refer to the context the caller passed in.
     */
    @Nullable
    @SuppressLint("StaticFieldLeak")
    private static LocalWordRepository instance;
    @NotNull
    public static final Selections selections = new Selections();
    @NotNull
    private final Context context;

    @Nullable
    public static final LocalWordRepository currentInstance() {
        return instance;
    }

    /**
     * Replaces the shared instance without taking either lock; passing null makes the next
     * getInstance build a fresh repository.
     */
    public static final void setInstance(@Nullable LocalWordRepository repository) {
        instance = repository;
    }

    @NotNull
    public static final String getActiveSelection() {
        return selections.activeSelection();
    }

    @NotNull
    public static final synchronized LocalWordRepository getInstance(@NotNull Context context) {
        return selections.getInstance(context);
    }

    @NotNull
    public static final String getNewSelection() {
        return selections.newSelection();
    }

    @NotNull
    public static final String getEasySelection() {
        return selections.easySelection();
    }

    @NotNull
    public static final String getHardSelection() {
        return selections.hardSelection();
    }

    /**
     * Keeping the application context rather than the caller's context lets the static instance
     * outlive any screen that first requested it.
     */
    private LocalWordRepository(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
    }

    /**
     * Row values come from the word at wordIndex in the document; a null URI from insert means no
     * row was created, and then no sync broadcast is sent.
     */
    public final boolean insertWord(int wordIndex, @NotNull MarqueeDocument document) {
        ContentValues values = WordValuesFactory.Companion.fromDocument(wordIndex, document);
        Uri uri = this.context.getContentResolver().insert(StudyItem.WordsContract.CONTENT_URI, values);
        if (uri != null) {
            broadcastSync();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each index is inserted separately rather than as one batch, so a failed insert does not stop
     * the remaining ones; the broadcast is sent once after the loop even when every insert failed,
     * and an empty list returns true.
     */
    @Override
    public boolean addWords(@NotNull List<Integer> wordIndexes, @NotNull MarqueeDocument document) {
        boolean allInserted = true;
        Iterator iterator = wordIndexes.iterator();

        while (iterator.hasNext()) {
            int wordIndex = ((Number) iterator.next()).intValue();
            ContentValues values = WordValuesFactory.Companion.fromDocument(wordIndex, document);
            Uri uri = this.context.getContentResolver().insert(StudyItem.WordsContract.CONTENT_URI, values);
            if (uri == null) {
                allInserted = false;
            }
        }

        broadcastSync();
        return allInserted;
    }

    @Override
    public void delete(@NotNull StudyItem word) {
        markDeleted(word.getId());
    }

    public final boolean markDeleted(int wordId) {
        return this.markDeletedByIds(new int[]{wordId});
    }

    /**
     * Soft delete: the row is kept with is_deleted, needs_sync and a fresh changed_at so sync can
     * send the deletion upstream, while the Selections clauses hide it locally. Each id gets its
     * own update and timestamp; for ids {3, 99} where only 3 exists the count is 1, so it returns
     * true and broadcasts, while an empty array returns false with no broadcast.
     */
    public final boolean markDeletedByIds(@NotNull int[] wordIds) {
        int deletedCount = 0;
        for (int id : wordIds) {
            String selection = "_id" + " = ?";
            String[] selectionArgs = new String[] { String.valueOf(id)};
            long now = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("is_deleted", true);
            values.put("needs_sync", true);
            values.put("changed_at", now);

            deletedCount += this.context.getContentResolver().update(
                    StudyItem.WordsContract.CONTENT_URI,
                    values,
                    selection,
                    selectionArgs);
        }

        if (deletedCount > 0) {
            broadcastSync();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the scheduling fields with needs_sync set and changed_at stamped now, matching by _id
     * only, so a soft-deleted row is updated too.
     */
    public final boolean updateWord(@NotNull StudyItem word) {
        long now = System.currentTimeMillis();
        ContentValues values = toContentValues(word, true, now);
        String selection = "_id" + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(word.getId())};
        int updatedCount = this.context.getContentResolver().update(StudyItem.WordsContract.CONTENT_URI, values, selection, selectionArgs);
        if (updatedCount > 0) {
            broadcastSync();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The mapper supplies all values, including any sync flags, and the broadcast is sent only
     * when at least one row matched the id.
     */
    public final boolean updateWordFromDocument(@NotNull StudyItem wordToUpdate, int wordIndex, @NotNull MarqueeDocument document) {
        ContentValues values = WordSyncMapper.INSTANCE.toContentValues(wordToUpdate, wordIndex, document);
        String selection = "_id" + " = ?";
        String selectionId = String.valueOf(wordToUpdate.getId());
        String[] selectionArgs = new String[] { selectionId };
        int updatedCount = this.context.getContentResolver().update(
                StudyItem.WordsContract.CONTENT_URI,
                values,
                selection,
                selectionArgs);
        if (updatedCount > 0) {
            broadcastSync();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int countNew() {
        return this.countWords(selections.newSelection());
    }

    @Override
    public int countDue() {
        return this.countWords(selections.dueSelection());
    }

    @Override
    public int countDifficult() {
        return this.countWords(selections.difficultSelection());
    }

    @Override
    public int countActive() {
        return this.countWords(selections.activeSelection());
    }

    @Override
    public int countEasy() {
        return this.countWords(selections.easySelection());
    }

    /**
     * Uses a clause rebuilt on each call, so the day bounds and the due cut-off follow the clock
     * at the time of counting.
     */
    @Override
    public int countToday() {
        return this.countWords(this.getTodaySelection());
    }

    @Override
    public int countHard() {
        return this.countWords(selections.hardSelection());
    }

    /**
     * Restricted to active rows, so a soft-deleted id yields null just like a missing one; only
     * the first returned row is mapped.
     */
    @Nullable
    public final StudyItem findById(int wordId) {
        StudyItem result = null;
        String selection = selections.activeSelection() + " AND " + "_id" + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(wordId)};
        Cursor cursor = this.context.getContentResolver().query(
                StudyItem.WordsContract.CONTENT_URI,
                WordProjections.projectionAll(),
                selection,
                selectionArgs,
                null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = CursorMapper.toWord(cursor);
            }

            cursor.close();
        }
        return result;
    }

    @Nullable
    @Override
    public StudyItem findMatchingWord(@NotNull BaseWord marqueeWord, boolean includeReading, boolean excludeCurrent) {
        // Missing pinyin or meaning is compared as an empty string, so the query always receives
        // non-null arguments.
        String wordText = marqueeWord.getText();
        String pronunciation = marqueeWord.getDisplayPinyin();
        if (pronunciation == null) {
            pronunciation = "";
        }

        String meaning = marqueeWord.getMeaning();
        if (meaning == null) {
            meaning = "";
        }

        String selection;
        String[] selectionArgs;
        // Three cases: with both flags, text, transliteration and meaning must all equal; with
        // includeReading alone, text and transliteration must equal and meaning must differ; when
        // includeReading is false, excludeCurrent is ignored and meaning is not checked.
        if (includeReading && excludeCurrent) {
            selection = selections.activeSelection() +
                    " AND text = ? AND " + "transliteration" + " = ? AND " + "meaning" + " = ?";
            selectionArgs = new String[]{wordText, pronunciation, meaning};
        } else if (includeReading && !excludeCurrent) {
            selection = selections.activeSelection() +
                    " AND text = ? AND " + "transliteration" + " = ? AND " + "meaning" + " <> ?";
            selectionArgs = new String[]{wordText, pronunciation, meaning};
        } else {
            selection = selections.activeSelection() +
                    " AND text = ? AND " + "transliteration" + " = ?";
            selectionArgs = new String[]{wordText, pronunciation};
        }

        // The LIMIT rides on the sort order string, so the provider returns only the most recently
        // saved match.
        String sortOrder = "saved_at DESC LIMIT 1";

        Cursor cursor = this.context.getContentResolver().query(
                StudyItem.WordsContract.CONTENT_URI,
                WordProjections.projectionAll(),
                selection,
                selectionArgs,
                sortOrder);
        StudyItem matchingWord = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                matchingWord = CursorMapper.toWord(cursor);
            }

            cursor.close();
        }

        return matchingWord;
    }

    @NotNull
    public final List<StudyItem> recentWords() {
        String sortOrder = "saved_at DESC LIMIT 100";

        Cursor cursor = this.context.getContentResolver().query(
                StudyItem.WordsContract.CONTENT_URI,
                WordProjections.projectionAll(),
                selections.dueSelection(),
                null,
                sortOrder);
        List<StudyItem> results = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext() && results.size() < 100) {
                StudyItem word = CursorMapper.toWord(cursor);
                results.add(word);
            }

            cursor.close();
        }
        return results;
    }

    @Nullable
    public final Cursor searchWords(@NotNull String listSelection, @Nullable String searchText, @Nullable String sortOrder) {
        Pair<String, String[]> searchQuery = this.buildSearchQuery(listSelection, searchText);
        Cursor cursor = this.context.getContentResolver().query(
                StudyItem.WordsContract.CONTENT_URI,
                WordProjections.projectionAll(),
                searchQuery.first,
                searchQuery.second,
                sortOrder);
        return cursor;
    }

    /**
     * Builds an IN list with one placeholder per id: for {4, 7} the clause ends "_id IN (?,?)"
     * with arguments "4" and "7", the trailing comma being replaced by the closing parenthesis. An
     * empty array gives "IN ()" with no arguments. Returns null only when the provider gives no
     * cursor; missing or soft-deleted ids are simply absent and row order follows the provider,
     * not the input.
     */
    @Nullable
    public final List<StudyItem> findByIds(@NotNull int[] dbIds) {
        List<StudyItem> result = null;
        StringBuilder whereClause = new StringBuilder();
        String[] selectionArgs = new String[dbIds.length];
        whereClause.append(selections.activeSelection());
        whereClause.append(" AND ");
        whereClause.append("_id");
        whereClause.append(" IN (");
        int i = 0;

        for (int wordId : dbIds) {
            whereClause.append("?,");
            selectionArgs[i] = String.valueOf(wordId);
            i++;
        }

        if (dbIds.length > 0) {
            whereClause.replace(whereClause.length() - 1, whereClause.length(), ")");
        } else {
            whereClause.append(")");
        }
        Cursor searchCursor = this.context.getContentResolver().query(
                StudyItem.WordsContract.CONTENT_URI,
                WordProjections.projectionAll(),
                whereClause.toString(),
                selectionArgs,
                null);
        if (searchCursor != null) {
            result = new ArrayList();

            while (searchCursor.moveToNext()) {
                StudyItem listResults = CursorMapper.toWord(searchCursor);
                result.add(listResults);
            }

            searchCursor.close();
        }
        return result;
    }

    @NotNull
    public final List<StudyItem> findDifficultWords() {
        Cursor cursor = this.context.getContentResolver().query(
                StudyItem.WordsContract.CONTENT_URI,
                WordProjections.projectionAll(),
                selections.difficultSelection(),
                null,
                null);
        List<StudyItem> results = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                StudyItem word = CursorMapper.toWord(cursor);
                results.add(word);
            }

            cursor.close();
        }
        return results;
    }

    @Nullable
    public final Cursor getUnsynced() {
        String selection = "needs_sync = 1";
        return this.context.getContentResolver().query(
                StudyItem.WordsContract.CONTENT_URI,
                WordProjections.projectionUnsynced(),
                selection,
                null,
                null);
    }

    /**
     * The cursor is rewound first so it can be one already read to the end, for example while
     * building the upload. Only rows not changed after syncStartedAt get an update that clears
     * needs_sync; later edits keep the flag for the next sync.
     */
    public final void addMarkSyncedOperations(@NotNull Cursor cursor, @NotNull List<ContentProviderOperation> batch, @NotNull Date syncStartedAt) {
        cursor.moveToPosition(-1);

        while (cursor.moveToNext()) {
            JsonWord jsonWord = CursorMapper.toJsonWord(cursor);
            Date changedAt = jsonWord.getChangedAt();
            boolean changedSinceSync = changedAt != null ? changedAt.after(syncStartedAt) : false;
            if (!changedSinceSync) {
                ContentValues values = new ContentValues();
                values.put("needs_sync", false);
                // Matching on changed_at too means that if the row is edited between reading it
                // and applying the batch, its new changed_at no longer matches and the flag stays
                // set; for example, a row read with changed_at 1000 but edited to 2500 is left
                // flagged.
                String selection = changedAt != null ? "uuid = ? AND changed_at = ?" : "uuid = ?";
                String[] selectionArgs = changedAt != null ? new String[]{jsonWord.getUuid(), String.valueOf(changedAt.getTime())} : new String[]{jsonWord.getUuid()};
                ContentProviderOperation operation = ContentProviderOperation.newUpdate(StudyItem.WordsContract.CONTENT_URI)
                        .withValues(values)
                        .withSelection(selection, selectionArgs).build();
                batch.add(operation);
            }
        }
    }

    /**
     * Each array element is parsed into a JsonWord; a parse failure returns false at once, but
     * operations already appended for earlier elements remain in the batch for the caller to keep
     * or drop. An empty node adds nothing and returns true.
     */
    public final boolean addRemoteWordOperations(@NotNull JsonNode wordsNode, @NotNull List<ContentProviderOperation> batch) {
        Iterator wordsIterator = wordsNode.iterator();

        while (wordsIterator.hasNext()) {
            JsonNode jsonNode = (JsonNode)wordsIterator.next();
            ObjectReader reader = JsonSupport.getReader();

            Object jsonWord;
            try {
                Object responseNode = reader.treeToValue(jsonNode, JsonWord.class);
                jsonWord = (JsonWord)responseNode;
            } catch (JsonProcessingException e) {
                return false;
            }
            JsonWord remoteWord = (JsonWord)jsonWord;
            // A remote deletion removes the local row outright rather than soft-deleting it.
            if (remoteWord.isDeleted()) {
                batch.add(this.buildDeleteOperation(remoteWord.getUuid()));
            } else {
                batch.add(this.buildSaveOperation(remoteWord));
            }
        }
        return true;
    }

    /**
     * The clause is passed without arguments, so it must be self-contained; a missing or empty
     * cursor yields 0, and the finally block closes the cursor even on the early return.
     */
    private final int countWords(String whereClause) {
        String[] projection = new String[]{"COUNT(*)"};
        String[] selectionArgs = null;
        Cursor cursor = this.context.getContentResolver().query(
                StudyItem.WordsContract.CONTENT_URI,
                projection,
                whereClause,
                selectionArgs, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Day bounds come from the device's default zone and are converted from epoch seconds to
     * milliseconds to compare with studied_at; for a day starting at 86,400 s the lower bound is
     * 86,400,000. Taking the next day's start rather than adding 24 hours keeps the bounds right
     * on days of 23 or 25 hours, and due_at > now keeps only rows studied today that are not yet
     * due again.
     */
    private final String getTodaySelection() {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        long startOfDaySeconds = today.atStartOfDay(zone).toEpochSecond();
        long endOfDaySeconds = today.plusDays(1).atStartOfDay(zone).toEpochSecond();
        long MILLISECONDS_PER_SECOND = 1000;
        return selections.activeSelection()
                + " AND studied_at >= " + startOfDaySeconds * MILLISECONDS_PER_SECOND
                + " AND studied_at < " + endOfDaySeconds * MILLISECONDS_PER_SECOND
                + " AND due_at > " + System.currentTimeMillis();
    }


    /**
     * Local broadcasts reach only receivers registered with LocalBroadcastManager in this process
     * under the NeedSync action.
     */
    private final void broadcastSync() {
        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(this.context);
        localBroadcastManager.sendBroadcast(new Intent("NeedSync"));
    }

    /**
     * Counts any row with the uuid, soft-deleted ones included, so a remote word whose local copy
     * was soft-deleted becomes an update rather than an insert.
     */
    private final boolean existsByUuid(String uuid) {
        String[] projection = new String[]{"_id"};
        String selection = "uuid = ?";
        String[] selectionArgs = new String[]{uuid};

        Cursor cursor = this.context.getContentResolver().query(
                StudyItem.WordsContract.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null);
        boolean exists = false;
        if (cursor != null) {
            exists = cursor.getCount() > 0;

            cursor.close();
        }

        return exists;
    }

    /**
     * Removes every row carrying the uuid, not a single row.
     */
    private final ContentProviderOperation buildDeleteOperation(String uuid) {
        String selection = "uuid = ?";
        ContentProviderOperation operation = ContentProviderOperation.newDelete(StudyItem.WordsContract.CONTENT_URI)
                .withSelection(selection, new String[]{uuid}).build();
        return operation;
    }

    /**
     * Existence is checked when the operation is built, not when the batch runs, so two entries in
     * one payload with the same uuid that is not yet stored both become inserts.
     */
    private final ContentProviderOperation buildSaveOperation(JsonWord remoteWord) {
        ContentProviderOperation operation;
        if (this.existsByUuid(remoteWord.getUuid())) {
            // Update
            String selection = "uuid = ?";
            operation = ContentProviderOperation.newUpdate(StudyItem.WordsContract.CONTENT_URI).
                    withValues(WordValuesFactory.Companion.fromJsonWord(remoteWord))
                    .withSelection(selection, new String[]{remoteWord.getUuid()}).build();
        } else {
            // Insert
            operation = ContentProviderOperation.newInsert(StudyItem.WordsContract.CONTENT_URI)
                    .withValues(WordValuesFactory.Companion.fromJsonWord(remoteWord)).build();
        }
        return operation;
    }

    // region Local mappers

    private final ContentValues toContentValues(StudyItem word, boolean needsSync, long changedAt) {
        // Only scheduling and sync columns are written, so text, transliteration and meaning keep
        // their stored values.
        ContentValues values = new ContentValues();
        values.put("due_at", word.getDueTime());
        values.put("success_count", word.getReviewCount());
        values.put("failure_count", word.getCorrectCount());
        values.put("easiness", word.getEaseFactor());
        values.put("score", word.getInterval());
        values.put("needs_sync", needsSync);
        values.put("studied_at", word.getLastStudied());
        values.put("changed_at", changedAt);
        return values;
    }

    /**
     * Without search text the selection is listSelection unchanged and the argument array stays
     * null.
     */
    private final Pair<String, String[]> buildSearchQuery(String listSelection, String searchText) {
        StringBuilder searchSelection = new StringBuilder();
        searchSelection.append(listSelection);
        String[] searchArgs = null;
        if (searchText != null && !searchText.isEmpty()) {
            List words = new Regex("\\s+").split(searchText, 0);
            Iterable iterator;
            // Drop trailing empty entries left by the split
            trimmed: {
                if (!words.isEmpty()) {
                    // Scans backwards for the last non-empty word; after previous() returns it,
                    // nextIndex() is its position, so adding one gives how many words to keep. For
                    // "ni hao " the split gives ["ni", "hao", ""], the scan stops at "hao" with
                    // nextIndex() 1, and two words are kept; if every entry is empty, none are.
                    ListIterator iterator1 = words.listIterator(words.size());

                    while (iterator1.hasPrevious()) {
                        String lastElement = (String) iterator1.previous();
                        if (lastElement.length() != 0) {
                            iterator = CollectionsKt.take(words, iterator1.nextIndex() + 1);
                            break trimmed;
                        }
                    }
                }

                iterator = CollectionsKt.emptyList();
            }
            String[] words1 = (String[]) ((Collection) iterator).toArray(new String[0]);
            // Each appended clause holds one placeholder per searchable column, so every word
            // needs its pattern repeated columnCount times.
            int columnCount = SearchColumns.count(StudyItem.WordsContract.INSTANCE);

            // Calculate number of expected ? in search clause
            List searchArgsList = new ArrayList(words1.length * columnCount);

            for (String word : words1) {
                searchSelection.append(" AND ");
                searchSelection.append(SearchColumns.clause(StudyItem.WordsContract.INSTANCE));
                searchArgsList.add("%" + word + "%");
            }

            // Add the search args for each search column
            searchArgs = new String[searchArgsList.size() * columnCount];
            int index = 0;

            // Arguments are grouped by word in the order the clauses were appended: with two words
            // and three columns this yields "%ni%" three times, then "%hao%" three times.
            for (int i = 0; i < searchArgsList.size(); ++i) {
                for (int j = 0; j < columnCount; ++j) {
                    searchArgs[index] = (String) searchArgsList.get(i);
                    ++index;
                }
            }
        }
        return new Pair(searchSelection.toString(), searchArgs);
    }

}
