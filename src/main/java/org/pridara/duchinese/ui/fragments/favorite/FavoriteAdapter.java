/*
 * Binds a favorites cursor to RecyclerView cards, turning each row into a lesson or a course card.
 * An empty or missing cursor becomes a single placeholder row with a title, a body and a button
 * that asks the listener to finish with a tab result. The cursor is read lazily in getItemCount,
 * getItemViewType and onBindViewHolder, and hasData together with the cursor field decides whether
 * any rows exist. A DataSetObserver on the cursor rebinds when its data changes or is invalidated.
 * A ContentObserver on the read-documents URI, registered only while the adapter is attached to a
 * RecyclerView, rebinds so that read marks refresh.
 */
package org.pridara.duchinese.ui.fragments.favorite;

import app.core.Analytics;
import app.core.OfflineMediaStore;
import app.core.PinyinUtils;
import app.storage.FavoriteStore;
import app.storage.ReadStore;
import app.study.ReadDocumentsContract;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import com.android.volley.toolbox.ImageLoader;

import app.ui.LessonCardViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.pridara.duchinese.models.json.Content;
import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonFavorite;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.yomuyomu.R;

import lesson.LessonPresentingActivity;

import app.network.ApiUrlFactory;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnFavoriteInteractionListener extends LessonPresentingActivity.LessonPresenter {
        void finishWithTabResult();
    }
    
    /**
     * False when there is no cursor or the cursor was invalidated. While it is false the adapter
     * shows the placeholder even if a cursor object is still held.
     */
    private boolean hasData;
    private Cursor cursor;
    private DataSetObserver dataObserver;

    private String emptyTitle;
    private String emptyBody;

    private String sectionTitle;
    private Analytics.Source sectionType;

    private final OnFavoriteInteractionListener listener;
    private final ReadStore progressStore;
    /**
     * Rebinds every row on read-documents changes so the read mark set in bindLesson follows
     * ReadStore. Its Handler takes the looper of the thread that constructs the adapter.
     */
    private final ContentObserver contentObserver;
    
    public FavoriteAdapter(Cursor cursor, ReadStore progressStore, OnFavoriteInteractionListener listener) {
        this.cursor = cursor;
        this.progressStore = progressStore;
        this.hasData = cursor != null;
        this.listener = listener;
        this.contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                notifyDataSetChanged();
            }
        };

        // The DataSetObserver is created only here, when the first cursor is non-null. swapCursor
        // registers it on later cursors only if it already exists.
        if (hasData) {
            createDataObserver();
            this.cursor.registerDataSetObserver(this.dataObserver);
        }
    }
    
    /**
     * Returns 0 for a missing or invalidated cursor. getItemCount and getItemViewType turn that 0
     * into the single placeholder row.
     */
    private int countItems() {
        return hasData && cursor != null ? cursor.getCount() : 0;
    }
    
    /**
     * Walks every row starting from before the first, which leaves the cursor past the end;
     * getItem repositions it before each bind. Rows that are neither lessons nor courses are
     * skipped, and the list mixes JsonLesson and JsonCourse in cursor order. It runs at click
     * time, so the section reflects the cursor as it is then.
     */
    private Content.ListableSection buildSection() {
        List lessons = new ArrayList<>();
        
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            JsonFavorite favorite = FavoriteStore.favoriteFromCursor(cursor);
            if (favorite.getDocumentType() == JsonFavorite.DocumentType.LESSON) {
                JsonLesson lesson = FavoriteStore.lessonFromCursor(cursor);
                lessons.add(lesson);
            } else if (favorite.getDocumentType() == JsonFavorite.DocumentType.COURSE) {
                JsonCourse course = FavoriteStore.courseFromCursor(cursor);
                lessons.add(course);
            }
        }
        
        return new Content.DocumentsSection(sectionTitle, lessons);
    }

    /**
     * Every view is set explicitly because the holder may be recycled from a lesson card. The card
     * shows the course icon, hides the read mark, lists colored levels, and clears the note, lock
     * and new badge.
     */
    private void bindCourse(final LessonCardViewHolder holder, final JsonCourse course, final int position) {
        final Context context = holder.cardView.getContext();

        holder.titleView.setText(course.getTitle());
        holder.courseIconView.setVisibility(View.VISIBLE);
        holder.readStatusView.setVisibility(View.INVISIBLE);
        holder.setHighlighted(false);
        holder.levelView.setText(PinyinUtils.buildColoredList(context, course.getLevels()));
        holder.noteView.setText(null);
        holder.lockedView.setVisibility(View.GONE);
        holder.newBadgeView.setVisibility(View.GONE);

        if (holder.colorBarView != null) {
            holder.colorBarView.setBackgroundColor(course.getColor(context));
        }

        // A stored offline image is used first. Otherwise the medium image URL is fetched, falling
        // back to the large one, and with neither URL the placeholder is shown.
        Bitmap bitmap = OfflineMediaStore.getInstance(context).getCourseImage(course);

        if (bitmap != null) {
            holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.thumbnailView.setImageBitmap(bitmap);
        } else if (course.getMediumImageUrl() != null || course.getLargeImageUrl() != null) {
            String url = course.getMediumImageUrl() != null ? course.getMediumImageUrl() : course.getLargeImageUrl();
            final ApiUrlFactory factory = ApiUrlFactory.getInstance(context);
            // Volley's ImageLoader can call onResponse at once with a null bitmap and again when
            // the request completes, so a null bitmap shows the placeholder until the real image
            // arrives.
            factory.getImageLoader().get(url, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Drops the result if the holder has since been bound to another row, so a
                    // slow load cannot paint a recycled card. For example, a holder bound at
                    // position 4 and then rebound at 12 ignores the late response for 4 here.
                    if (position != holder.getAdapterPosition()) return;
                    if (response.getBitmap() == null) {
                        holder.showPlaceholderImage();
                    } else {
                        holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.thumbnailView.setImageBitmap(response.getBitmap());
                    }
                }

                // A failed load leaves whatever image the holder already shows.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } else {
            holder.showPlaceholderImage();
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    // The section is built from the whole cursor when the card is clicked, so the
                    // listener receives the sibling documents along with the chosen course.
                    listener.openCourseWithSection(course, buildSection(), sectionType);
                }
            }
        });
    }

    /**
     * Lesson cards show the read mark from ReadStore, use the lesson color for both the level text
     * and the color bar, and show the lock and new badges from the lesson's flags.
     */
    private void bindLesson(final LessonCardViewHolder holder, final JsonLesson lesson, final int position) {
        final Context context = holder.cardView.getContext();
        int color = lesson.getColor(context);

        holder.titleView.setText(lesson.getTitle());
        holder.courseIconView.setVisibility(View.INVISIBLE);
        holder.readStatusView.setVisibility(View.VISIBLE);
        holder.setRead(progressStore.isRead(lesson.getIdentifier()));
        holder.setHighlighted(false);
        holder.levelView.setText(lesson.getLevel());
        holder.levelView.setTextColor(color);
        holder.noteView.setText(lesson.getNote());
        holder.lockedView.setVisibility(lesson.isLocked() ? View.VISIBLE : View.GONE);
        holder.newBadgeView.setVisibility(lesson.isNew() ? View.VISIBLE : View.GONE);

        if (holder.colorBarView != null) {
            holder.colorBarView.setBackgroundColor(color);
        }

        // Images are chosen in the same order as for courses, except that the thumbnail URL is
        // preferred over the large one.
        Bitmap bitmap = OfflineMediaStore.getInstance(context).getLessonImage(lesson);

        if (bitmap != null) {
            holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.thumbnailView.setImageBitmap(bitmap);
        } else if (lesson.getThumbImageUrl() != null || lesson.getLargeImageUrl() != null) {
            String url = lesson.getThumbImageUrl() != null ? lesson.getThumbImageUrl() : lesson.getLargeImageUrl();
            final ApiUrlFactory factory = ApiUrlFactory.getInstance(context);
            factory.getImageLoader().get(url, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // This is the same stale-holder check as in bindCourse: a response for a
                    // holder now at another position is ignored.
                    if (position != holder.getAdapterPosition()) return;
                    if (response.getBitmap() == null) {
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
            public void onClick(View view) {
                if (null != listener) {
                    listener.openLessonOrCourseForSection(lesson, buildSection(), sectionType);
                }
            }
        });
    }

    /**
     * onChanged marks data as present and onInvalidated marks it as absent. Both rebind
     * everything, which switches the list between the cards and the placeholder.
     */
    private void createDataObserver() {
        dataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                hasData = true;
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                hasData = false;
                notifyDataSetChanged();
            }
        };
    }
    
    /**
     * Returns null when the same cursor is passed in, so changeCursor does not close a cursor
     * still in use. Otherwise it moves the data-set observer from the old cursor to the new one,
     * rebinds, and returns the old cursor to the caller. A null new cursor switches the list to
     * the placeholder row.
     */
    private Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return null;
        }

        Cursor oldCursor = cursor;
        if (oldCursor != null && dataObserver != null) {
            oldCursor.unregisterDataSetObserver(dataObserver);
        }
        
        cursor = newCursor;
        if (newCursor != null) {
            if (dataObserver != null) {
                newCursor.registerDataSetObserver(dataObserver);
            }
            hasData = true;
            notifyDataSetChanged();
        } else {
            hasData = false;
            notifyDataSetChanged();
        }
        
        return oldCursor;
    }
    
    /**
     * Closes the replaced cursor, so callers must not keep using it. This is why the fragments
     * overwrite their cursor field with the new one.
     */
    public void changeCursor(Cursor cursor) {
        Cursor oldCursor = swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    /**
     * Returns the shared cursor moved to the requested row, so the caller must read it before
     * anything else moves it. Returns null when there is no data.
     */
    public Object getItem(int position) {
        if (hasData && cursor != null) {
            cursor.moveToPosition(position);
            return cursor;
        } else {
            return null;
        }
    }

    public void setEmptyBody(String emptyBody) {
        this.emptyBody = emptyBody;
    }

    public void setEmptyTitle(String emptyTitle) {
        this.emptyTitle = emptyTitle;
    }

    public void setSectionType(Analytics.Source sectionType) {
        this.sectionType = sectionType;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    /**
     * Never less than 1. For example, 0 rows give 1 item, the placeholder, and 3 rows give 3
     * cards.
     */
    @Override
    public int getItemCount() {
        int count = countItems();
        return count > 0 ? count : 1;
    }

    /**
     * The type ignores position: it is 0 for the placeholder when there are no rows and 1 for
     * every row otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        return countItems() > 0 ? 1 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Paired with the unregister in onDetachedFromRecyclerView. Passing true also covers URIs
        // below the read-documents URI.
        recyclerView.getContext().getContentResolver().registerContentObserver(ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI, true, this.contentObserver);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Placeholder rows need no binding, because their text and button are set in
        // onCreateViewHolder.
        if (this.getItemViewType(position) == 1) {
            final Cursor cursor = (Cursor) getItem(position);
            JsonFavorite favorite = FavoriteStore.favoriteFromCursor(cursor);

            if (favorite.getDocumentType() == JsonFavorite.DocumentType.LESSON) {
                JsonLesson lesson = FavoriteStore.lessonFromCursor(cursor);
                bindLesson((LessonCardViewHolder) viewHolder, lesson, position);
            } else if (favorite.getDocumentType() == JsonFavorite.DocumentType.COURSE) {
                JsonCourse course = FavoriteStore.courseFromCursor(cursor);
                bindCourse((LessonCardViewHolder) viewHolder, course, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The empty title and body replace the layout's own text only when they were set before
        // this view was created.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_favorite_blank, parent, false);

            if (null != emptyTitle) {
                ((TextView) view.findViewById(R.id.empty_view_title)).setText(emptyTitle);
            }

            if (null != emptyBody) {
                ((TextView) view.findViewById(R.id.empty_view_body)).setText(emptyBody);
            }

            view.findViewById(R.id.button_goto_lessons).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.finishWithTabResult();
                    }
                }
            });

            return new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_lesson_card, parent, false);
            return new LessonCardViewHolder(view);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.getContext().getContentResolver().unregisterContentObserver(this.contentObserver);
    }

    /**
     * Wraps the placeholder view, which has no per-row fields to bind.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
