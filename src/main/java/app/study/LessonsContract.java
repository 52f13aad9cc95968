/*
 * Names the lessons content URI and checks that inserted values carry both a title and an
 * identifier key.
 */
package app.study;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

public class LessonsContract {
  public static boolean hasRequiredColumns(ContentValues values) {
    return values.containsKey("title") && values.containsKey("identifier");
  }

  public static final class LessonsColumns implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://org.pridara.yomuyomu.provider/lessons");
  }
}
