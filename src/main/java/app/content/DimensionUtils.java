/*
 * Converts density-independent pixels to physical pixels for the context's screen.
 */
package app.content;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DimensionUtils {
    public static final int dpToPx(int dpValue, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Unit 1 is COMPLEX_UNIT_DIP, and the int cast truncates: 3 dp at density 1.5 gives 4.5,
        // returned as 4.
        return (int) TypedValue.applyDimension(1, (float) dpValue, displayMetrics);
    }
}
