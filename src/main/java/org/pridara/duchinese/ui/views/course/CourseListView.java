/*
 * A horizontally scrolling row of fixed-width course cards, plus a static card builder that
 * SingleCourseView shares. setCourses rebuilds the row from scratch. Each card's click passes its
 * course to whatever listener is set at click time, so setListener may be called before or after
 * setCourses. courseCard builds each card in code from sizes given in dp.
 */
package org.pridara.duchinese.ui.views.course;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.core.LinkHelper;

import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.yomuyomu.R;

/**
 * A horizontally scrolling row of wide course cards.
 */
public class CourseListView extends HorizontalScrollView {

    public interface CourseClickListener {
        void onCourseClick(JsonCourse course);
    }

    private final LinearLayout container;
    private CourseClickListener listener;

    public CourseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // A HorizontalScrollView takes a single direct child, so the cards go into this horizontal
        // LinearLayout.
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    public void setCourses(List<JsonCourse> courses) {
        // Old cards are removed first, so a null list leaves the row empty.
        container.removeAllViews();
        if (courses == null) {
            return;
        }
        for (JsonCourse course : courses) {
            // Row cards are 280 dp wide with a 160 dp image and no description.
            container.addView(courseCard(getContext(), course, 280, 160, false, v -> {
                // The listener is read when the click happens, not when the card is built.
                if (listener != null) {
                    listener.onCourseClick(course);
                }
            }));
        }
    }

    public void setListener(CourseClickListener listener) {
        this.listener = listener;
    }

    /** A card with the course image, title and levels (and description); sizes in dp. */
    static View courseCard(Context context, JsonCourse course, int widthDp, int imageHeightDp,
                           boolean withDescription, View.OnClickListener clickListener) {
        // dp become px by multiplying by density. At density 3, the 6 dp padding is 18 px and a
        // 280 dp width is 840 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (6 * density);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(padding, padding, padding, padding);
        // A widthDp of 0 or less makes the card fill the parent's width, as SingleCourseView does
        // with 0.
        card.setLayoutParams(new LinearLayout.LayoutParams(widthDp > 0 ? (int) (widthDp * density)
                : LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This placeholder stays up unless the image load below replaces it.
        image.setImageResource(R.drawable.thumbnail_loading);
        card.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (imageHeightDp * density)));
        // The large image is preferred, then the medium one. With neither, no load starts and the
        // placeholder remains.
        String url = course.getLargeImageUrl() != null ? course.getLargeImageUrl() : course.getMediumImageUrl();
        if (url != null) {
            LinkHelper.loadImage(image, url);
        }

        TextView title = new TextView(context);
        title.setText(course.getTitle());
        title.setTextColor(context.getResources().getColor(R.color.primaryTextColor));
        card.addView(title);

        TextView levels = new TextView(context);
        // Levels are joined with " & ", e.g. ["A", "B"] becomes "A & B". Null levels show an empty
        // line.
        levels.setText(course.getLevels() != null ? TextUtils.join(" & ", course.getLevels()) : "");
        levels.setTextColor(course.getColor(context));
        card.addView(levels);

        // The description is shown only when asked for and present, cut to three lines with an
        // ellipsis at the end.
        if (withDescription && course.getDescription() != null) {
            TextView description = new TextView(context);
            description.setText(course.getDescription());
            description.setMaxLines(3);
            description.setEllipsize(TextUtils.TruncateAt.END);
            card.addView(description);
        }

        card.setOnClickListener(clickListener);
        return card;
    }
}
