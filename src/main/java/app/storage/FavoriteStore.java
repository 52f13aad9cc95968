/*
 * Keeps favorites and downloads of lessons and courses in one content-provider table, where each
 * row is keyed by type, identifier and an is_download flag, so one item can have both a favorite
 * row and a download row. Two in-memory sets mirror the non-deleted rows of each kind; they are
 * filled at construction and by reload, and each successful write updates them to match. Favorite
 * changes set needs_sync and broadcast "NeedSync"; queryNeedsSync, collectSyncedUpdates and
 * applyRemoteFavorites then send local changes and merge remote ones. Download changes are batched
 * with lesson and course table operations before any media is fetched or deleted.
 */
package app.storage;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import androidx.core.util.Pair;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.JsonSupport;
import app.core.OfflineMediaStore;

import app.study.FavoritesContract;
import app.study.Identifiable;
import app.study.LessonsContract;

import app.util.TableJoins;

import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonFavorite;
import org.pridara.duchinese.models.json.JsonFavoriteCourse;
import org.pridara.duchinese.models.json.JsonFavoriteLesson;
import org.pridara.duchinese.models.json.JsonLesson;

public class FavoriteStore {
    /**
     * Number of columns getProjection puts at the front of the joined cursors (5), used as the
     * offset where lesson columns start.
     */
    private static final int PROJECTION_LENGTH = getProjection().length;

    private final Context context;
    private final FavoritesStore lessonStore;
    private final CourseTable courseStore;
    private final OfflineMediaStore progressTracker;

    /**
     * Cache of (type, identifier) pairs for favorite rows with is_deleted = 0; membership checks
     * read this instead of querying.
     */
    private Set<Pair<JsonFavorite.DocumentType, String>> favorites;
    /**
     * Cache of (type, identifier) pairs for download rows with is_deleted = 0.
     */
    private Set<Pair<JsonFavorite.DocumentType, String>> downloads;

    private static FavoriteStore INSTANCE;

