/*
 * Exposes a local SQLite database through the Android content provider interface, mapping each URI
 * to a table by an integer code from a static matcher. Every write method matches the URI, picks a
 * table, runs the SQLite call and then notifies observers of the URI. List codes act on all rows
 * filtered by the caller's selection, and item codes add an _id filter taken from the path. Insert
 * first copies the values and checks them with the matching contract class, query adds default
 * sort orders and a joined view of saved items, and applyBatch wraps a list of operations in one
 * transaction. The database helper is built in onCreate, which the platform runs before the other
 * methods, so every other method relies on that field being set.
 */
package org.pridara.duchinese.services.storage;

import app.storage.DatabaseHelper;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import app.study.CourseContract;
import app.study.FavoritesContract;
import app.study.LessonsContract;
import app.study.RatingsContract;
import app.study.ReadDocumentsContract;
import app.study.StudyItem;

public class DuProvider extends ContentProvider {
    /**
     * Created once in onCreate and shared by all methods; each call asks it for a writable or
     * readable database instead of keeping one open in a field.
     */
    private DatabaseHelper dbHelper;
    /**
     * Turns incoming URIs into the integer codes the switch statements use; a URI that fits no
     * pattern yields NO_MATCH, which lands in each method's default branch and throws.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only URIs under this authority can match. Codes 1, 3, 7, 9, 11 and 13 are list paths,
        // and the code one above each is the same path followed by a numeric id; "#" matches
        // digits only, so path segment 1 of an item URI is always a number.
        String authority = "org.pridara.yomuyomu.provider";

        uriMatcher.addURI(authority, "courses", 1);
        uriMatcher.addURI(authority, "courses/#", 2);
        // The favorites paths are served by the saves table, and the lessons paths further down by
        // the favorites table; every method keeps this mapping.
        uriMatcher.addURI(authority, "favorites", 3);
        uriMatcher.addURI(authority, "favorites/#", 4);
        // Codes 5 and 6 are read-only views: only query handles both, while insert, update and
        // delete reject them as unknown URIs.
        uriMatcher.addURI(authority, "favorites_with_documents", 5);
        uriMatcher.addURI(authority, "favorites_sample", 6);
        uriMatcher.addURI(authority, "lessons", 7);
        uriMatcher.addURI(authority, "lessons/#", 8);
        uriMatcher.addURI(authority, "read_documents", 9);
        uriMatcher.addURI(authority, "read_documents/#", 10);
        uriMatcher.addURI(authority, "words", 11);
        uriMatcher.addURI(authority, "words/#", 12);
        uriMatcher.addURI(authority, "ratings", 13);
        uriMatcher.addURI(authority, "ratings/#", 14);
    }

    /**
     * Runs all operations inside one transaction so they commit together or not at all. Each
     * operation is applied in list order and receives the results array filled so far, so it can
     * back-reference an id produced by an earlier operation. If any operation throws,
     * setTransactionSuccessful is skipped, endTransaction in the finally block rolls the work
     * back, and the exception reaches the caller.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int length = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[length];

            for (int i = 0; i < length; i++) {
                // apply dispatches back into this provider's insert, update or delete; for example
                // operation 1 can take the URI returned for operation 0 through a back-reference
                // to index 0.
                results[i] = operations.get(i).apply(this, results, i);
            }

            // Reached only after every operation has returned without throwing.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes rows from the table picked by the URI code and returns the count SQLite reports. For
     * item URIs the id is inlined into the where clause and the caller's selection is wrapped in
     * parentheses, so an OR inside it cannot widen the match beyond that id; for example
     * courses/42 with selection "is_download=1" becomes "_id=42 AND (is_download=1)".
     * selectionArgs bind only the caller's placeholders, since the id needs none.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case 1:
                rows = db.delete("courses", selection, selectionArgs);
                break;
            case 2:
                String courseId = uri.getPathSegments().get(1);
                rows = db.delete("courses", "_id=" + courseId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 3:
                rows = db.delete("saves", selection, selectionArgs);
                break;
            case 4:
                String saveId = uri.getPathSegments().get(1);
                rows = db.delete("saves", "_id=" + saveId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 7:
                rows = db.delete("favorites", selection, selectionArgs);
                break;
            case 8:
                String favoriteId = uri.getPathSegments().get(1);
                rows = db.delete("favorites", "_id=" + favoriteId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 9:
                rows = db.delete("read_documents", selection, selectionArgs);
                break;
            case 10:
                String readDocumentId = uri.getPathSegments().get(1);
                rows = db.delete("read_documents", "_id=" + readDocumentId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 11:
                rows = db.delete("words", selection, selectionArgs);
                break;
            case 12:
                String wordId = uri.getPathSegments().get(1);
                rows = db.delete("words", "_id=" + wordId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 13:
                rows = db.delete("ratings", selection, selectionArgs);
                break;
            case 14:
                String ratingId = uri.getPathSegments().get(1);
                rows = db.delete("ratings", "_id=" + ratingId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Runs after every matched delete, even when zero rows were removed; an unknown URI throws
        // before this line, so nothing is notified for it.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    /**
     * List URIs get a cursor.dir type and single-row URIs a cursor.item type, with one vendor
     * subtype per table; a URI with no case here throws instead of returning null.
     */
    @Override
    public String getType(Uri uri) {
        final int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
                return "vnd.android.cursor.dir/vnd.pridara.course";
            case 2:
                return "vnd.android.cursor.item/vnd.pridara.course";
            case 3:
                return "vnd.android.cursor.dir/vnd.pridara.favorite";
            case 4:
                return "vnd.android.cursor.item/vnd.pridara.favorite";
            case 5:
                return "vnd.android.cursor.dir/vnd.pridara.favorite"; // same as favorites
            case 7:
                return "vnd.android.cursor.dir/vnd.pridara.lesson";
            case 8:
                return "vnd.android.cursor.item/vnd.pridara.lesson";
            case 9:
                return "vnd.android.cursor.dir/vnd.pridara.read_document";
            case 10:
                return "vnd.android.cursor.item/vnd.pridara.read_document";
            case 11:
                return "vnd.android.cursor.dir/vnd.pridara.word";
            case 12:
                return "vnd.android.cursor.item/vnd.pridara.word";
            case 13:
                return "vnd.android.cursor.dir/vnd.pridara.rating";
            case 14:
                return "vnd.android.cursor.item/vnd.pridara.rating";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Inserts one row, and only through a list URI; item and view URIs fall to the final branch
     * and throw. Values are copied first so the caller's object is left as it was, and a null
     * argument becomes an empty set that the validator then judges. Each branch checks the values
     * with its contract's validator before opening the database and throws
     * IllegalArgumentException on failure.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues cleanValues = values != null ? new ContentValues(values) : new ContentValues();
        long rowId;
        if (uriMatcher.match(uri) == 3) {
            if (FavoritesContract.hasRequiredColumns(cleanValues)) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                rowId = db.insert("saves", null, cleanValues);
                if (rowId > 0) {
                    // The returned and notified URI is the contract's URI with the new row id
                    // appended, so observers registered on a parent URI with descendants enabled
                    // also hear of the insert.
                    Uri saveUri = ContentUris.withAppendedId(FavoritesContract.FavoritesColumns.contentUri, rowId);
                    getContext().getContentResolver().notifyChange(saveUri, null);
                    return saveUri;
                }
            } else {
                throw new IllegalArgumentException("Illegal values");
            }

            // SQLiteDatabase.insert returns -1 on error, which fails the rowId > 0 check above;
            // this line is reached only then, since valid values that insert return earlier and
            // invalid ones already threw.
            throw new SQLException("Failed to insert row into " + uri);
        } else if (uriMatcher.match(uri) == 1) {
            if (CourseContract.isValidCourse(cleanValues)) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                rowId = db.insert("courses", null, cleanValues);
                if (rowId > 0) {
                    Uri courseUri = ContentUris.withAppendedId(CourseContract.Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(courseUri, null);
                    return courseUri;
                }
            } else {
                throw new IllegalArgumentException("Illegal values");
            }

            throw new SQLException("Failed to insert row into " + uri);
        } else if (uriMatcher.match(uri) == 7) {
            if (LessonsContract.hasRequiredColumns(cleanValues)) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Rows posted to the lessons path go into the favorites table and are addressed
                // afterwards through the lessons contract's URI.
                rowId = db.insert("favorites", null, cleanValues);
                if (rowId > 0) {
                    Uri favoriteUri = ContentUris.withAppendedId(LessonsContract.LessonsColumns.contentUri, rowId);
                    getContext().getContentResolver().notifyChange(favoriteUri, null);
                    return favoriteUri;
                }
            } else {
                throw new IllegalArgumentException("Illegal values");
            }

