/*
 * Shows a font choice as a compound button whose child views follow an ItemState. A lock icon
 * shows for LOCKED, a downloading view replaces the font container for DOWNLOADING, and the view's
 * selected flag is set for SELECTED. The constructor inflates the layout, finds the children and
 * applies optional styled attributes for the image and the starting state. select and deselect
 * move only between certain states, while setState applies any state; both paths end in
 * setupViewWithState and a redraw.
 */
package org.pridara.duchinese.ui.views.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.pridara.duchinese.AttrIds;
import org.pridara.yomuyomu.R;

import androidx.appcompat.content.res.AppCompatResources;
import app.transliteration.ItemState;

public final class FontButton extends ConstraintLayout {
    private View fontContainer;
    private ImageView fontImage;
    private ImageView lockIcon;
    private View downloadingView;

    private ItemState state = ItemState.IDLE;

    public FontButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_font_button, this);
        this.lockIcon = findViewById(R.id.lock_icon);
        this.fontImage = findViewById(R.id.font_image);
        this.fontContainer = findViewById(R.id.font_container);
        this.downloadingView = findViewById(R.id.downloading);

        // Index 0 is the image resource and index 1 the state ordinal in AttrIds.FontButton.
        final TypedArray attrArray = context.obtainStyledAttributes(attrs, AttrIds.FontButton);
        try {
            final int imageSrc = attrArray.getResourceId(0, 0);
            if (imageSrc != 0) {
                setImageResourceId(imageSrc);
            }

            final int stateOrdinal = attrArray.getInt(1, 0);
            final ItemState[] values = ItemState.values();
            // An ordinal of 0, or any value outside the enum, keeps the IDLE default and leaves
            // the children as inflated.
            if (stateOrdinal > 0 && stateOrdinal < values.length) {
                this.state = values[stateOrdinal];
                setupViewWithState(this.state);
            }
        } finally {
            attrArray.recycle();
        }
    }

    private void setImageResourceId(int src) {
        if (src == 0) return;

        final Drawable image =  AppCompatResources.getDrawable(getContext(),src);
        if (fontImage != null) {
            fontImage.setImageDrawable(image);
        }
    }

    /**
     * The child views are looked up after the layout is inflated; any that is missing is
     * skipped.
     */
    private void setupViewWithState(ItemState state) {
        if (lockIcon != null) {
            lockIcon.setVisibility(state == ItemState.LOCKED ? VISIBLE : GONE);
        }
        if (fontContainer != null) {
            fontContainer.setVisibility(state == ItemState.DOWNLOADING ? GONE : VISIBLE);
        }
        if (downloadingView != null) {
            downloadingView.setVisibility(state == ItemState.DOWNLOADING ? VISIBLE : GONE);
        }
        // Selection goes through the view's selected flag, which a ViewGroup passes on to its
        // children, so selector drawables in the layout can react to it.
        setSelected(state == ItemState.SELECTED);
    }

    public void select() {
        // Only IDLE or DOWNLOADING become SELECTED; LOCKED is left alone and SELECTED stays as it
        // is.
        if (this.state == ItemState.IDLE || this.state == ItemState.DOWNLOADING) {
            setState(ItemState.SELECTED);
        }
    }

    public void deselect() {
        // deselect does not clear LOCKED or DOWNLOADING; setState is the way to leave those.
        if (this.state == ItemState.IDLE || this.state == ItemState.SELECTED) {
            setState(ItemState.IDLE);
        }
    }

    public ItemState getState() {
        return state;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looks the children up again, with the same ids as init, once inflation from XML has
        // finished.
        this.lockIcon = findViewById(R.id.lock_icon);
        this.fontImage = findViewById(R.id.font_image);
        this.fontContainer = findViewById(R.id.font_container);
        this.downloadingView = findViewById(R.id.downloading);
    }

    public void setImageSrc(int imageResourceId) {
        setImageResourceId(imageResourceId);
        invalidate();
        requestLayout();
    }

    /**
     * Applies any state with no transition check, then refreshes the children. It also requests a
     * redraw and a new layout, since visibility changes can alter the size.
     */
    public void setState(ItemState state) {
        this.state = state;
        setupViewWithState(state);
        invalidate();
        requestLayout();
    }
}
