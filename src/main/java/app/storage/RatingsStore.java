/*
 * Keeps course and lesson ratings in a content provider table keyed by document type and
 * identifier, and tracks which rows still have to go to the server. Local edits come in through
 * setCourseRating or setLessonRating. These write the row with needs_sync set and, on success,
 * broadcast NeedSync. A sync pass reads pending rows with getUnsynced, then markSynced queues
 * updates that clear the flag. applyRemoteRatings queues inserts, updates or deletes from a server
 * JSON array. Both only append ContentProviderOperations to the caller's list, which the caller
 * applies as a batch.
 */
package app.storage;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;

import java.util.Date;
import java.util.List;

import app.core.JsonSupport;
import app.study.RatingsContract;

import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonFavorite;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.models.json.JsonRating;

public class RatingsStore {
    private final Context context;
    /**
     * Process-wide single instance, created lazily under the class lock in getInstance.
     */
    private static RatingsStore instance;

    public static synchronized RatingsStore getInstance(final Context context) {
        if (instance == null) {
            instance = new RatingsStore(context);
        }

        return instance;
    }

    private RatingsStore(final Context context) {
        // Holding the application context, not the caller's, keeps the singleton from retaining an
        // Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The column order here is what readRating relies on when it reads by index 0 to 5, so
     * reordering or adding a column needs the same change there.
     */
    private String[] getProjection() {
        return new String[] {
                "identifier",
                "type",
                "rated_at",
                "rating",
                "is_deleted",
                "changed_at",
        };
    }

    /**
     * True for any row with this type and identifier, including soft-deleted ones. A null cursor
     * counts as absent. Only _ID is fetched because only the row count matters.
     */
    private boolean existsRating(final JsonFavorite.DocumentType documentType, final String identifier) {
        final String[] projection = { BaseColumns._ID };

        final String where = "type = ? AND identifier = ?";
        final String[] whereArgs = {
                documentType.getString(),
                identifier
        };

        final Cursor cursor = context.getContentResolver().query(RatingsContract.RatingsColumns.CONTENT_URI, projection, where, whereArgs, null);

        boolean exists = false;
        if (cursor != null) {
            exists = cursor.getCount() > 0;
            cursor.close();
        }

        return exists;
    }

    private ContentValues buildValues(final JsonFavorite.DocumentType documentType,
                                      final String identifier,
                                      final long ratedAt,
                                      final int rating,
                                      final boolean needsSync,
                                      final long changedAt,
                                      final boolean deleted) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("type", documentType.getString());
        contentValues.put("identifier", identifier);
        contentValues.put("rated_at", ratedAt);
        contentValues.put("rating", rating);
        contentValues.put("changed_at", changedAt);
        contentValues.put("is_deleted", deleted);
        contentValues.put("needs_sync", needsSync);

        return contentValues;
    }

    /**
     * Rows built from server data get needs_sync false so they are not uploaded again. getRatedAt
     * and getChangedAt must be non-null here, since getTime is called on them.
     */
    private ContentValues buildRatingValues(final JsonRating rating) {
        return buildValues(rating.getDocumentType(),
                rating.getDocumentId(),
                rating.getRatedAt().getTime(),
                rating.getRating(),
                false,
                rating.getChangedAt().getTime(),
                rating.isDeleted());
    }

    /**
     * Pending rows in getProjection order, ready for readRating. The cursor may be null, and the
     * caller owns it and must close it.
     */
    public Cursor getUnsynced() {
        final String[] projections = getProjection();

        final String where = "needs_sync = 1";

        return context.getContentResolver().query(RatingsContract.RatingsColumns.CONTENT_URI,
                projections, where, null, null);
    }

    /**
     * Appends one update per pending row to clear needs_sync, and skips rows whose changed_at is
     * later than latestChange. The selection also matches changed_at exactly, so a row re-rated
     * after the cursor was read keeps its flag for the next sync. Example: with latestChange 1000,
     * a row at 900 yields an update WHERE changed_at = '900', while a row at 1500 stays pending.
     */
    public void markSynced(final Cursor cursor,
                           final List<ContentProviderOperation> operations,
                           final Date latestChange) {
        // Rewinds so every row is visited even if the caller already iterated the cursor.
        cursor.moveToPosition(-1);

        while (cursor.moveToNext()) {
            final JsonRating rating = readRating(cursor);

            if (rating.getChangedAt().after(latestChange)) {
                continue;
            }

            final ContentValues values = new ContentValues();
            values.put("needs_sync", false);

            final String where = "type = ? AND identifier = ? AND changed_at = ?";

            final String docType = rating.getDocumentType().getString();
            final String[] whereArgs = {
                    docType,
                    rating.getDocumentId(),
                    String.valueOf(rating.getChangedAt().getTime())
            };

            final ContentProviderOperation operation = ContentProviderOperation.newUpdate(RatingsContract.RatingsColumns.CONTENT_URI)
                    .withValues(values)
                    .withSelection(where, whereArgs)
                    .build();
            operations.add(operation);
        }
    }

    /**
     * Removes the row outright rather than flagging it; used when the server reports the rating as
     * deleted.
     */
    private ContentProviderOperation buildDeleteOperation(final JsonFavorite.DocumentType documentType, final String identifier) {
        final String where = "type = ? AND identifier = ?";

        final String docType = documentType.getString();
        final String[] whereArgs = {
                docType,
                identifier
        };

        return ContentProviderOperation.newDelete(RatingsContract.RatingsColumns.CONTENT_URI)
                .withSelection(where, whereArgs)
                .build();
    }

