/*
 * Holds the content URI for the courses path and a check that a course's ContentValues carry both
 * a title and an identifier key.
 */
package app.study;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

public class CourseContract {

    public static final class Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://org.pridara.yomuyomu.provider/courses");
    }

    public static boolean isValidCourse(ContentValues values) {
        return values.containsKey("title") && values.containsKey("identifier");
    }
}
