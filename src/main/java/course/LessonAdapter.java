/*
 * Binds a RecyclerView of lesson cards, with the set lessons first and then a number of
 * placeholder cards; getItemCount is the sum of both. Every position uses the same card layout,
 * and onBindViewHolder compares the position with the lesson count to decide whether to fill the
 * card from a lesson or as a placeholder. Subclasses supply the tap action through onLessonClick
 * and may change the title through titleFor. setSource picks the analytics source they can pass
 * on. Both list setters refresh the whole list.
 */
package course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.core.Analytics;
import app.core.LinkHelper;
import app.storage.ReadStore;

import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.yomuyomu.R;

/**
 * The lessons of a course as cards, followed by placeholder cards for lessons not yet published.
 * Lessons are null until the first set.
 */
public abstract class LessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    /**
     * Defaults to the course source until setSource changes it. Subclasses read it when reporting
     * a tap.
     */
    protected Analytics.Source source = Analytics.Source.course;
    private List<JsonLesson> lessons;
    private int placeholderCount;

    protected LessonAdapter(Context context) {
        this.context = context;
    }

    /** Opens the lesson at this position of the list. */
    protected abstract void onLessonClick(JsonLesson lesson, int position);

    /** The title shown on the card of the lesson at this position. */
    protected String titleFor(JsonLesson lesson, int position) {
        return lesson.getTitle();
    }

    public void setSource(Analytics.Source source) {
        this.source = source;
    }

    public void setPlaceholderCount(int placeholderCount) {
        // Negative counts are clamped to zero, so a bad count can never shrink getItemCount below
        // the lesson count; for example, -2 becomes 0.
        this.placeholderCount = Math.max(0, placeholderCount);
        notifyDataSetChanged();
    }

    public void setLessons(List<JsonLesson> lessons) {
        this.lessons = lessons;
        notifyDataSetChanged();
    }

    public List<JsonLesson> getLessons() {
        return lessons;
    }

    private int lessonCount() {
        // A null list counts as empty, so placeholders can show before setLessons is first called.
        return lessons == null ? 0 : lessons.size();
    }

    @Override
    public int getItemCount() {
        return lessonCount() + placeholderCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_lesson_card, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        TextView title = view.findViewById(R.id.title);
        TextView level = view.findViewById(R.id.level);
        TextView note = view.findViewById(R.id.note);
        ImageView image = view.findViewById(R.id.image);
        // These views are hidden on every card. The image is reset to the loading thumbnail, so a
        // recycled card does not keep the previous lesson's picture while the new one loads.
        view.findViewById(R.id.new_badge).setVisibility(View.GONE);
        view.findViewById(R.id.course_icon).setVisibility(View.GONE);
        view.findViewById(R.id.favorite).setVisibility(View.GONE);
        image.setImageResource(R.drawable.thumbnail_loading);

        // With 3 lessons and 2 placeholders, positions 3 and 4 land here. They get the placeholder
        // title, no level or note, and no click listener.
        if (position >= lessonCount()) {
            // A lesson announced by the course but not yet published.
            title.setText(R.string.course_lesson_placeholder);
            level.setText(null);
            note.setText(null);
            view.findViewById(R.id.locked).setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the indicator's space in the card layout.
            view.findViewById(R.id.read_indicator).setVisibility(View.INVISIBLE);
            view.setOnClickListener(null);
            return;
        }
        final JsonLesson lesson = lessons.get(position);
        title.setText(titleFor(lesson, position));
        level.setText(lesson.getLevel());
        level.setTextColor(lesson.getColor(context));
        note.setText(lesson.getNote());
        view.findViewById(R.id.color_bar).setBackgroundColor(lesson.getColor(context));
        view.findViewById(R.id.locked).setVisibility(lesson.isLocked() ? View.VISIBLE : View.GONE);
        ReadStore readStore = ReadStore.getInstance(context);
        // When there is no ReadStore, every lesson is shown as unread.
        boolean isRead = readStore != null && readStore.isRead(lesson.getIdentifier());
        view.findViewById(R.id.read_indicator).setVisibility(isRead ? View.VISIBLE : View.INVISIBLE);
        if (lesson.getThumbImageUrl() != null) {
            // Without a thumbnail URL the card keeps the loading image set above.
            LinkHelper.loadLessonImage(image, lesson.getThumbImageUrl(), lesson.getIdentifier(), context);
        }
        // The position is read when the tap happens, not captured at bind time, so it follows the
        // item if it has moved since binding.
        view.setOnClickListener(v -> onLessonClick(lesson, holder.getAdapterPosition()));
    }
}
