/*
 * Builds a horizontal strip of item views from a mixed list of lessons and courses, inflating one
 * shared item layout per entry into the container found after inflation. setItems clears the
 * container and sends each lesson to addLessonItem and each course to addCourseItem. Only lessons
 * are recorded, in lessons and itemViews at matching positions. refreshReadIndicators relies on
 * that pairing to re-query the read store and update each lesson's read marker without rebuilding
 * anything. Taps go to the registered LessonClickListener, and the new-badge flag is read only
 * while items are being built.
 */
package org.pridara.duchinese.ui.views.home;

import app.storage.ReadStore;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.study.Identifiable;

import events.ReadStateObserver;

import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.yomuyomu.R;

import app.network.ApiUrlFactory;

/**
 * A horizontal list of courses and lessons
 */
public class HorizontalLessonListView extends FrameLayout implements ReadStateObserver {

    /**
     * Callback for taps on items: lesson items report their JsonLesson and course items report
     * their JsonCourse.
     */
    public interface LessonClickListener {
        void onLessonClicked(JsonLesson lesson);
        void onCourseClicked(JsonCourse course);
    }

    /**
     * Lessons currently shown, in the same order as itemViews. setItems(null) sets it to null,
     * which makes refreshReadIndicators do nothing.
     */
    private List<JsonLesson> lessons;
    private ViewGroup container;
    private LessonClickListener lessonClickListener;
    private final ReadStore readStore;
    /**
     * Views of lesson items only, index-aligned with lessons. Course items are left out so that
     * index i in both lists always refers to the same lesson.
     */
    private List<View> itemViews = new ArrayList<>();
    /**
     * Read only inside addCourseItem and addLessonItem, so changing it affects items built by
     * later setItems calls, not ones already on screen.
     */
    private boolean showNewIndicator = true;

