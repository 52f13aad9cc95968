/*
 * Holds the title TextView of a header row, looked up once in the constructor, so the adapter can
 * set its text through getTitle.
 */
package app.content;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.pridara.yomuyomu.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    private TextView title;

    public final TextView getTitle() {
        return this.title;
    }

    public TitleViewHolder(View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(R.id.title);
        this.title = (TextView) findViewById;
    }
}
