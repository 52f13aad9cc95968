/*
 * Adds vertical spacing between RecyclerView rows according to holder type. Content rows get 8 dp
 * above and below, and title rows get 22 dp above and 8 dp below, so a section title stands apart
 * from the content before it.
 */
package app.content;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SectionSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.findContainingViewHolder(view);
        int position = parent.getChildAdapterPosition(view);

        if (holder instanceof ContentViewHolder) {
            // The row at adapter position 0 gets no top offset, so the list starts flush, and a
            // row without an adapter position (-1) gets none either. A title at position 3 gets 22
            // dp above it.
            if (position > 0) {
                Context context = parent.getContext();
                outRect.top = DimensionUtils.dpToPx(8, context);
            }
            Context context = parent.getContext();
            outRect.bottom = DimensionUtils.dpToPx(8, context);
        }

        if (holder instanceof TitleViewHolder) {
            Context context = parent.getContext();
            outRect.bottom = DimensionUtils.dpToPx(8, context);

            if (position > 0) {
                Context context1 = parent.getContext();
                outRect.top = DimensionUtils.dpToPx(22, context1);
            }
        }
    }
}
