/*
 * Records which lessons the user has read, in a content provider table keyed by identifier, with
 * soft deletion and a needs_sync flag for upload. An in-memory set of non-deleted identifiers
 * answers isRead without a query. The set is filled at construction and by reloadReadIds, and
 * markRead and markUnread update it after successful writes. Loading first moves identifiers from
 * a legacy SharedPreferences string set into the table. Outgoing changes go through getUnsynced
 * and markSynced, incoming ones through applyRemoteReads. Both append ContentProviderOperations to
 * the caller's list.
 */
package app.storage;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.JsonSupport;
import app.study.ReadDocumentsContract;

import org.pridara.duchinese.models.json.JsonReadDocument;
import org.pridara.yomuyomu.R;

public class ReadStore {
    private Context context;

    private static ReadStore instance;

    /**
     * Identifiers whose rows have is_deleted = 0. reloadReadIds replaces the whole set, and
     * markRead and markUnread change it only after their writes succeed.
     */
    private Set<String> readIds;

    public static synchronized ReadStore getInstance(final Context context) {
        if (instance == null) {
            instance = new ReadStore(context);
        }

        return instance;
    }

    /**
     * Loading here means the first getInstance call runs the migration and a provider query on the
     * calling thread.
     */
    private ReadStore(final Context context) {
        this.context = context.getApplicationContext();
        reloadReadIds();
    }

    /**
     * Copies each legacy identifier into the table as a read stamped now and flagged for sync. It
     * then removes the preference key so later loads find nothing to copy. No NeedSync broadcast
     * is sent for these rows.
     */
    private void migrateLegacyPrefs() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String key = context.getString(R.string.pref_key_read_lessons);

        final Set<String> readLessons = prefs.getStringSet(key, null);
        if (readLessons != null) {
            for (final String id : readLessons) {
                upsert(id);
            }

            final SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * The migration runs before the query so migrated identifiers are part of the returned set.
     */
    private Set<String> loadReadIds() {
        final Set<String> ids = new HashSet<>();

        migrateLegacyPrefs();

        final String[] projections = {
                "identifier",
        };
        final String where = "is_deleted = 0";

        final Cursor cursor = context.getContentResolver().query(ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI,
                projections, where, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                final String id = cursor.getString(0);
                ids.add(id);
            }

            cursor.close();
        }

        return ids;
    }

    private ContentValues buildValues(final String identifier,
                                      final boolean needsSync,
                                      final boolean isDeleted,
                                      final long readAt,
                                      final long changedAt) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("identifier", identifier);
        contentValues.put("read_at", readAt);
        contentValues.put("is_deleted", isDeleted);
        contentValues.put("needs_sync", needsSync);
        contentValues.put("changed_at", changedAt);

