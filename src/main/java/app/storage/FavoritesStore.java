/*
 * Reads and writes lesson rows through the content provider at LessonsColumns.contentUri, where an
 * is_download flag tells favourite rows (0) from downloaded rows (1) that share an identifier. One
 * instance from getInstance holds the application context used for every ContentResolver call.
 * toContentValues on one side, and projection with lessonFromCursor on the other, convert a
 * JsonLesson to and from its stored columns; both must agree on column order and on published_at
 * being in seconds. Writes either happen at once (save, deleteFavorite) or come back as
 * ContentProviderOperation objects for a caller to apply as a batch.
 */
package app.storage;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Date;

import app.study.LessonsContract.LessonsColumns;
import org.pridara.duchinese.models.json.JsonLesson;

public class FavoritesStore {
    /**
     * Created lazily by getInstance.
     */
    private static FavoritesStore instance;
    private Context context;

    private FavoritesStore(Context context) {
        // The application context is kept so the singleton does not hold on to the caller's own
        // context.
        this.context = context.getApplicationContext();
    }

    /**
     * Updates the existing non-download row if there is one, otherwise inserts. Returns true when
     * the provider reports an updated row or returns a row URI. The inserted values carry no
     * is_download value, so that column is left to the provider.
     */
    private boolean saveLesson(JsonLesson lesson) {
        ContentValues values = toContentValues(lesson);

        if (existsIn(lesson.getIdentifier(), false)) {
            String selection = "identifier = ? AND is_download = 0";
            String[] selectionArgs = new String[]{lesson.getIdentifier()};

            int count = this.context.getContentResolver().update(LessonsColumns.contentUri, values, selection, selectionArgs);

            if (count > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            Uri uri = this.context.getContentResolver().insert(LessonsColumns.contentUri, values);

            if (uri != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    private ContentValues toContentValues(JsonLesson lesson) {
        ContentValues values = new ContentValues();

        values.put("identifier", lesson.getIdentifier());
        values.put("title", lesson.getTitle());
        values.put("color", lesson.getColorId());
        values.put("large_image_url", lesson.getLargeImageUrl());
        values.put("thumb_image_url", lesson.getThumbImageUrl());
        values.put("level", lesson.getLevel());
        values.put("note", lesson.getNote());
        values.put("is_locked", lesson.isLocked());
        values.put("synopsis", lesson.getSynopsis());
        values.put("author", lesson.getAuthor());
        values.put("crd_url", lesson.getCrdUrl());
        values.put("crd_fingerprint", lesson.getCrdFingerprint());
        values.put("audio_url", lesson.getAudioUrl());
        values.put("audio_fingerprint", lesson.getAudioFingerprint());
        values.put("blog_url", lesson.getBlogUrl());
        values.put("tag_list", lesson.getTags());
        // Always written as 0 by this conversion, including when an existing row is updated.
        values.put("favorited_at", 0);
        // Without a published date the key is left out, so an update keeps the stored
        // published_at. Integer division truncates; for example, 90,500 ms is stored as 90.
        if (lesson.getPublishedAt() != null) {
            // Stored in seconds.
            values.put("published_at", lesson.getPublishedAt().getTime() / 1000L);
        }

        return values;
    }

    /**
     * Column order here is the contract for lessonFromCursor's offsets. The favorites. prefix
     * qualifies each name with its table.
     */
    static String[] projection() {
        return new String[]{
                "favorites.identifier",
                "favorites.title",
                "favorites.color",
                "favorites.large_image_url",
                "favorites.thumb_image_url",
                "favorites.level",
                "favorites.note",
                "favorites.is_locked",
                "favorites.synopsis",
                "favorites.author",
                "favorites.crd_url",
                "favorites.crd_fingerprint",
                "favorites.audio_url",
                "favorites.audio_fingerprint",
                "favorites.blog_url",
                "favorites.tag_list",
                "favorites.published_at",
                "favorites.favorited_at",
        };
    }

    /**
     * Reads 18 consecutive columns in projection order starting at startAt, so a caller whose own
     * columns come first passes their count as startAt; for queryLesson's cursor it is 0. The
     * cursor must already be on a row.
     */
    public static JsonLesson lessonFromCursor(Cursor cursor, int startAt) {
        // Guards the offsets below, which reach startAt + 17.
        if (projection().length < 18) {
            throw new AssertionError("Projection count is lower than the expected length (18)");
        }


        String identifier = cursor.getString(startAt);
        String title = cursor.getString(startAt + 1);
        int colorId = cursor.getInt(startAt + 2);
        String largeImageUrl = cursor.getString(startAt + 3);
        String thumbImageUrl = cursor.getString(startAt + 4);
        String level = cursor.getString(startAt + 5);
        String note = cursor.getString(startAt + 6);
        boolean isLocked = cursor.getInt(startAt + 7) != 0;
        String synopsis = cursor.getString(startAt + 8);
        String author = cursor.getString(startAt + 9);
        String crdUrl = cursor.getString(startAt + 10);
        String crdFingerprint = cursor.getString(startAt + 11);
        String audioUrl = cursor.getString(startAt + 12);
        String audioFingerprint = cursor.getString(startAt + 13);
        String blogUrl = cursor.getString(startAt + 14);
        String[] tags = null;
        // Comma-separated, for example "a,b" gives two tags; a NULL column leaves tags null rather
        // than an empty array.
        if (!cursor.isNull(startAt + 15)) {
            tags = cursor.getString(startAt + 15).split(",");
        }
        Date publishedAt = null;
        // Converts stored seconds back to milliseconds, for example 90 becomes 90,000.
        if (!cursor.isNull(startAt + 16)) {
            long timestamp = cursor.getLong(startAt + 16);
            publishedAt = new Date(timestamp * 1000L);
        }

        JsonLesson lesson = new JsonLesson(
                identifier,
                title,
                colorId,
                largeImageUrl,
                thumbImageUrl,
                level,
                note,
                false,
                isLocked,
                synopsis,
                author,
                crdUrl,
                crdFingerprint,
                audioUrl,
                audioFingerprint,
                blogUrl,
                tags,
                null,
                publishedAt,
                null
        );
        // favorited_at is not a constructor argument, so it is set afterwards from the last
        // projected column.
        lesson.setFavoritedAt(cursor.getLong(startAt + 17));

        return lesson;
    }

    /**
     * True when at least one row has this identifier and the given is_download flag; a null cursor
     * counts as no match, and the cursor is closed before returning.
     */
    private boolean existsIn(String identifier, boolean downloadedOnly) {
        String[] projection = new String[]{"_id"};
        String selection = "identifier = ? AND is_download = ?";
        String[] selectionArgs = new String[]{identifier, downloadedOnly ? "1" : "0"};

        boolean response = false;

        Cursor cursor = this.context.getContentResolver().query(LessonsColumns.contentUri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) response = true;
            cursor.close();
        }

        return response;
    }


    /**
     * A null identifier gives false. An absent row gives true, since there is nothing to remove.
     * Otherwise the result is whether the provider deleted at least one row.
     */
    private boolean deleteIfPresent(String identifier, boolean downloadedOnly) {
        if (identifier == null) return false;

        if (!existsIn(identifier, downloadedOnly)) return true;

        String selection = "identifier = ? AND is_download = ?";
        String[] selectionArgs = new String[]{identifier, downloadedOnly ? "1" : "0"};
        int result = this.context.getContentResolver().delete(LessonsColumns.contentUri, selection, selectionArgs);

        return result > 0;
    }

    /**
     * Synchronized so concurrent first calls create a single instance; only the first caller's
     * context is used.
     */
    static synchronized FavoritesStore getInstance(Context context) {
        if (instance == null) instance = new FavoritesStore(context);

        return instance;
    }


    static int getProjectionLength() {
        return projection().length;
    }

    boolean save(JsonLesson lesson) {
        return saveLesson(lesson);
    }

    /**
     * Picks insert or update when the operation is built, not when it is applied, so the choice
     * holds only if the row does not change before the batch runs. The update selects only the row
     * with the same is_download flag, so a favourite and a download of one lesson are written
     * separately.
     */
    ContentProviderOperation buildLessonOp(JsonLesson lesson, boolean downloadedOnly, String tag) {
        boolean exists = existsIn(lesson.getIdentifier(), downloadedOnly);

        ContentValues values = toContentValues(lesson);
        values.put("is_download", downloadedOnly);
        if (tag != null) {
            // Set only when a tag is given, so an update without a tag keeps the row's existing
            // course_identifier.
            values.put("course_identifier", tag);
        }

        if (exists) {
            String selection = "identifier = ? AND is_download = ?";
            String[] selArgs = new String[]{lesson.getIdentifier(), downloadedOnly ? "1" : "0"};

            return ContentProviderOperation
                    .newUpdate(LessonsColumns.contentUri)
                    .withValues(values)
                    .withSelection(selection, selArgs)
                    .build();
        } else {
            return ContentProviderOperation
                    .newInsert(LessonsColumns.contentUri)
                    .withValues(values)
                    .build();
        }
    }

    ContentProviderOperation buildUpsertOp(JsonLesson lesson) {
        return buildLessonOp(lesson, false, null);
    }

    ContentProviderOperation buildDeleteOp(String identifier) {
        return buildDeleteRowOp(identifier, false);
    }

    /**
     * No existence check first; if no rows match when the operation is applied, nothing is
     * removed.
     */
    ContentProviderOperation buildDeleteRowOp(String identifier, boolean downloadsOnly) {
        String selection = "identifier = ? AND is_download = ?";
        String[] selectionArgs = new String[]{identifier, downloadsOnly ? "1" : "0"};

        return ContentProviderOperation
                .newDelete(LessonsColumns.contentUri)
                .withSelection(selection, selectionArgs)
                .build();
    }

    /**
     * Removes every downloaded row whatever its identifier, and leaves favourite rows.
     */
    ContentProviderOperation buildDeleteDownloadsOp() {
        return ContentProviderOperation
                .newDelete(LessonsColumns.contentUri)
                .withSelection("is_download = 1", new String[0])
                .build();
    }

    /**
     * Matches on identifier alone, so the cursor can hold both the favourite and the download row.
     * Its columns follow projection and can be read with lessonFromCursor(cursor, 0); the caller
     * must close it.
     */
    public Cursor queryLesson(String identifier) {
        return this.context.getContentResolver().query(
                LessonsColumns.contentUri,
                FavoritesStore.projection(),
                "identifier = ?",
                new String[]{
                        identifier
                },
                null
        );
    }

    /**
     * Touches only the is_download = 0 row for this lesson.
     */
    boolean deleteFavorite(JsonLesson lesson) {
        return deleteIfPresent(lesson.getIdentifier(), false);
    }
}