    /**
     * Sent only after a local favorite change is stored, so listeners can push rows that now have
     * needs_sync set.
     */
    private void notifySyncNeeded() {
        Intent intent = new Intent("NeedSync");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    private void reloadDownloads() {
        this.downloads = loadDownloads(this.context);
    }

    private void reloadFavorites() {
        this.favorites = loadFavorites(this.context);
    }

    /**
     * Soft delete: the row stays with is_deleted and needs_sync set so the removal can still be
     * synced. When no favorite row exists it returns true without writing, so the caller treats an
     * absent favorite as removed; null input returns false.
     */
    private boolean markDeleted(JsonFavorite.DocumentType type, String identifier) {
        boolean changed = false;

        if (type == null || identifier == null) {
            return changed;
        }

        // No stored favorite row, so there is nothing left to delete
        if (!existsRow(type, identifier, false)) {
            return true;
        }

        ContentValues cv = new ContentValues();
        cv.put("is_deleted", true);
        cv.put("needs_sync", true);
        cv.put("changed_at", System.currentTimeMillis());

        String where = "type = ? AND identifier = ? AND is_download = 0";
        String[] whereArgs = new String[]{type.getString(), identifier};
        changed = context.getContentResolver().update(FavoritesContract.FavoritesColumns.contentUri, cv, where, whereArgs) > 0;

        return changed;
    }

    /**
     * Drops the pair from the cache and broadcasts only when markDeleted reports success.
     */
    private boolean removeFavorite(JsonFavorite.DocumentType type, String identifier) {
        boolean removed = markDeleted(type, identifier);

        if (removed) {
            favorites.remove(new Pair<>(type, identifier));
            notifySyncNeeded();
        }

        return removed;
    }

    private boolean addFavorite(JsonFavorite.DocumentType type, String identifier) {
        boolean added = addFavoriteLocal(type, identifier);

        if (added) {
            notifySyncNeeded();
        }

        return added;
    }

    /**
     * Updates the cache only after the row write succeeds, so the set never holds a pair with no
     * stored row.
     */
    private boolean addFavoriteLocal(JsonFavorite.DocumentType type, String identifier) {
        if (upsertFavorite(type, identifier)) {
            favorites.add(new Pair<>(type, identifier));
            return true;
        }
        return false;
    }

    /**
     * Update-or-insert of the favorite row with needs_sync set and both timestamps equal to now.
     * The update also clears is_deleted, which revives a soft-deleted row instead of adding a
     * second one.
     */
    private boolean upsertFavorite(JsonFavorite.DocumentType type, String identifier) {
        long now = System.currentTimeMillis();
        boolean upserted = false;
        ContentValues values = buildValues(type, identifier, true, now, now, false);

        if (existsRow(type, identifier, false)) {
            values.put("is_deleted", false);
            String where = "type = ? AND identifier = ? AND is_download = 0";
            String[] whereArgs = new String[]{type.getString(), identifier};
            upserted = context.getContentResolver().update(FavoritesContract.FavoritesColumns.contentUri, values, where, whereArgs) > 0;
        } else {
            upserted = context.getContentResolver().insert(FavoritesContract.FavoritesColumns.contentUri, values) != null;
        }

        return upserted;
    }

    /**
     * Counts rows matching the full key; a null cursor is treated as no row.
     */
    private boolean existsRow(JsonFavorite.DocumentType type, String identifier, boolean download) {
        String[] projection = new String[]{"_id"};
        String where = "type = ? AND identifier = ? AND is_download = ?";
        String[] whereArgs = new String[]{type.getString(), identifier, download ? "1" : "0"};

        boolean exists = false;
        Cursor c = context.getContentResolver().query(FavoritesContract.FavoritesColumns.contentUri, projection, where, whereArgs, null);

        if (c != null) {
            exists = c.getCount() > 0;
            c.close();
        }

        return exists;
    }

    private ContentValues buildValues(JsonFavorite.DocumentType type, String identifier, boolean needsSync, long changedAt, long favoritedAt, boolean download) {
        ContentValues values = new ContentValues();
        values.put("type", type.getString());
        values.put("identifier", identifier);
        values.put("needs_sync", needsSync);
        values.put("changed_at", changedAt);
        values.put("favorited_at", favoritedAt);
        values.put("is_download", download);
        return values;
    }

    private ContentProviderOperation buildDeleteOp(JsonFavorite.DocumentType type, String identifier) {
        return buildDeleteOp(type, identifier, false);
    }

    /**
     * Hard delete, unlike markDeleted, so no trace of the row remains for syncing.
     */
    private ContentProviderOperation buildDeleteOp(JsonFavorite.DocumentType type, String identifier, boolean download) {
        String where = "type = ? AND identifier = ? AND is_download = ?";
        String[] args = new String[]{type.getString(), identifier, download ? "1" : "0"};

        return ContentProviderOperation
                .newDelete(FavoritesContract.FavoritesColumns.contentUri)
                .withSelection(where, args)
                .build();
    }

    /**
     * Download rows are built with needs_sync false because queryNeedsSync only selects
     * is_download = 0. Whether to update or insert is decided when the operation is built, not
     * when the batch runs.
     */
    private ContentProviderOperation buildUpsertOp(JsonFavorite.DocumentType type, String identifier) {
        long now = System.currentTimeMillis();
        ContentValues values = buildValues(type, identifier, false, now, now, true);

        ContentProviderOperation.Builder builder;
        if (existsRow(type, identifier, true)) {
            values.put("is_deleted", false);
            String where = "type = ? AND identifier = ? AND is_download = 1";
            String[] whereArgs = new String[]{type.getString(), identifier};
            builder = ContentProviderOperation.newUpdate(FavoritesContract.FavoritesColumns.contentUri).withSelection(where, whereArgs);
        } else {
            builder = ContentProviderOperation.newInsert(FavoritesContract.FavoritesColumns.contentUri);
        }

        return builder.withValues(values).build();
    }

    /**
     * Stores a favorite received from the server with its own timestamps and needs_sync false, so
     * merged remote state is not sent back as a local change.
     */
    private ContentProviderOperation buildSaveOp(JsonFavorite favorite) {
        String where = "type = ? AND identifier = ? AND is_download = 0";
        String[] whereArgs = new String[]{favorite.getDocumentType().getString(), favorite.getDocumentId()};

        if (existsRow(favorite.getDocumentType(), favorite.getDocumentId(), false)) {
            ContentValues values = buildValues(favorite.getDocumentType(), favorite.getDocumentId(), false, favorite.getChangedAt().getTime(), favorite.getFavoritedAt().getTime(), false);
            values.put("is_deleted", false);
            return ContentProviderOperation.newUpdate(FavoritesContract.FavoritesColumns.contentUri).withValues(values).withSelection(where, whereArgs).build();
        }

        return ContentProviderOperation.newInsert(FavoritesContract.FavoritesColumns.contentUri).withValues(buildValues(favorite.getDocumentType(), favorite.getDocumentId(), false, favorite.getChangedAt().getTime(), favorite.getFavoritedAt().getTime(), false)).build();
    }

    /**
     * Order matters: favoriteFromCursor reads these columns by index 0 to 4, and the joined
     * queries place lesson and course columns after them.
     */
    private static String[] getProjection() {
        return new String[]{"saves.type",
                "saves.identifier",
                "saves.is_deleted",
                "saves.favorited_at",
                "saves.changed_at"};
    }

    private static Set<Pair<JsonFavorite.DocumentType, String>> loadFavorites(Context context) {
        String[] projection = new String[]{"type", "identifier"};
        String where = "is_deleted = 0 AND is_download = 0";
        Cursor cursor = context.getContentResolver().query(FavoritesContract.FavoritesColumns.contentUri, projection, where, null, null);

        Set<Pair<JsonFavorite.DocumentType, String>> favorites = new HashSet<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                favorites.add(new Pair<>(JsonFavorite.DocumentType.fromString(cursor.getString(0)), cursor.getString(1)));
            }

            cursor.close();
        }

