/*
 * Maps course JSON objects to rows of the course content provider and back, and builds batch
 * operations for them. A single instance holds the application context. Writes go through
 * toContentValues, and reads use projection() with courseFromCursor, which reads by column
 * position. Every selection except the one in queryCourse includes is_download, keeping favorite
 * and download rows apart.
 */
package app.storage;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.study.CourseContract;
import org.pridara.duchinese.models.json.JsonCourse;

/**
 * Reads and writes course rows through the CourseContract content provider. An identifier can
 * have two rows, told apart by is_download: 0 for the favorite row and 1 for the download row.
 */
public class CourseTable {
    private static CourseTable instance;
    private final Context context;

    private CourseTable(Context context) {
        // The application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    static synchronized CourseTable getInstance(Context context) {
        if (instance == null) instance = new CourseTable(context);

        return instance;
    }

    /**
     * is_download is not set here: buildCourseOp adds it, while save writes these values as they
     * are.
     */
    private ContentValues toContentValues(JsonCourse course) {
        ContentValues values = new ContentValues();

        values.put("identifier", course.getIdentifier());
        values.put("title", course.getTitle());
        values.put("description", course.getDescription());
        values.put("large_image_url", course.getLargeImageUrl());
        values.put("medium_image_url", course.getMediumImageUrl());
        // Stored comma-joined, like the lessons' tag_list.
        values.put("levels", course.getLevels() != null ? TextUtils.join(",", course.getLevels()) : null);
        values.put("lessons_path", course.getLessonsPath());
        values.put("lesson_count", course.getLessonCount());
        values.put("placeholder_count", course.getPlaceholderCount());

        return values;
    }

    /**
     * This column order is the contract courseFromCursor reads by offset.
     */
    public static String[] projection() {
        return new String[]{
                "courses.identifier",
                "courses.title",
                "courses.description",
                "courses.large_image_url",
                "courses.medium_image_url",
                "courses.levels",
                "courses.lessons_path",
                "courses.lesson_count",
                "courses.placeholder_count",
        };
    }

    /**
     * Reads the projection columns starting at startAt. The course type is not stored.
     */
    public static JsonCourse courseFromCursor(Cursor cursor, int startAt) {
        String[] levels = null;
        // With startAt 0, the levels sit at column 5, so for example "1,2" becomes two entries; a
        // null column leaves levels null, and a nonzero startAt reads the same columns further
        // along a wider row.
        if (!cursor.isNull(startAt + 5)) {
            levels = cursor.getString(startAt + 5).split(",");
        }

        return new JsonCourse(
                cursor.getString(startAt),
                cursor.getString(startAt + 1),
                cursor.getString(startAt + 2),
                cursor.getString(startAt + 3),
                cursor.getString(startAt + 4),
                levels,
                null,
                cursor.getString(startAt + 6),
                null,
                cursor.getInt(startAt + 7),
                cursor.getInt(startAt + 8),
                false
        );
    }

    /**
     * True when at least one row has this identifier and flag; a null cursor counts as no row.
     */
    private boolean existsIn(String identifier, boolean downloadedOnly) {
        String[] projection = new String[]{"_id"};
        String selection = "identifier = ? AND is_download = ?";
        String[] selectionArgs = new String[]{identifier, downloadedOnly ? "1" : "0"};

        boolean response = false;

        Cursor cursor = this.context.getContentResolver().query(CourseContract.Columns.CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) response = true;
            cursor.close();
        }

        return response;
    }

    /**
     * Updates the existing is_download = 0 row or inserts a new one.
     */
    boolean save(JsonCourse course) {
        ContentValues values = toContentValues(course);

        // The update is limited to the favorite row, so a download row for the same identifier is
        // not changed.
        if (existsIn(course.getIdentifier(), false)) {
            int count = this.context.getContentResolver().update(CourseContract.Columns.CONTENT_URI, values,
                    "identifier = ? AND is_download = 0", new String[]{course.getIdentifier()});
            return count > 0;
        }
        // A null Uri from the provider is reported as a failure.
        Uri uri = this.context.getContentResolver().insert(CourseContract.Columns.CONTENT_URI, values);
        return uri != null;
    }

    /**
     * An absent row returns true, since nothing needs deleting.
     */
    boolean deleteFavorite(JsonCourse course) {
        // A course without an identifier cannot be matched, so it reports failure.
        if (course.getIdentifier() == null) return false;

        if (!existsIn(course.getIdentifier(), false)) return true;

        int result = this.context.getContentResolver().delete(CourseContract.Columns.CONTENT_URI,
                "identifier = ? AND is_download = 0", new String[]{course.getIdentifier()});
        return result > 0;
    }

    /**
     * Chooses update or insert by checking existence when the op is built.
     */
    ContentProviderOperation buildCourseOp(JsonCourse course, boolean downloadedOnly) {
        ContentValues values = toContentValues(course);
        // The flag is part of the values, so an inserted row is stored as a favorite or a download
        // as requested.
        values.put("is_download", downloadedOnly);

        // Existence is read when the operation is built, not when the batch is applied, so a row
        // created or deleted by an earlier operation in the same batch is not seen.
        if (existsIn(course.getIdentifier(), downloadedOnly)) {
            return ContentProviderOperation
                    .newUpdate(CourseContract.Columns.CONTENT_URI)
                    .withValues(values)
                    .withSelection("identifier = ? AND is_download = ?", new String[]{course.getIdentifier(), downloadedOnly ? "1" : "0"})
                    .build();
        }
        return ContentProviderOperation
                .newInsert(CourseContract.Columns.CONTENT_URI)
                .withValues(values)
                .build();
    }

    ContentProviderOperation buildUpsertOp(JsonCourse course) {
        return buildCourseOp(course, false);
    }

    /**
     * Deletes only the identifier's favorite row.
     */
    ContentProviderOperation buildDeleteOp(String identifier) {
        return buildDeleteRowOp(identifier, false);
    }

    ContentProviderOperation buildDeleteRowOp(String identifier, boolean downloadsOnly) {
        return ContentProviderOperation
                .newDelete(CourseContract.Columns.CONTENT_URI)
                .withSelection("identifier = ? AND is_download = ?", new String[]{identifier, downloadsOnly ? "1" : "0"})
                .build();
    }

    /**
     * Removes every download row, across all identifiers.
     */
    ContentProviderOperation buildDeleteDownloadsOp() {
        // Needs no identifier, and the selection has no placeholders, hence the empty argument
        // array.
        return ContentProviderOperation
                .newDelete(CourseContract.Columns.CONTENT_URI)
                .withSelection("is_download = 1", new String[0])
                .build();
    }

    /**
     * There is no is_download filter, so both rows of an identifier can be returned.
     */
    public Cursor queryCourse(String identifier) {
        // Uses projection(), so the rows can be read with courseFromCursor at offset 0.
        return this.context.getContentResolver().query(CourseContract.Columns.CONTENT_URI, projection(),
                "identifier = ?", new String[]{identifier}, null);
    }
}
