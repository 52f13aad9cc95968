/*
 * Holds the three views of a lesson-level row: a colour swatch, a title and a count. They are
 * looked up once when the holder is built, so binding needs no further searches.
 */
package statistics;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import androidx.recyclerview.widget.RecyclerView;

import org.pridara.yomuyomu.R;

public final class LessonLevelViewHolder extends RecyclerView.ViewHolder {
    private View colorView;
    private TextView countView;
    private TextView titleView;

    public LessonLevelViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        // Each lookup fails fast with a null-check error if the layout lacks the id, instead of
        // failing later during binding.
        View findViewById = itemView.findViewById(R.id.lesson_level_color);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.lesson_level_color)");
        this.colorView = findViewById;
        View findViewById2 = itemView.findViewById(R.id.lesson_level_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.lesson_level_title)");
        // The title and count ids must refer to TextViews, or the cast throws.
        this.titleView = (TextView) findViewById2;
        View findViewById3 = itemView.findViewById(R.id.lesson_level_count);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.lesson_level_count)");
        this.countView = (TextView) findViewById3;
    }

    public final View getColorView() {
        return this.colorView;
    }

    public final TextView getCountView() {
        return this.countView;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }
}
