/*
 * Previews the next lesson (title, thumbnail, lock badge and coloured level) and passes taps to a
 * ChapterNavigationListener. A lesson may arrive through setLesson before the view exists; it is
 * stored and bound in onCreateView. Until a lesson is present the sheet shows its loading view.
 * Tapping the lesson area calls onNext and the go-back button calls onGoBack.
 */
package app.fontsize;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.LinkHelper;
import app.core.OfflineMediaStore;

import org.pridara.duchinese.models.json.JsonLesson;

public class BottomLessonFragment extends Fragment {
    /**
     * Last lesson given to setLesson; while it is null, onCreateView leaves the sheet in its
     * loading state.
     */
    private JsonLesson lesson;
    private TextView titleView;
    private ImageView thumbnailView;
    private ImageView premiumBadge;
    private TextView levelView;
    private View loadingView;
    private View lessonContainer;
    private ChapterNavigationListener listener;

    public BottomLessonFragment() {
        // Required empty public constructor
    }

    public static BottomLessonFragment newInstance() {
        return new BottomLessonFragment();
    }

    private void showThumbnailPlaceholder() {
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
        thumbnailView.setImageResource(org.pridara.yomuyomu.R.drawable.thumbnail_loading);
    }

    /**
     * While loading, the lesson container becomes INVISIBLE rather than GONE, so it keeps its
     * space in the layout and the sheet does not change size when the lesson binds.
     */
    private void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        lessonContainer.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Uses the first image source available: a bitmap from the offline store, then the lesson's
     * large image URL loaded remotely, then the loading placeholder. The scale type is set on the
     * bitmap and placeholder paths, CENTER_CROP for a stored bitmap and CENTER for the
     * placeholder.
     */
    private void loadThumbnail(Context context, JsonLesson lesson) {
        if (context == null) {
            return;
        }

        Bitmap bitmap = OfflineMediaStore.getInstance(context).getLessonImage(lesson);
        if (bitmap != null) {
            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnailView.setImageBitmap(bitmap);
        } else {
            String url = lesson.getLargeImageUrl();
            if (url != null) {
                LinkHelper.loadImage(thumbnailView, url);
            } else {
                showThumbnailPlaceholder();
            }
        }
    }

    private void bindLesson(Context context, JsonLesson lesson) {
        setLoading(false);
        titleView.setText(lesson.getTitle());
        loadThumbnail(context, lesson);
        // INVISIBLE rather than GONE keeps the badge's space, so unlocked lessons lay out the same
        // as locked ones.
        premiumBadge.setVisibility(lesson.isLocked() ? View.VISIBLE : View.INVISIBLE);
        levelView.setText(lesson.getLevel());
        levelView.setTextColor(lesson.getColor(context));
    }

    /**
     * DortaNiaFragment calls this before committing the transaction, when getActivity() is still
     * null, so only the field is set and onCreateView binds it later; once the view exists the
     * sheet is rebound in place, as happens when the reading list finishes fetching the next
     * lesson.
     */
    public void setLesson(JsonLesson lesson) {
        this.lesson = lesson;
        FragmentActivity context = getActivity();
        if (context == null) {
            return;
        }

        if (getView() != null) {
            bindLesson(context, lesson);
        }
    }

    public void setListener(ChapterNavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(org.pridara.yomuyomu.R.layout.fragment_bottom_with_lesson, container, false);
        Context context = root.getContext();

        titleView = root.findViewById(org.pridara.yomuyomu.R.id.lesson_title);
        thumbnailView = root.findViewById(org.pridara.yomuyomu.R.id.thumbnail);
        premiumBadge = root.findViewById(org.pridara.yomuyomu.R.id.premium_badge);
        levelView = root.findViewById(org.pridara.yomuyomu.R.id.lesson_level);
        loadingView = root.findViewById(org.pridara.yomuyomu.R.id.lessons_loading);
        lessonContainer = root.findViewById(org.pridara.yomuyomu.R.id.lesson_container);

        // The whole lesson container is the tap target for going on to the next lesson.
        View nextButton = lessonContainer;
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNext();
                }
            }
        });

        View goBackButton = root.findViewById(org.pridara.yomuyomu.R.id.button_goback);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onGoBack();
                }
            }
        });

        if (lesson != null) {
            bindLesson(context, lesson);
        } else {
            setLoading(true);
        }

        return root;
    }
}