        return favorites;
    }

    private static Set<Pair<JsonFavorite.DocumentType, String>> loadDownloads(Context context) {
        String[] projection = new String[]{"type", "identifier"};
        String where = "is_deleted = 0 AND is_download = 1";
        Cursor cursor = context.getContentResolver().query(FavoritesContract.FavoritesColumns.contentUri, projection, where, null, null);

        Set<Pair<JsonFavorite.DocumentType, String>> downloads = new HashSet<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                downloads.add(new Pair<>(JsonFavorite.DocumentType.fromString(cursor.getString(0)), cursor.getString(1)));
            }

            cursor.close();
        }

        return downloads;
    }

    /**
     * Holds the application context, so the first caller's context decides what every later caller
     * shares.
     */
    public static FavoriteStore getInstance(Context context) {
        synchronized (FavoriteStore.class) {
            if (INSTANCE == null) {
                INSTANCE = new FavoriteStore(context);
            }
        }

        return INSTANCE;
    }

    private FavoriteStore(Context context) {
        this.context = context.getApplicationContext();
        this.favorites = loadFavorites(this.context);
        this.downloads = loadDownloads(this.context);
        this.courseStore = CourseTable.getInstance(context);
        this.lessonStore = FavoritesStore.getInstance(context);
        this.progressTracker = OfflineMediaStore.getInstance(context);
    }

    /**
     * Delegates to the lesson store; the cursor is owned and closed by the caller.
     */
    public Cursor queryLessons(String identifier) {
        return this.lessonStore.queryLesson(identifier);
    }

    /**
     * Reads lessons from index 0 because queryCourseLessons returns only the lesson projection.
     */
    public List<JsonLesson> getCourseLessons(JsonCourse course) {
        List<JsonLesson> lessons = new ArrayList<>();
        Cursor cursor = this.queryCourseLessons(course);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                lessons.add(FavoritesStore.lessonFromCursor(cursor, 0));
            }

            cursor.close();
        }

        return lessons;
    }

    /**
     * Column order matches getProjection without the table prefix, so rows can go straight into
     * favoriteFromCursor. Download rows are excluded because they are never synced.
     */
    public Cursor queryNeedsSync() {
        String[] projection = new String[]{"type", "identifier", "is_deleted", "favorited_at", "changed_at"};
        return context.getContentResolver().query(FavoritesContract.FavoritesColumns.contentUri, projection, "needs_sync = 1 AND is_download = 0", null, null);
    }

    /**
     * Reads the cache only, so changes written to the table by other paths show up only after
     * reload.
     */
    public boolean hasDownloads() {
        return !this.downloads.isEmpty();
    }

    public boolean isCourseDownloaded(JsonCourse course) {
        return this.downloads.contains(new Pair<>(JsonFavorite.DocumentType.COURSE, course.getIdentifier()));
    }

    public boolean isLessonDownloaded(JsonLesson lesson) {
        return this.downloads.contains(new Pair<>(JsonFavorite.DocumentType.LESSON, lesson.getIdentifier()));
    }

    /**
     * One batch writes the course row, each given lesson row, deletes stale lesson rows and
     * upserts the download row. Stale lessons are stored ones the list no longer holds: stored {a,
     * b, c} and given {b, c, d} delete a. Cache and media are touched only after the batch
     * succeeds; on failure false is returned and nothing else changes.
     */
    public boolean downloadCourse(JsonCourse course, List<JsonLesson> lessons) {
        String courseId = course.getIdentifier();
        Set<String> locals = this.queryLessonIds(course);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(this.courseStore.buildCourseOp(course, true));

        for (JsonLesson lesson : lessons) {
            operations.add(this.lessonStore.buildLessonOp(lesson, true, courseId));
            locals.remove(lesson.getIdentifier());
        }

        for (String lessonId : locals) {
            operations.add(this.lessonStore.buildDeleteRowOp(lessonId, true));
        }

        operations.add(this.buildUpsertOp(JsonFavorite.DocumentType.COURSE, courseId));

        try {
            this.context.getContentResolver().applyBatch("org.pridara.yomuyomu.provider", operations);
        } catch (RemoteException | OperationApplicationException e) {
            return false;
        }

        downloads.add(new Pair<>(JsonFavorite.DocumentType.COURSE, courseId));

        // Course lessons are fetched with false plus the course id, the same pairing syncProgress
        // uses when it checks them.
        progressTracker.downloadCourseImage(course);

        for (JsonLesson lesson : lessons) {
            progressTracker.downloadLesson(lesson, false, courseId);
        }

        return true;
    }

    /**
     * A standalone lesson is stored with no course id and its media fetched with true, matching
     * the isLessonReady(lesson, true) check in syncProgress.
     */
    public boolean downloadLesson(JsonLesson lesson) {
        String lessonId = lesson.getIdentifier();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(this.lessonStore.buildLessonOp(lesson, true, null));
        operations.add(this.buildUpsertOp(JsonFavorite.DocumentType.LESSON, lessonId));

        try {
            this.context.getContentResolver().applyBatch("org.pridara.yomuyomu.provider", operations);
        } catch (RemoteException | OperationApplicationException e) {
            return false;
        }

        downloads.add(new Pair<>(JsonFavorite.DocumentType.LESSON, lessonId));

        progressTracker.downloadLesson(lesson, true);

        return true;
    }

    /**
     * Adds operations that clear needs_sync for rows read from the cursor. Rows changed after
     * updateDate are skipped, and the selection also matches the exact changed_at read, so a row
     * edited again after the cursor was read keeps its flag. Rewinds to -1 so a cursor that was
     * already read is processed from the start.
     */
    public void collectSyncedUpdates(Cursor cursor, List<ContentProviderOperation> operations, Date updateDate) {
        cursor.moveToPosition(-1);

        while (cursor.moveToNext()) {
            JsonFavorite favorite = favoriteFromCursor(cursor);

            if (favorite.getChangedAt().after(updateDate)) {
                continue;
            }

            ContentValues values = new ContentValues();
            values.put("needs_sync", false);

            String where = "type = ? AND identifier = ? AND is_download = 0 AND changed_at = ?";
            String[] args = new String[]{favorite.getDocumentType().getString(), favorite.getDocumentId(), String.valueOf(favorite.getChangedAt().getTime())};
            operations.add(ContentProviderOperation.newUpdate(FavoritesContract.FavoritesColumns.contentUri).withValues(values).withSelection(where, args).build());
        }
    }

    /**
     * Turns each JSON favorite into operations appended to the caller's list; nothing is applied
     * here. A deleted favorite hard-deletes the favorite row and its lesson or course row,
     * otherwise both are saved. A parse failure returns false at once, leaving operations from
     * earlier nodes in the list.
     */
    public boolean applyRemoteFavorites(JsonNode favorites, List<ContentProviderOperation> operations) {
        JsonFavorite favorite;

        for (JsonNode node : favorites) {
            try {
                favorite = JsonSupport.getReader().forType(JsonFavorite.class).readValue(node);
            } catch (IOException e) {
                return false;
            }

            if (favorite.isDeleted()) {
                operations.add(this.buildDeleteOp(favorite.getDocumentType(), favorite.getDocumentId()));

                switch (favorite.getDocumentType()) {
                    case LESSON:
                        operations.add(this.lessonStore.buildDeleteOp(favorite.getDocumentId()));
                        break;
                    case COURSE:
                        operations.add(this.courseStore.buildDeleteOp(favorite.getDocumentId()));
                        break;
                }
            } else {
                operations.add(buildSaveOp(favorite));

                switch (favorite.getDocumentType()) {
                    case LESSON:
                        // The casts assume the reader builds JsonFavoriteLesson or
                        // JsonFavoriteCourse for the matching document type.
                        JsonFavoriteLesson jsonLesson = (JsonFavoriteLesson) favorite;
                        operations.add(this.lessonStore.buildUpsertOp(jsonLesson.getLesson()));
                        break;
                    case COURSE:
                        JsonFavoriteCourse jsonCourse = (JsonFavoriteCourse) favorite;
                        operations.add(this.courseStore.buildUpsertOp(jsonCourse.getCourse()));
                }
            }
        }

        return true;
    }

    /**
     * Expects columns 0 to 4 in getProjection order; dates are epoch milliseconds and any non-zero
     * is_deleted counts as deleted.
     */
    public static JsonFavorite favoriteFromCursor(Cursor cursor) {
        if (getProjection().length < 5) {
            throw new AssertionError("Projection count is lower than the expected length (5)");
        }

        JsonFavorite.DocumentType documentType = JsonFavorite.DocumentType.fromString(cursor.getString(0));
        String documentId = cursor.getString(1);
        boolean deleted = cursor.getInt(2) != 0;
        Date favoritedAt = new Date(cursor.getLong(3));
        Date changedAt = new Date(cursor.getLong(4));

        return JsonFavorite.create(documentType, documentId, deleted, favoritedAt, changedAt);
    }

    /**
     * Only valid on cursors from queryDownloads or queryFavorites, where lesson columns start
     * right after the five favorite columns.
     */
    public static JsonLesson lessonFromCursor(Cursor cursor) {
        return FavoritesStore.lessonFromCursor(cursor, FavoriteStore.PROJECTION_LENGTH);
    }

    /**
     * Course columns follow both earlier groups: with N lesson columns they start at index 5 + N.
     */
    public static JsonCourse courseFromCursor(Cursor cursor) {
        return CourseTable.courseFromCursor(cursor, FavoriteStore.PROJECTION_LENGTH + FavoritesStore.getProjectionLength());
    }

    /**
     * Rebuilds both caches from the table; needed after the table changes outside this class's
     * methods.
     */
    public void reload() {
        this.reloadFavorites();
        this.reloadDownloads();
    }

    /**
     * Deletes the course document only after the favorite row is marked deleted; if that fails the
     * document is left alone.
     */
    public boolean unfavoriteCourse(JsonCourse course) {
        if (!this.removeFavorite(JsonFavorite.DocumentType.COURSE, course.getIdentifier())) {
            return false;
        }

        return this.courseStore.deleteFavorite(course);
    }

    public boolean unfavoriteLesson(JsonLesson lesson) {
        if (!this.removeFavorite(JsonFavorite.DocumentType.LESSON, lesson.getIdentifier())) {
            return false;
        }

        return this.lessonStore.deleteFavorite(lesson);
    }

    /**
     * Walks every download row and restarts media for any lesson or course image not yet present,
     * including each stored lesson of a downloaded course. Every item seen goes into one list that
     * is then handed to deleteUnlisted.
     */
    public void syncProgress() {
        Cursor downloadC = this.queryDownloads();

        List<Identifiable> valid = new ArrayList<>();

        if (downloadC != null) {
            while (downloadC.moveToNext()) {
                JsonFavorite favorite = favoriteFromCursor(downloadC);

                if (favorite.getDocumentType() == JsonFavorite.DocumentType.LESSON) {
                    JsonLesson lesson = lessonFromCursor(downloadC);
                    valid.add(lesson);
                    if (!this.progressTracker.isLessonReady(lesson, true)) {
                        this.progressTracker.downloadLesson(lesson, true);
                    }
                } else if (favorite.getDocumentType() == JsonFavorite.DocumentType.COURSE) {
                    JsonCourse course = courseFromCursor(downloadC);
                    valid.add(course);

                    if (!this.progressTracker.hasCourseImage(course)) {
                        this.progressTracker.downloadCourseImage(course);
                    }

                    Cursor lessonC = this.queryCourseLessons(course);

                    if (lessonC != null) {
                        while (lessonC.moveToNext()) {
                            JsonLesson lesson = FavoritesStore.lessonFromCursor(lessonC, 0);

                            if (!this.progressTracker.isLessonReady(lesson, false)) {
                                this.progressTracker.downloadLesson(lesson, false, course.getIdentifier());
                            }

                            valid.add(lesson);
                        }

                        lessonC.close();
                    }
                }
            }

            downloadC.close();
        }

        this.progressTracker.deleteUnlisted(valid);
    }

    /**
     * Deletes the download row, the given lesson rows and the course row in one batch; the cache
     * and media files change only if it succeeds.
     */
    public boolean removeCourseDownload(JsonCourse course, List<JsonLesson> lessons) {
        String courseId = course.getIdentifier();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(this.buildDeleteOp(JsonFavorite.DocumentType.COURSE, courseId, true));

        for (JsonLesson lesson : lessons) {
            operations.add(this.lessonStore.buildDeleteRowOp(lesson.getIdentifier(), true));
        }

        operations.add(this.courseStore.buildDeleteRowOp(courseId, true));

        try {
            this.context.getContentResolver().applyBatch("org.pridara.yomuyomu.provider", operations);
        } catch (RemoteException | OperationApplicationException e) {
            return false;
        }

        downloads.remove(new Pair<>(JsonFavorite.DocumentType.COURSE, courseId));

        progressTracker.deleteCourseImage(course);

        for (JsonLesson lesson : lessons) {
            progressTracker.deleteLesson(lesson);
        }

        return true;
    }

    /**
     * Same pattern as removeCourseDownload for a single standalone lesson.
     */
    public boolean removeLessonDownload(JsonLesson lesson) {
        String lessonId = lesson.getIdentifier();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(this.buildDeleteOp(JsonFavorite.DocumentType.LESSON, lessonId, true));
        operations.add(this.lessonStore.buildDeleteRowOp(lessonId, true));

        try {
            this.context.getContentResolver().applyBatch("org.pridara.yomuyomu.provider", operations);
        } catch (RemoteException | OperationApplicationException e) {
            return false;
        }

        downloads.remove(new Pair<>(JsonFavorite.DocumentType.LESSON, lessonId));

        progressTracker.deleteLesson(lesson);

        return true;
    }

    /**
     * The course row is saved first, so a favorite row is only added for a course that is stored.
     */
    public boolean favoriteCourse(JsonCourse course) {
        if (!this.courseStore.save(course)) {
            return false;
        }

        return this.addFavorite(JsonFavorite.DocumentType.COURSE, course.getIdentifier());
    }

    public boolean favoriteLesson(JsonLesson lesson) {
        if (!this.lessonStore.save(lesson)) {
            return false;
        }

        return addFavorite(JsonFavorite.DocumentType.LESSON, lesson.getIdentifier());
    }

    public boolean isCourseFavorite(JsonCourse course) {
        return this.favorites.contains(new Pair<>(JsonFavorite.DocumentType.COURSE, course.getIdentifier()));
    }

    public boolean isLessonFavorite(JsonLesson lesson) {
        return this.favorites.contains(new Pair<>(JsonFavorite.DocumentType.LESSON, lesson.getIdentifier()));
    }

    public Cursor queryCourse(String identifier) {
        return this.courseStore.queryCourse(identifier);
    }

    /**
     * Join of favorite, lesson and course columns in that order, newest favorite first; read it
     * with favoriteFromCursor, lessonFromCursor and courseFromCursor.
     */
    public Cursor queryDownloads() {
        String where = "saves.is_deleted = 0 AND saves.is_download = 1";

        String[] projection = TableJoins.concat(new String[][]{getProjection(), FavoritesStore.projection(), CourseTable.projection()});

        return this.context.getContentResolver().query(FavoritesContract.FavoritesColumns.contentUriWithDocuments, projection, where, null, "saves.favorited_at DESC");
    }

    /**
     * Only lesson rows stored as downloads for this course; favorite-only lesson rows are not
     * returned.
     */
    public Cursor queryCourseLessons(JsonCourse course) {
        String[] projection = FavoritesStore.projection();
        String where = "course_identifier = ? AND is_download = 1";
        String[] args = new String[]{course.getIdentifier()};

        return this.context.getContentResolver().query(LessonsContract.LessonsColumns.contentUri, projection, where, args, null);
    }

    /**
     * Identifiers of the course's stored download lessons, used by downloadCourse to find lessons
     * the new list dropped.
     */
    public Set<String> queryLessonIds(JsonCourse course) {
        String[] projection = new String[]{"identifier"};
        String where = "course_identifier = ? AND is_download = 1";
        String[] args = new String[]{course.getIdentifier()};
        Cursor cursor = this.context.getContentResolver().query(LessonsContract.LessonsColumns.contentUri, projection, where, args, null);

        Set<String> lessons = new HashSet<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                lessons.add(cursor.getString(0));
            }

            cursor.close();
        }

        return lessons;
    }

    /**
     * Removes every download row, deleted or not; favorite rows are kept.
     */
    ContentProviderOperation buildDeleteDownloadsOp() {
        String where = "is_download = 1";

        return ContentProviderOperation.newDelete(FavoritesContract.FavoritesColumns.contentUri).withSelection(where, new String[]{}).build();
    }

    /**
     * On failure it returns without touching the cache or media. On success the cache is rebuilt
     * from the table rather than emptied, and then all media is cleared.
     */
    public void clearDownloads() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(this.lessonStore.buildDeleteDownloadsOp());
        operations.add(this.courseStore.buildDeleteDownloadsOp());
        operations.add(this.buildDeleteDownloadsOp());

        try {
            this.context.getContentResolver().applyBatch("org.pridara.yomuyomu.provider", operations);
        } catch (RemoteException | OperationApplicationException e) {
            return;
        }

        this.reloadDownloads();

        this.progressTracker.clearAll();
    }

    /**
     * Same join and ordering as queryDownloads but for favorite rows.
     */
    public Cursor queryFavorites() {
        String[] projection = TableJoins.concat(new String[][]{getProjection(), FavoritesStore.projection(), CourseTable.projection()});

        String where = "saves.is_deleted = 0 AND saves.is_download = 0";

        return this.context.getContentResolver().query(FavoritesContract.FavoritesColumns.contentUriWithDocuments, projection, where, null, "saves.favorited_at DESC");
    }
}