    /**
     * Update versus insert is decided by querying the table now, not when the batch is applied, so
     * rows added by earlier unapplied operations in the same list are not seen.
     */
    private ContentProviderOperation buildSyncOperation(final JsonRating rating) {
        final JsonFavorite.DocumentType documentType = rating.getDocumentType();
        final String identifier = rating.getDocumentId();

        if (existsRating(documentType, identifier)) {
            final String where = "type = ? AND identifier = ?";
            final String docType = documentType.getString();
            final String[] whereArgs = {
                    docType,
                    identifier
            };

            return ContentProviderOperation.newUpdate(RatingsContract.RatingsColumns.CONTENT_URI)
                    .withValues(buildRatingValues(rating))
                    .withSelection(where, whereArgs)
                    .build();
        } else {
            return ContentProviderOperation.newInsert(RatingsContract.RatingsColumns.CONTENT_URI)
                    .withValues(buildRatingValues(rating))
                    .build();
        }
    }

    /**
     * Expects the getProjection columns in order. rated_at and changed_at become null when their
     * column is null, and any nonzero is_deleted counts as deleted.
     */
    public static JsonRating readRating(final Cursor cursor) {
        return new JsonRating(cursor.getString(0),
                cursor.getString(1),
                !cursor.isNull(2) ? new Date(cursor.getLong(2)) : null,
                cursor.getInt(3),
                cursor.getInt(4) != 0,
                !cursor.isNull(5) ? new Date(cursor.getLong(5)) : null);
    }

    /**
     * Returns the rating of a row that is not soft-deleted. Returns -1 when no such row exists,
     * when the row is deleted, or when the query yields no cursor.
     */
    private int getRatingValue(final String documentType, final String identifier) {
        final String[] projections = { "rating" };
        final String where = "type = ? AND identifier = ? AND is_deleted = 0";
        final String[] whereArgs = { documentType, identifier };

        final Cursor cursor = context.getContentResolver()
                .query(RatingsContract.RatingsColumns.CONTENT_URI, projections, where, whereArgs, null);

        int rating = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rating = cursor.getInt(0);
            }

            cursor.close();
        }

        return rating;
    }

    public int getCourseRating(final JsonCourse course) {
        return getRatingValue("course", course.getIdentifier());
    }

    public int getLessonRating(final JsonLesson lesson) {
        return getRatingValue("lesson", lesson.getIdentifier());
    }

    /**
     * Writes a local rating with rated_at and changed_at both set to now, needs_sync true and
     * is_deleted false, so rating a deleted document revives its row. Succeeds when the update
     * touched at least one row or the insert returned a URI.
     */
    private boolean upsertRating(final JsonFavorite.DocumentType docType,
                                 final String documentId,
                                 final int rating) {
        final long ratedAt = System.currentTimeMillis();
        final ContentValues values = buildValues(docType, documentId, ratedAt, rating, true, ratedAt, false);

        if (existsRating(docType, documentId)) {
            final String where = "type = ? AND identifier = ?";
            final String[] whereArgs = {
                    docType.getString(),
                    documentId
            };
            return context.getContentResolver().update(RatingsContract.RatingsColumns.CONTENT_URI,
                    values, where, whereArgs) > 0;
        } else {
            return context.getContentResolver().insert(RatingsContract.RatingsColumns.CONTENT_URI,
                    values) != null;
        }
    }

    /**
     * Local, in-process broadcast for whatever listens for NeedSync.
     */
    private void notifySync() {
        final androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context);
        final Intent intent = new Intent("NeedSync");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Only a successful write broadcasts, so a failed save leaves nothing for a sync to pick up.
     */
    private boolean saveRating(final JsonFavorite.DocumentType docType,
                               final String documentId,
                               final int rating) {
        final boolean success = upsertRating(docType, documentId, rating);
        if (success) {
            notifySync();
        }

        return success;
    }

    public boolean setCourseRating(final JsonCourse course, final int rating) {
        return saveRating(JsonFavorite.DocumentType.COURSE, course.getIdentifier(), rating);
    }

    public boolean setLessonRating(final JsonLesson lesson, final int rating) {
        return saveRating(JsonFavorite.DocumentType.LESSON, lesson.getIdentifier(), rating);
    }

    /**
     * Each array element becomes a JsonRating, which yields a delete if it is marked deleted and
     * an insert or update otherwise. The first element that fails to parse returns false, and
     * operations for earlier elements stay in the list. Nothing is written until the caller
     * applies the list.
     */
    public boolean applyRemoteRatings(final JsonNode ratingsJson, final List<ContentProviderOperation> operations) {
        for (final JsonNode snapshotNode : ratingsJson) {
            final ObjectReader reader = JsonSupport.getReader();

            final JsonRating rating;
            try {
                rating = reader.treeToValue(snapshotNode, JsonRating.class);
            } catch (final JsonProcessingException ex) {
                return false;
            }

            if (rating.isDeleted()) {
                operations.add(buildDeleteOperation(rating.getDocumentType(), rating.getDocumentId()));
            } else {
                operations.add(buildSyncOperation(rating));
            }
        }

        return true;
    }
}
