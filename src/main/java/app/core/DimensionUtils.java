/*
 * Converts a dp count to pixels using the context's display metrics, returning 0 for a null
 * context.
 */
package app.core;

import android.content.Context;
import android.util.TypedValue;

public final class DimensionUtils {
    public static final float dpToPixels(int dp, Context context) {
        if (context == null) {
            return 0;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }
}
