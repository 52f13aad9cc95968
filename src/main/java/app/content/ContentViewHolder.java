/*
 * Holds the views of one list row so an adapter can fill them without searching the layout again.
 * The constructor finds the title, description, image and container views once, and the getters
 * return them.
 */
package app.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.pridara.yomuyomu.R;

public final class ContentViewHolder extends RecyclerView.ViewHolder {
    private View container;
    private ImageView image;
    private TextView description;
    private TextView title;

    public final View getContainer() {
        return this.container;
    }

    public final ImageView getImage() {
        return this.image;
    }

    public final TextView getDescription() {
        return this.description;
    }

    public final TextView getTitle() {
        return this.title;
    }

    public ContentViewHolder(View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(R.id.title);
        this.title = (TextView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.description);
        this.description = (TextView) findViewById2;
        View findViewById3 = itemView.findViewById(R.id.image);
        this.image = (ImageView) findViewById3;
        // The container is kept as a plain View with no cast, so any view type carrying that id
        // works. It is null if the row layout has no such id.
        View findViewById4 = itemView.findViewById(R.id.container);
        this.container = findViewById4;
    }
}
