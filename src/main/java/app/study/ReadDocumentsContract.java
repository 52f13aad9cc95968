/*
 * Names the read-documents content URI and columns; isValidRead requires both identifier and
 * read_at keys but does not check their values.
 */
package app.study;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

public class ReadDocumentsContract {
    public static boolean isValidRead(ContentValues values) {
        return values.containsKey(ReadDocumentsColumns.IDENTIFIER) &&
            values.containsKey(ReadDocumentsColumns.READ_AT);
    }

    public static final class ReadDocumentsColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://org.pridara.yomuyomu.provider/read_documents");
        public static final String IDENTIFIER = "identifier";
        public static final String READ_AT = "read_at";
    }
}
