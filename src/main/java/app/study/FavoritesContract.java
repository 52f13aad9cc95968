/*
 * Names the favorites content URIs and checks that inserted values carry the columns a favorite
 * row needs.
 */
package app.study;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

public class FavoritesContract {
  /**
   * True only when the type, identifier and favorited_at keys are all present; a key mapped to
   * null still counts.
   */
  public static boolean hasRequiredColumns(ContentValues values) {
    return values.containsKey("type")
        && values.containsKey("identifier")
        && values.containsKey("favorited_at");
  }

  public static final class FavoritesColumns implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://org.pridara.yomuyomu.provider/favorites");
    public static final Uri contentUriWithDocuments = Uri.parse("content://org.pridara.yomuyomu.provider/favorites_with_documents");
    public static final Uri contentUriSample = Uri.parse("content://org.pridara.yomuyomu.provider/favorites_sample");
  }
}
