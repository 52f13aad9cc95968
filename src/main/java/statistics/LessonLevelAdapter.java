/*
 * Shows one row per level in a RecyclerView, with the level's colour swatch, its localized label
 * and its lesson count, using LessonLevelViewHolder for the row views. The constructor sorts the
 * given counts once by level: ascending when BuildToggles.isOptionC() is set, descending
 * otherwise. Binding then reads rows from that sorted copy by position.
 */
package statistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

import org.pridara.duchinese.BuildToggles;
import org.pridara.yomuyomu.R;

public final class LessonLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; rows then get their text but no colours.
     */
    private final Context context;
    private final List<LevelCount> levels;

    public LessonLevelAdapter(Context context, List<LevelCount> values) {
        Intrinsics.checkNotNullParameter(values, "values");
        this.context = context;
        // The sort direction matches levelCounts, which also keeps ascending level order only
        // under option C.
        this.levels = BuildToggles.isOptionC() ? CollectionsKt.sortedWith(values, new AscendingComparator<>()) : CollectionsKt.sortedWith(values, new DescendingComparator<>());
    }

    public static final class AscendingComparator<T> implements Comparator {
        @Override
        public final int compare(Object a, Object b) {
            // Levels compare by their natural order through compareValues.
            return ComparisonsKt.compareValues(((LevelCount) a).getLevel(), ((LevelCount) b).getLevel());
        }
    }

    public static final class DescendingComparator<T> implements Comparator {
        @Override
        public final int compare(Object a, Object b) {
            // The arguments are swapped to give descending order.
            return ComparisonsKt.compareValues(((LevelCount) b).getLevel(), ((LevelCount) a).getLevel());
        }
    }

    @Override
    public int getItemCount() {
        return this.levels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The row is inflated without being attached, because RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_read_statistics_extra_lesson_levels_adapter, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new LessonLevelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        LevelCount levelCount = this.levels.get(position);
        // The cast holds because onCreateViewHolder only ever creates LessonLevelViewHolder.
        LessonLevelViewHolder lessonLevelHolder = (LessonLevelViewHolder) holder;
        lessonLevelHolder.getTitleView().setText(levelCount.getLevel().getLocalizedLabel());
        // A count of zero or less shows a dash instead of a number.
        lessonLevelHolder.getCountView().setText(levelCount.getCount() > 0 ? String.valueOf(levelCount.getCount()) : "-");
        Context context = this.context;
        if (context != null) {
            lessonLevelHolder.getColorView().setBackgroundColor(ContextCompat.getColor(context, levelCount.getLevel().getColorRes()));
            // Rows with no lessons get the disabled grey for both title and count, so empty levels
            // look muted.
            lessonLevelHolder.getTitleView().setTextColor(ContextCompat.getColor(context, levelCount.getCount() > 0 ? R.color.dayNightGrayText : R.color.dayNightGrayTextDisabled));
            lessonLevelHolder.getCountView().setTextColor(ContextCompat.getColor(context, levelCount.getCount() > 0 ? R.color.chartLegendLessonCount : R.color.dayNightGrayTextDisabled));
        }
    }
}
