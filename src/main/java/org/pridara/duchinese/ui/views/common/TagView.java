/*
 * Lays out one clickable text tag per category in a flexbox, wrapping as space runs out.
 * setCategories removes the tags it added before and builds new ones from the list, styled with
 * the background, padding and text size read from styled attributes. Tapping a tag passes its
 * category to the listener set through setOnTagClickListener.
 */
package org.pridara.duchinese.ui.views.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import org.pridara.duchinese.AttrIds;
import org.pridara.duchinese.models.json.HomeResponse;
import org.pridara.yomuyomu.R;

public class TagView extends FlexboxLayout {
    /**
     * Holds only the views added by setCategories, so other children of the layout survive a
     * refresh.
     */
    private List<View> tagViews = new ArrayList<>();

    private Drawable tagBackground;
    private int tagPadding;
    private float tagTextSize;
    private OnTagClickListener onTagClickListener;
    List<HomeResponse.MoreCategory> categories;

    public interface OnTagClickListener {
        void onTagClick(HomeResponse.MoreCategory category);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray attrArray = context.getTheme().obtainStyledAttributes(attrs, AttrIds.TagView, 0, 0);
        try {
            tagBackground = attrArray.getDrawable(0);
            tagPadding = (int) attrArray.getDimension(1, 0);
            // The size is read as whole pixels and later applied with COMPLEX_UNIT_PX, so it is
            // not scaled a second time.
            tagTextSize = attrArray.getDimensionPixelSize(2, 0);
        } finally {
            attrArray.recycle();
        }
    }

    /**
     * Add a set of tags to this view.
     */
    public void setCategories(List<HomeResponse.MoreCategory> categories) {
        this.categories = categories;
        for(View view : tagViews) {
            removeView(view);
        }
        // A null list leaves the view with no tags and with categories set to null.
        if (categories == null) {
            return;
        }

        List<View> newViews = new ArrayList<>();
        for (final HomeResponse.MoreCategory category : categories) {
            // Inflated with this view as parent so the layout params suit the flexbox, but not
            // attached until addView below.
            TextView tagView =
                    (TextView) LayoutInflater.from(getContext()).inflate(
                            R.layout.view_tag_item,
                            this,
                            false);
            tagView.setText((category.getName()));
            tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read at tap time, so a listener set after the tags are
                        // built still receives the taps.
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(category);
                        }
                    }
                });
            if (tagBackground != null) {
                // Each tag gets its own Drawable built from the shared constant state, since one
                // Drawable instance carries a single set of bounds and cannot back several views.
                tagView.setBackground(tagBackground.getConstantState().newDrawable());
            }
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
            tagView.setPadding(tagPadding, tagPadding, tagPadding, tagPadding);
            newViews.add(tagView);
            addView(tagView);
        }

        this.tagViews = newViews;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }
}
