/*
 * Names the ratings content URI and columns and checks that a row carries type, identifier,
 * rated_at and rating before it is stored.
 */
package app.study;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

public class RatingsContract {
    /**
     * Checks only that the keys are present, not their values.
     */
    public static boolean isValidRating(ContentValues values) {
        return values.containsKey(RatingsColumns.TYPE) &&
            values.containsKey(RatingsColumns.IDENTIFIER) &&
            values.containsKey(RatingsColumns.RATED_AT) &&
            values.containsKey(RatingsColumns.RATING);
    }

    public static final class RatingsColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://org.pridara.yomuyomu.provider/ratings");
        public static final String IDENTIFIER = "identifier";
        public static final String RATED_AT = "rated_at";
        public static final String RATING = "rating";
        public static final String TYPE = "type";
    }
}