    public HorizontalLessonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStore = ReadStore.getInstance(context);
    }

    private void addCourseItem(JsonCourse course) {
        // Inflated with attachToRoot false so it gets the container's layout params, and is then
        // added explicitly at the end of the method.
        final View item = LayoutInflater.from(getContext()).inflate(R.layout.view_horizontal_list_item, container, false);
        ImageView thumbnail = item.findViewById(R.id.thumbnail);
        // The weak reference lets the thumbnail be collected if the item is discarded before the
        // image arrives; the callback then sees null and returns.
        final WeakReference<ImageView> thumbnailRef = new WeakReference<ImageView>(thumbnail);
        if (course.getMediumImageUrl() != null) {
            ImageLoader imageLoader = ApiUrlFactory.getInstance(getContext()).getImageLoader();
            // Volley calls onResponse right away, with a null bitmap when the image is not cached,
            // so the placeholder shows until a later call delivers the bitmap.
            imageLoader.get(course.getMediumImageUrl(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
                    ImageView imageView = thumbnailRef.get();
                    if (imageView == null) return;
                    if (response.getBitmap() == null) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        imageView.setImageResource(R.drawable.thumbnail_loading);
                    }
                    else {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Do nothing
                }
            });
        }
        else {
            // With no image URL, the centred loading placeholder stays as the final thumbnail.
            thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            thumbnail.setImageResource(R.drawable.thumbnail_loading);
        }

        // Course items never show the lock overlay.
        item.findViewById(R.id.locked).setVisibility(View.GONE);

        TextView title = item.findViewById(R.id.title);
        title.setText(course.getTitle());

        TextView level = item.findViewById(R.id.level);
        String[] levels = course.getLevels();
        // Joins all levels with " & ", so {"A", "B"} gives "A & B" and an empty array gives an
        // empty label.
        String levelText = TextUtils.join(" & ", levels);
        level.setText(levelText);
        level.setTextColor(course.getColor(getContext()));

        // lessonClickListener is read at tap time, so a listener set after setItems still receives
        // taps.
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lessonClickListener != null) {
                    lessonClickListener.onCourseClicked(course);
                }
            }
        });

        // Course items always show the story icon and hide the read marker. INVISIBLE keeps the
        // marker's space so the layout matches lesson items.
        View storyIcon = item.findViewById(R.id.story_icon);
        storyIcon.setVisibility(View.VISIBLE);
        View markReadIndicator = item.findViewById(R.id.mark_read_indicator);
        markReadIndicator.setVisibility(View.INVISIBLE);

        View isNewIndicator = item.findViewById(R.id.is_new);
        // The badge is visible only when showNewIndicator and course.isNew() are both true.
        isNewIndicator.setVisibility(!showNewIndicator || !course.isNew() ? View.INVISIBLE : View.VISIBLE);

        // Added to the container but not to itemViews, so read refreshes never touch course items.
        container.addView(item);
    }

    /**
     * isRead is computed by the caller, which also needs it for filtering. itemList is the list
     * being built by setItems, not the field.
     */
    private void addLessonItem(final JsonLesson lesson, List<View> itemList, boolean isRead) {
        final View item = LayoutInflater.from(getContext()).inflate(R.layout.view_horizontal_list_item, container, false);
        RoundedImageView thumbnail = item.findViewById(R.id.thumbnail);
        final WeakReference<RoundedImageView> thumbnailRef = new WeakReference<RoundedImageView>(thumbnail);
        if (lesson.getThumbImageUrl() != null) {
            ImageLoader imageLoader = ApiUrlFactory.getInstance(getContext()).getImageLoader();
            imageLoader.get(lesson.getThumbImageUrl(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
                    RoundedImageView imageView = thumbnailRef.get();
                    if (imageView == null) return;
                    if (response.getBitmap() == null) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        imageView.setImageResource(R.drawable.thumbnail_loading);
                    }
                    else {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Do nothing
                }
            });
        }
        else {
            thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            thumbnail.setImageResource(R.drawable.thumbnail_loading);
        }

        View lockedView = item.findViewById(R.id.locked);
        // GONE rather than INVISIBLE, so unlocked items give up the overlay's space.
        lockedView.setVisibility(lesson.isLocked() ? View.VISIBLE : View.GONE);

        TextView title = item.findViewById(R.id.title);
        TextView level = item.findViewById(R.id.level);

        title.setText(lesson.getTitle());
        level.setText(lesson.getLevel());
        level.setTextColor(lesson.getColor(getContext()));

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lessonClickListener != null) {
                    lessonClickListener.onLessonClicked(lesson);
                }
            }
        });

        View markReadIndicator = item.findViewById(R.id.mark_read_indicator);
        // The read marker reflects isRead for standalone lessons and lessons in courses that are
        // not MULTI_LESSON. Lessons of a MULTI_LESSON course show the story icon instead and hide
        // the marker.
        if (lesson.getCourse() == null || lesson.getCourse().getType() != JsonCourse.Type.MULTI_LESSON) {
            markReadIndicator.setSelected(isRead);
        }
        else {
            View storyIcon = item.findViewById(R.id.story_icon);
            storyIcon.setVisibility(View.VISIBLE);
            markReadIndicator.setVisibility(View.INVISIBLE);
        }

        View isNewIndicator = item.findViewById(R.id.is_new);
        isNewIndicator.setVisibility(!showNewIndicator || !lesson.isNew() ? View.INVISIBLE : View.VISIBLE);

        // Appended here and to lessonList in setItems in the same step, which keeps the two lists
        // index-aligned.
        itemList.add(item);
        container.addView(item);
    }

    /**
     * Called through ReadStateObserver. It only toggles the selected state of existing markers,
     * reading each lesson's state fresh from readStore.
     */
    @Override
    public void refreshReadIndicators() {
        // Pairs each view with the lesson at the same index. The break stops the loop if lessons
        // is null or shorter than itemViews.
        for (int index = 0; index < itemViews.size(); ++index) {
            if (lessons == null || index == lessons.size()) break;

            JsonLesson lesson = lessons.get(index);
            View indicator = itemViews.get(index).findViewById(R.id.mark_read_indicator);
            // With no readStore, every lesson counts as unread.
            boolean isRead = readStore != null ? readStore.isRead(lesson.getIdentifier()) : false;
            indicator.setSelected(isRead);
        }
    }

    /**
     * Rebuilds all items from scratch. Entries that are neither JsonLesson nor JsonCourse are
     * skipped. A null list only clears lessons and leaves the old views in place.
     */
    public void setItems(List<? extends Identifiable> items, boolean hideRead) {
        if (items == null) {
            this.lessons = null;
            return;
        }

        List<JsonLesson> lessonList = new ArrayList<>(items.size());

        // Removes the old items without requesting a layout pass; the addView calls that follow
        // request one.
        container.removeAllViewsInLayout();
        // This local list shadows the field and is swapped in only after the loop.
        List<View> itemViews = new ArrayList<>();
        for (Identifiable item : items) {
            if (item instanceof JsonLesson) {
                JsonLesson lesson = (JsonLesson) item;
                boolean isRead = readStore != null ? readStore.isRead(lesson.getIdentifier()) : false;
                // Read lessons are skipped before they reach either list when hideRead is set, so
                // lessons and itemViews stay aligned.
                if (isRead && hideRead) {
                    continue;
                }
                addLessonItem(lesson, itemViews, isRead);
                lessonList.add(lesson);
            }
            else if (item instanceof JsonCourse) {
                JsonCourse course = (JsonCourse) item;
                addCourseItem(course);
            }
        }

        // Both fields are assigned together after the loop, so refreshReadIndicators never pairs
        // the new views with the old lessons.
        this.itemViews = itemViews;
        this.lessons = lessonList;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setItems depends on container, so it has to be called after inflation finishes.
        container = findViewById(R.id.container);
    }

    public void setLessonClickListener(LessonClickListener listener) {
        this.lessonClickListener = listener;
    }

    /**
     * Takes effect on the next setItems call only.
     */
    public void setShowNewIndicator(boolean showNewIndicator) {
        this.showNewIndicator = showNewIndicator;
    }
}
