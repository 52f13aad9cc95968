/*
 * Feeds a RecyclerView with course and lesson cards built from one list of Identifiable items,
 * with an optional header row in front and a loading row always at the end. Position, item id and
 * view type are derived from one another: getItemId shifts positions past the header, and
 * getItemViewType maps that id to header, card or loading. setItems and append replace or extend
 * the list, optionally dropping lessons the ReadStore marks read, and then report emptiness to the
 * state listener. While attached to a RecyclerView, two content observers redraw every row when
 * favourites or read documents change, so card badges follow the stores.
 */
package org.pridara.duchinese.ui.fragments.lesson;

import app.core.Analytics;
import app.core.PinyinUtils;
import app.network.ApiUrlFactory;
import app.storage.FavoriteStore;
import app.storage.ReadStore;
import app.study.FavoritesContract;
import app.study.Identifiable;
import app.study.ReadDocumentsContract;
import app.lists.ListStateCallbacks;
import app.ui.LessonCardViewHolder;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.pridara.duchinese.models.json.Content;
import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.yomuyomu.R;

public class LessonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private enum ViewType {
        HEADER,
        LESSON,
        LOADING,
    }

    /**
     * Courses and lessons in display order; index i sits at adapter position i, or i + 1 when a
     * header exists. The click handlers hand this same list to the listener.
     */
    protected List<Identifiable> items = new ArrayList<>();
    private final LessonListFragment.OnListFragmentInteractionListener listener;
    private View headerView;
    private View loadingView;
    /**
     * Both stores are null-checked at every use; a null store shows every card as not favourite
     * and not read, and turns filtering into a no-op.
     */
    protected final FavoriteStore bookmarks;
    protected final ReadStore offlineLessons;
    /**
     * query and sortOrder are read when a card is tapped, not when it is bound, so setting them
     * later still affects cards already on screen.
     */
    private String query;
    private Analytics.Source sortOrder;

    /**
     * Binds a card showing a course.
     */
    private void bindCourse(final LessonCardViewHolder holder, final JsonCourse course, final int position) {
        Context context = holder.cardView.getContext();

        holder.titleView.setText(course.getTitle());
        holder.courseIconView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the read-status slot's space in the layout, unlike GONE.
        holder.readStatusView.setVisibility(View.INVISIBLE);
        holder.setFavorite(bookmarks != null ? bookmarks.isCourseFavorite(course) : false);

        holder.levelView.setText(PinyinUtils.buildColoredList(context, course.getLevels()));
        // Holders are recycled between course and lesson cards, so every field a lesson card sets
        // is reset here, including the note, the lock and the new badge.
        holder.noteView.setText(null);
        holder.lockedView.setVisibility(View.GONE);
        holder.newBadgeView.setVisibility(View.GONE);

        if (holder.colorBarView != null) {
            holder.colorBarView.setBackgroundColor(course.getColor(context));
        }

        // Prefers the medium image and falls back to the large one; with neither, the placeholder
        // shows.
        final String imageUrl = course.getMediumImageUrl() != null
                ? course.getMediumImageUrl()
                : course.getLargeImageUrl();
        if (imageUrl != null) {
            ImageLoader loader = ApiUrlFactory.getInstance(context).getImageLoader();
            loader.get(imageUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // The load may finish after this holder is bound to another row. The result is
                    // applied only while the captured position still equals holder.getAdapterPosition().
                    if (position != holder.getAdapterPosition()) {
                        return;
                    } else if (response.getBitmap() == null) {
                        // Volley's ImageLoader can answer at once with no bitmap while the request
                        // is still running; the placeholder shows until a later call delivers the
                        // bitmap.
                        holder.showPlaceholderImage();
                    } else {
                        holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.thumbnailView.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } else {
            holder.showPlaceholderImage();
        }

        // The section is built at click time from the current query and the whole item list, so it
        // reflects them as they stand when the card is tapped.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    Content.DocumentsSection section = new Content.DocumentsSection(query, items);
                    listener.onCourseSelected(course, section, sortOrder);
                }
            }
        });
    }

    /**
     * Binds a card showing a single lesson.
     */
    private void bindLesson(final LessonCardViewHolder holder, final JsonLesson lesson, final int position) {
        Context context = holder.cardView.getContext();
        int color = lesson.getColor(context);

        // A lesson that belongs to a multi-lesson course is shown like a course: course icon, no
        // read mark, and the course's favourite state instead of the lesson's.
        if (lesson.getCourse() != null && lesson.getCourse().getType() == JsonCourse.Type.MULTI_LESSON) {
            holder.courseIconView.setVisibility(View.VISIBLE);
            holder.readStatusView.setVisibility(View.INVISIBLE);
            holder.setFavorite(bookmarks != null ? bookmarks.isCourseFavorite(lesson.getCourse()) : false);
        } else {
            holder.courseIconView.setVisibility(View.INVISIBLE);
            holder.readStatusView.setVisibility(View.VISIBLE);
            holder.setRead(offlineLessons != null ? offlineLessons.isRead(lesson.getIdentifier()) : false);
            holder.setFavorite(bookmarks != null ? bookmarks.isLessonFavorite(lesson) : false);
        }

        holder.titleView.setText(lesson.getTitle());
        // The level text and the color bar both use the lesson color fetched once above.
        holder.levelView.setText(lesson.getLevel());
        holder.levelView.setTextColor(color);
        holder.noteView.setText(lesson.getNote());

        holder.lockedView.setVisibility(lesson.isLocked() ? View.VISIBLE : View.GONE);
        holder.newBadgeView.setVisibility(lesson.isNew() ? View.VISIBLE : View.GONE);

        if (holder.colorBarView != null) {
            holder.colorBarView.setBackgroundColor(color);
        }

        // Lessons use only the thumbnail URL; the response handling matches bindCourse, including
        // the position check against recycled holders.
        if (lesson.getThumbImageUrl() != null) {
            ImageLoader loader = ApiUrlFactory.getInstance(context).getImageLoader();
            loader.get(lesson.getThumbImageUrl(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (position != holder.getAdapterPosition()) {
                        return;
                    } else if (response.getBitmap() == null) {
                        holder.showPlaceholderImage();
                    } else {
                        holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.thumbnailView.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } else {
            holder.showPlaceholderImage();
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Content.DocumentsSection section = new Content.DocumentsSection(query, items);
                    listener.onLessonSelected(lesson, section, sortOrder);
                }
            }
        });
    }

    /**
     * A Handler created without a looper uses the constructing thread's looper. The search
     * fragment builds this adapter in onCreateView, on the main thread, so the observer callbacks
     * can call notify methods directly.
     */
    private final Handler handler = new Handler();

    /**
     * Redraws through onLessonsChanged whenever a favourite changes.
     */
    private final ContentObserver lessonObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onLessonsChanged();
        }
    };

    private final ContentObserver progressObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onProgressChanged();
        }
    };

    /**
     * The stores come from per-context singletons. No state listener is set here, so emptiness is
     * not reported.
     */
    public LessonListAdapter(Context context, LessonListFragment.OnListFragmentInteractionListener listener) {
        this.bookmarks = FavoriteStore.getInstance(context);
        this.offlineLessons = ReadStore.getInstance(context);
        this.listener = listener;
    }

    private ListStateCallbacks.StateListener stateListener;

    /**
     * The state listener hears whether the list has rows after each change of items.
     */
    public LessonListAdapter(Context context, LessonListFragment.OnListFragmentInteractionListener listener,
            ListStateCallbacks.StateListener stateListener) {
        this(context, listener);
        this.stateListener = stateListener;
    }

    /**
     * Called after every setItems and append, even one that adds nothing, so the listener always
     * hears the state that results from the latest change.
     */
    private void notifyListState() {
        if (stateListener != null) {
            if (items.isEmpty()) {
                stateListener.onEmpty();
            } else {
                stateListener.onNotEmpty();
            }
        }
    }

    public void setSortOrder(Analytics.Source sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Keeps every course, and only those lessons the ReadStore reports as not read; anything that
     * is neither a JsonCourse nor a JsonLesson is dropped. Because && binds tighter than ||, the
     * unread check applies to lessons only. Example: [course, read lesson, unread lesson] gives
     * [course, unread lesson]. With no store, the input list itself is returned.
     */
    private List<? extends Identifiable> filterOffline(List<? extends Identifiable> lessons) {
        if (offlineLessons == null) {
            return lessons;
        }

        List<Identifiable> filtered = new ArrayList<>(lessons.size());
        for (Identifiable entry : lessons) {
            if (entry instanceof JsonCourse || (entry instanceof JsonLesson)
                    && !offlineLessons.isRead(entry.getIdentifier())) {
                filtered.add(entry);
            }
        }
        return filtered;
    }

    private boolean hasHeader() {
        return headerView != null;
    }

    public void append(List<? extends Identifiable> lessons, boolean filter) {
        if (filter) {
            lessons = filterOffline(lessons);
        }

        // Computed before the add, so the new rows start where the loading row sits now. Example
        // with a header and 3 items: the count is 5 and the offset 4, so 2 appended items take
        // positions 4 and 5 and the loading row moves to 6. Without a header, 3 items give offset
        // 3.
        int offset = getItemCount() - 1;
        items.addAll(lessons);
        notifyItemRangeInserted(offset, lessons.size());
        notifyListState();
    }

    public List<? extends Identifiable> getItems() {
        return items;
    }

    /**
     * Any favourite change redraws every row, since a course's favourite state can show on several
     * lesson cards.
     */
    protected void onLessonsChanged() {
        notifyDataSetChanged();
    }

    protected void onProgressChanged() {
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list; notifyDataSetChanged refreshes every row, including the header and
     * loading rows.
     */
    public void setItems(List<? extends Identifiable> lessons, boolean filter) {
        if (filter) {
            lessons = filterOffline(lessons);
        }

        items.clear();
        items.addAll(lessons);
        notifyDataSetChanged();
        notifyListState();
    }

    public void setLoadingView(View view) {
        this.loadingView = view;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the loading view and one more for the header when present, so an empty
        // list still has 1 or 2 rows.
        return hasHeader() ? items.size() + 2 : items.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Turns a position into an index into items: the header gets -1 and the loading row gets
        // items.size().
        return hasHeader() ? position - 1 : position;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header and 2 items: positions 0 to 3 give ids -1, 0, 1 and 2. Position 0
        // is HEADER, positions 1 and 2 are LESSON, and position 3 (id 2, equal to the size) is
        // LOADING.
        final long id = getItemId(position);
        if (id == -1) {
            return ViewType.HEADER.ordinal();
        } else if (id == items.size()) {
            return ViewType.LOADING.ordinal();
        } else {
            return ViewType.LESSON.ordinal();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The true flag also delivers changes to URIs below each content URI. Registration is tied
        // to attach and undone in onDetachedFromRecyclerView, so the adapter redraws only while it
        // is attached.
        recyclerView.getContext().getContentResolver().registerContentObserver(
                FavoritesContract.FavoritesColumns.contentUri, true, lessonObserver);
        recyclerView.getContext().getContentResolver().registerContentObserver(
                ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI, true, progressObserver);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and loading rows carry fixed views and need no binding. The position is passed on
        // so the image callbacks can spot a holder that has been recycled.
        switch (ViewType.values()[getItemViewType(position)]) {
            case LESSON:
                // An item that is neither a course nor a lesson leaves the recycled card as it
                // was.
                Identifiable item = items.get((int) getItemId(position));
                if (item instanceof JsonCourse) {
                    JsonCourse course = (JsonCourse) item;
                    bindCourse((LessonCardViewHolder) holder, course, position);
                } else if (item instanceof JsonLesson) {
                    JsonLesson lesson = (JsonLesson) item;
                    bindLesson((LessonCardViewHolder) holder, lesson, position);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a ViewType ordinal from getItemViewType. Header and loading rows wrap
        // the views held by the adapter instead of inflating new ones.
        switch (ViewType.values()[viewType]) {
            case HEADER:
                return new RecyclerView.ViewHolder(headerView) { };
            case LESSON:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_lesson_card, parent, false);
                return new LessonCardViewHolder(view);
            case LOADING:
                return new RecyclerView.ViewHolder(loadingView) { };
            default:
                return null;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Matches the registration in onAttachedToRecyclerView. The search fragment sets a null
        // adapter in onDestroyView, and that runs this method.
        recyclerView.getContext().getContentResolver().unregisterContentObserver(lessonObserver);
        recyclerView.getContext().getContentResolver().unregisterContentObserver(progressObserver);
    }
}