        return contentValues;
    }

    /**
     * Hard-deletes the row when the server reports the read as removed, leaving no soft-deleted
     * row behind.
     */
    private ContentProviderOperation buildDeleteOperation(final String identifier) {
        final String where = "identifier = ?";
        final String[] whereArgs = {
                identifier
        };

        return ContentProviderOperation.newDelete(ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI)
                .withSelection(where, whereArgs)
                .build();
    }

    /**
     * Server reads are stored with needs_sync false and is_deleted false, keeping the server's
     * read_at and changed_at. Update versus insert is decided by querying now, before the batch is
     * applied.
     */
    private ContentProviderOperation buildSyncOperation(final JsonReadDocument document) {
        final ContentValues values = buildValues(document.getDocumentId(),
                false,
                false,
                document.getReadAt().getTime(),
                document.getChangedAt().getTime());

        if (exists(document.getDocumentId())) {
            final String where = "identifier = ?";
            final String[] whereArgs = {
                    document.getDocumentId()
            };

            return ContentProviderOperation.newUpdate(ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI)
                    .withValues(values)
                    .withSelection(where, whereArgs)
                    .build();
        } else {
            return ContentProviderOperation.newInsert(ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI)
                    .withValues(values)
                    .build();
        }
    }

    /**
     * True for any row with the identifier, soft-deleted or not. A null cursor counts as absent.
     */
    private boolean exists(final String identifier) {
        final String[] projection = { BaseColumns._ID };

        final String where = "identifier = ?";
        final String[] whereArgs = {
                identifier
        };

        final Cursor cursor = context.getContentResolver().query(ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI, projection, where, whereArgs, null);

        boolean exists = false;
        if (cursor != null) {
            exists = cursor.getCount() > 0;
            cursor.close();
        }

        return exists;
    }

    /**
     * Reads by index in getUnsynced order: identifier, is_deleted, read_at, changed_at. A cursor
     * with another projection yields wrong fields.
     */
    public static JsonReadDocument readDocument(final Cursor cursor) {
        return new JsonReadDocument(cursor.getString(0),
                cursor.getInt(1) != 0,
                new Date(cursor.getLong(2)),
                new Date(cursor.getLong(3)));
    }

    /**
     * Marks a lesson read with read_at and changed_at set to now, needs_sync true and is_deleted
     * false. This revives a row that markUnread soft-deleted.
     */
    private boolean upsert(final String lessonId) {
        final long readAt = System.currentTimeMillis();
        final ContentValues values = buildValues(lessonId, true, false, readAt, readAt);

        if (exists(lessonId)) {
            final String where = "identifier = ?";
            final String[] whereArgs = {
                    lessonId
            };
            return context.getContentResolver().update(ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI,
                    values, where, whereArgs) > 0;
        } else {
            return context.getContentResolver().insert(ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI,
                    values) != null;
        }
    }

    private void notifySync() {
        final androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context);
        final Intent intent = new Intent("NeedSync");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Pending changes, including soft-deleted rows that report a lesson as unread. The columns
     * match readDocument, and the caller must close the cursor, which may be null.
     */
    public Cursor getUnsynced() {
        final String[] projections = {
                "identifier",
                "is_deleted",
                "read_at",
                "changed_at",
        };

        final String where = "needs_sync = 1";

        return context.getContentResolver().query(ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI,
                projections, where, null, null);
    }

    /**
     * Rows changed after latestChange are skipped. The changed_at match in the selection leaves a
     * row flagged if it was modified after the cursor was read. Example: a row changed at 2000
     * with latestChange 1800 stays pending until the next sync.
     */
    public void markSynced(final Cursor cursor,
                           final List<ContentProviderOperation> operations,
                           final Date latestChange) {
        // Rewinds so the whole result is walked whatever the cursor's prior position.
        cursor.moveToPosition(-1);

        while (cursor.moveToNext()) {
            final JsonReadDocument document = readDocument(cursor);

            if (document.getChangedAt().after(latestChange)) {
                continue;
            }

            final ContentValues values = new ContentValues();
            values.put("needs_sync", false);

            final String where = "identifier = ? AND changed_at = ?";
            final String[] whereArgs = {
                    document.getDocumentId(),
                    String.valueOf(document.getChangedAt().getTime())
            };

            final ContentProviderOperation operation = ContentProviderOperation.newUpdate(ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI)
                    .withValues(values)
                    .withSelection(where, whereArgs)
                    .build();
            operations.add(operation);
        }
    }

    /**
     * Queries the table rather than the cached set so the result is ordered, most recent read
     * first.
     */
    public List<String> getReadLessonIds() {
        final String[] projections = {
                "identifier",
        };
        final String where = "is_deleted = 0";
        final String sort = "read_at DESC";

        final Cursor cursor = context.getContentResolver().query(ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI,
                projections, where, null, sort);

        final List<String> lessonIds = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final String id = cursor.getString(0);
                lessonIds.add(id);
            }

            cursor.close();
        }

        return lessonIds;
    }

    /**
     * Uses the cached set only, so rows written by applyRemoteReads are not seen until
     * reloadReadIds runs.
     */
    public boolean isRead(final String lessonId) {
        return readIds.contains(lessonId);
    }

    /**
     * The cache and broadcast change only on a successful write, so a failed write leaves isRead
     * unchanged.
     */
    public void markRead(final String lessonId) {
        if (upsert(lessonId)) {
            readIds.add(lessonId);
            notifySync();
        }
    }

    /**
     * Soft-deletes the row so the unread state can be synced, keeping read_at. With no row there
     * is nothing to sync, so only the cache is cleared and no broadcast is sent.
     */
    public void markUnread(final String lessonId) {
        if (exists(lessonId)) {
            final long changedAt = System.currentTimeMillis();
            final ContentValues values = new ContentValues();
            values.put("is_deleted", true);
            values.put("needs_sync", true);
            values.put("changed_at", changedAt);

            final String where = "identifier = ?";
            final String[] whereArgs = { lessonId };

            if (context.getContentResolver().update(ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI,
                    values, where, whereArgs) > 0) {
                readIds.remove(lessonId);
                notifySync();
            }
        } else {
            readIds.remove(lessonId);
        }
    }

    public void reloadReadIds() {
        this.readIds = loadReadIds();
    }

    /**
     * Each element becomes a JsonReadDocument. The first parse failure returns false with earlier
     * operations already appended. The table changes only when the caller applies the list, and
     * the cached set is not touched here.
     */
    public boolean applyRemoteReads(final JsonNode readJson, final List<ContentProviderOperation> operations) {
        for (final JsonNode snapshotNode : readJson) {
            final ObjectReader reader = JsonSupport.getReader();

            final JsonReadDocument document;
            try {
                document = reader.treeToValue(snapshotNode, JsonReadDocument.class);
            } catch (final JsonProcessingException ex) {
                return false;
            }

            if (document.isDeleted()) {
                operations.add(buildDeleteOperation(document.getDocumentId()));
            } else {
                operations.add(buildSyncOperation(document));
            }
        }

        return true;
    }
}
