/*
 * Looks up a card's child views once, at construction, so binding code can set them for each item
 * without searching again. Its setters switch the read, highlighted and favourite states and show
 * the loading thumbnail. Of all the views, only favoriteView is private and null-checked.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.pridara.yomuyomu.R;

/**
 * Holds the views of one lesson or course card (layout fragment_lesson_card).
 */
public class LessonCardViewHolder extends RecyclerView.ViewHolder {
    public final View cardView;
    public final TextView titleView;
    public final TextView levelView;
    public final TextView noteView;
    public final View lockedView;
    public final View newBadgeView;
    /** Null when the layout has no colour bar. */
    public final View colorBarView;
    public final ImageView thumbnailView;
    public final View courseIconView;
    public final View readStatusView;
    private final View favoriteView;

    public LessonCardViewHolder(View view) {
        super(view);
        cardView = view;
        titleView = view.findViewById(R.id.title);
        levelView = view.findViewById(R.id.level);
        noteView = view.findViewById(R.id.note);
        lockedView = view.findViewById(R.id.locked);
        newBadgeView = view.findViewById(R.id.new_badge);
        colorBarView = view.findViewById(R.id.color_bar);
        thumbnailView = view.findViewById(R.id.image);
        courseIconView = view.findViewById(R.id.course_icon);
        readStatusView = view.findViewById(R.id.read_indicator);
        favoriteView = view.findViewById(R.id.favorite);
    }

    /** The read mark shows only for a read lesson; the caller decides whether the mark is used. */
    public void setRead(boolean read) {
        // Changing alpha rather than visibility keeps the mark's space, so the card does not
        // reflow between read and unread.
        readStatusView.setAlpha(read ? 1.0f : 0.0f);
    }

    public void setHighlighted(boolean highlighted) {
        // The selected state reaches any state-list drawable on the card root.
        cardView.setSelected(highlighted);
    }

    public void setFavorite(boolean favorite) {
        // A layout without a favourite view gives null here, which makes this a no-op, and
        // INVISIBLE keeps the view's space.
        if (favoriteView != null) {
            favoriteView.setVisibility(favorite ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void showPlaceholderImage() {
        // CENTER draws the placeholder unscaled, and this scale type stays set until the caller
        // changes it for the real image.
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
        thumbnailView.setImageResource(R.drawable.thumbnail_loading);
    }
}
