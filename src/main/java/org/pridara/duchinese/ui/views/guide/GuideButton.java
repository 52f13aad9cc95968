/*
 * Compound view that shows a title and description taken from its XML attributes. The constructor
 * inflates view_guide_button into itself and reads the two strings from the GuideButton styleable
 * into fields; onFinishInflate then looks up the title and description TextViews and copies those
 * fields into them. The fields carry the text between the two steps, because the TextView
 * references are only looked up in onFinishInflate.
 */
package org.pridara.duchinese.ui.views.guide;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.pridara.duchinese.AttrIds;
import org.pridara.yomuyomu.R;

public final class GuideButton extends LinearLayout {

    private String title;
    private String description;
    private TextView titleView;
    private TextView descriptionView;

    public GuideButton(Context context, AttributeSet attrs) {
        // Passes mask 4, which forces defStyleAttr to 0 and keeps attrs.
        this(context, attrs, 0, 4, null);
    }

    private final void applyAttributes(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.view_guide_button, this);
        // The title is read at index 1 and the description at index 0, so these indices have to
        // follow the attribute order in AttrIds.GuideButton.
        TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.GuideButton);
        Intrinsics.checkNotNullExpressionValue(array, "context.obtainStyledAttr… R.styleable.GuideButton)");

        try {
            this.title = array.getString(1);
            this.description = array.getString(0);
            TextView titleView = this.titleView;
            if (titleView != null) {
                titleView.setText((CharSequence)this.title);
            }

            TextView descriptionView = this.descriptionView;
            if (descriptionView != null) {
                descriptionView.setText((CharSequence)this.description);
            }
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            array.recycle();
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups come after the constructor stored the attribute strings, so the views get
        // the XML values here; an id that is not found leaves the field null and its text is
        // skipped.
        this.titleView = this.findViewById(R.id.title);
        this.descriptionView = this.findViewById(R.id.description);
        TextView titleView = this.titleView;
        if (titleView != null) {
            titleView.setText((CharSequence)this.title);
        }

        TextView descriptionView = this.descriptionView;
        if (descriptionView != null) {
            descriptionView.setText((CharSequence)this.description);
        }

    }

    public GuideButton(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Example: mask 4 gives 4 & 2 = 0, so attrs is kept, and 4 & 4 = 4, so defStyleAttr
        // becomes 0; mask 6 would also drop attrs.
        this(context, (mask & 2) != 0 ? (AttributeSet)null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public GuideButton(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.applyAttributes(context, attrs);
    }
}