            throw new SQLException("Failed to insert row into " + uri);
        } else if (uriMatcher.match(uri) == 9) {
            if (ReadDocumentsContract.isValidRead(cleanValues)) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                rowId = db.insert("read_documents", null, cleanValues);
                if (rowId > 0) {
                    Uri readDocumentUri = ContentUris.withAppendedId(ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(readDocumentUri, null);
                    return readDocumentUri;
                }
            } else {
                throw new IllegalArgumentException("Illegal values");
            }

            throw new SQLException("Failed to insert row into " + uri);
        } else if (uriMatcher.match(uri) == 11) {
            if (StudyItem.isValid(cleanValues)) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                rowId = db.insert("words", null, cleanValues);
                if (rowId > 0) {
                    Uri wordUri = ContentUris.withAppendedId(StudyItem.WordsContract.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(wordUri, null);
                    return wordUri;
                }
            } else {
                throw new IllegalArgumentException("Illegal values");
            }

            throw new SQLException("Failed to insert row into " + uri);
        } else if (uriMatcher.match(uri) == 13) {
            if (RatingsContract.isValidRating(cleanValues)) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                rowId = db.insert("ratings", null, cleanValues);
                if (rowId > 0) {
                    Uri ratingUri = ContentUris.withAppendedId(RatingsContract.RatingsColumns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(ratingUri, null);
                    return ratingUri;
                }
            } else {
                throw new IllegalArgumentException("Illegal values");
            }

            throw new SQLException("Failed to insert row into " + uri);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Builds the helper that all the CRUD methods share; returning true tells the platform the
        // provider loaded.
        dbHelper = new DatabaseHelper(this.getContext(), 12);
        return true;
    }

    /**
     * Uses SQLiteQueryBuilder so item URIs can add their id filter with appendWhere, which the
     * builder combines with the caller's selection by AND. Only the saves views and the words list
     * get a default sort order, and any order the caller passes takes precedence. limit stays
     * null, meaning no row cap, except for the sample view.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String limit = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                queryBuilder.setTables("courses");
                break;
            case 2:
                queryBuilder.setTables("courses");
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case 3:
                queryBuilder.setTables("saves");

                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "saves.favorited_at DESC";
                }
                break;

            case 5:
                // Each saved row is joined to courses when its type is 'course', or to the
                // favorites table when its type is 'lesson', matching both identifier and
                // is_download. LEFT JOIN keeps every saved row even with no match, and the columns
                // of the table that did not match come back null. The course_identifier IS NULL
                // condition limits lesson matches to rows with no course set.
                queryBuilder.setTables("saves LEFT JOIN courses ON saves.type = 'course' AND saves.identifier = courses.identifier AND saves.is_download = courses.is_download LEFT JOIN favorites ON saves.type = 'lesson' AND saves.identifier = favorites.identifier AND saves.is_download = favorites.is_download AND favorites.course_identifier IS NULL");

                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "saves.favorited_at DESC";
                }
                break;
            case 6:
                queryBuilder.setTables("saves LEFT JOIN courses ON saves.type = 'course' AND saves.identifier = courses.identifier AND saves.is_download = courses.is_download LEFT JOIN favorites ON saves.type = 'lesson' AND saves.identifier = favorites.identifier AND saves.is_download = favorites.is_download AND favorites.course_identifier IS NULL");
                // Same default order as the full view, so with the limit below an unsorted call
                // returns the six most recently favorited saves.
                sortOrder = !TextUtils.isEmpty(sortOrder) ? sortOrder : "saves.favorited_at DESC";
                limit = "6";
                break;

            case 7:
                queryBuilder.setTables("favorites");
                break;
            case 8:
                queryBuilder.setTables("favorites");
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case 9:
                queryBuilder.setTables("read_documents");
                break;
            case 10:
                queryBuilder.setTables("read_documents");
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case 11:
                queryBuilder.setTables("words");

                if (TextUtils.isEmpty(sortOrder)) {
                    // Left unqualified because words is the only table in this query.
                    sortOrder = "saved_at DESC";
                }
                break;
            case 12:
                queryBuilder.setTables("words");
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case 13:
                queryBuilder.setTables("ratings");
                break;
            case 14:
                queryBuilder.setTables("ratings");
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Group-by and having are passed as null; only the limit differs between cases.
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder, limit);
        // Registers the cursor for change notifications on the queried URI, so a later
        // notifyChange on this URI or one of its descendants prompts observers to requery.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Follows delete: the same URI-to-table mapping, the same rule of inlining the id and
     * parenthesizing the selection for item URIs, and the same notification afterwards. For
     * example lessons/5 with selection "course_identifier IS NULL" updates the favorites table
     * where "_id=5 AND (course_identifier IS NULL)". Unlike insert, values go to SQLite without a
     * contract check, and the result is the number of rows SQLite changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case 1:
                rows = db.update("courses", values, selection, selectionArgs);
                break;
            case 2:
                String courseId = uri.getPathSegments().get(1);
                rows = db.update("courses", values, "_id=" + courseId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 3:
                rows = db.update("saves", values, selection, selectionArgs);
                break;
            case 4:
                String saveId = uri.getPathSegments().get(1);
                rows = db.update("saves", values, "_id=" + saveId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 7:
                rows = db.update("favorites", values, selection, selectionArgs);
                break;
            case 8:
                String favoriteId = uri.getPathSegments().get(1);
                rows = db.update("favorites", values, "_id=" + favoriteId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 9:
                rows = db.update("read_documents", values, selection, selectionArgs);
                break;
            case 10:
                String readDocumentId = uri.getPathSegments().get(1);
                rows = db.update("read_documents", values, "_id=" + readDocumentId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 11:
                rows = db.update("words", values, selection, selectionArgs);
                break;
            case 12:
                String wordId = uri.getPathSegments().get(1);
                rows = db.update("words", values, "_id=" + wordId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            case 13:
                rows = db.update("ratings", values, selection, selectionArgs);
                break;
            case 14:
                String ratingId = uri.getPathSegments().get(1);
                rows = db.update("ratings", values, "_id=" + ratingId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Sent after every matched update, including one that changed no rows.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }
}
