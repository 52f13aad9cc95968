/*
 * Once given a ReadingList, commits one bottom sheet into fragment_container_view and, unless
 * charts are off, a ChartsFragment into charts_container_view whose data is fetched once and then
 * reused. Setters such as setReadingList, setRating, setNoCharts and setShouldAnimate store their
 * value and apply it at once only when the view is ready; otherwise onCreateView or onResume
 * applies the stored value. Sheet taps come back through the ChapterNavigationListener methods and
 * go on to the host's DortaNiaListener. Stars, the main button, word counters and right swipes
 * report to the optional ChartListener.
 */
package app.fontsize;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import app.core.JsonSupport;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import org.pridara.duchinese.models.json.FinishedReadingChartResponse;
import org.pridara.duchinese.models.json.ReadingList;
import org.pridara.duchinese.ui.views.lesson.FinishedLessonReadingExtraView;

import app.storage.ReadStore;
import app.core.AppUtils;
import app.study.UserManager;
import app.network.ApiUrlFactory;
import app.network.JsonRequest;

/**
 * Post-reading screen: shows the rating stars, word counts and charts, and hosts one bottom sheet
 * chosen by showNextStep. The host context must implement DortaNiaListener (see onAttach).
 */
public class DortaNiaFragment extends Fragment implements ChapterNavigationListener {
    /**
     * The pending chart fetch, kept so onDestroyView can cancel it.
     */
    private JsonRequest chartRequest;
    /**
     * Parsed chart data; once it is non-null, showNextStep reuses it instead of fetching again,
     * and the word-list taps depend on it.
     */
    private FinishedReadingChartResponse chartResponse;
    private ChartsFragment chartsFragment;
    /**
     * The lesson sheet to refresh when the reading list finishes fetching the next lesson; only
     * the showNextStep branches that create a BottomLessonFragment assign it.
     */
    private BottomLessonFragment lessonFragment;
    private int lessonNumber;
    private boolean hideRating;
    private boolean noCharts;
    /**
     * One-shot flag: playIntroAnimation clears it after starting, so the intro plays once for each
     * setShouldAnimate(true).
     */
    private boolean shouldAnimate;
    /**
     * Passed unchanged to ChartListener.onChartToggled when the main button is tapped.
     */
    private boolean locked;
    private TextView charactersCountView;
    private ImageButton mainButton;
    private ImageView[] ratingStars;
    private TextView thankYouLabel;
    private TextView chartsTitleView;
    private View chartsContainer;
    private View countContainer;
    private FinishedLessonReadingExtraView newWordsView;
    private FinishedLessonReadingExtraView learnedWordsView;
    private ReadingList readingList;
    /**
     * Stored rating; onCreateView applies it to the stars, and a value of 0 or below leaves the
     * stars untouched.
     */
    private int rating;
    private ChartListener chartListener;
    private DortaNiaListener navigationListener;
    private GestureDetectorCompat gestureDetector;

    /**
     * Builds a request to the finished-reading chart path carrying the user's uuid and token (only
     * when UserManager returns an instance) and up to three read lesson ids. It queues the request
     * at HIGH priority; the response goes to onChartLoaded and failures go to onChartError.
     */
    private void loadChartData() {
        if (getActivity() == null) {
            return;
        }

        // Without getActivity() the method returns before building anything, so no request is queued and
        // chartRequest keeps its earlier value.
        ApiUrlFactory urlFactory = ApiUrlFactory.getInstance(getContext());
        Uri.Builder uriBuilder = urlFactory.newBuilder().appendEncodedPath(getString(org.pridara.yomuyomu.R.string.server_finished_reading_chart_data_path));
        UserManager userManager = UserManager.getInstance(getActivity());
        if (userManager != null) {
            uriBuilder.appendQueryParameter("user[uuid]", userManager.getUuid());
            uriBuilder.appendQueryParameter("user[token]", userManager.getToken());
        }
        uriBuilder.appendQueryParameter("read_document_ids", getReadDocumentIds());
        // method 0 is a GET request
        chartRequest = new JsonRequest(0, uriBuilder.toString(), node -> onChartLoaded(node), error -> onChartError(error)) {
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.HIGH;
            }
        };
        urlFactory.add(chartRequest);
    }

	/**
	 * Returns the same instance on every call, so repeated showNextStep calls put the one
	 * ChartsFragment back into the container, and updateChartsData targets that instance.
	 */
	private ChartsFragment getChartsFragment() {
		if (chartsFragment == null) {
			chartsFragment = ChartsFragment.newInstance();
		}
		return chartsFragment;
    }

    /**
     * Failure display: both counters get -1, the same value they start with in onCreateView, and
     * the chart gets an empty list. The error argument is not read, which is why onChartLoaded can
     * pass null.
     */
    private void onChartError(VolleyError error) {
        newWordsView.setWordsCount(-1);
        learnedWordsView.setWordsCount(-1);
        chartsFragment.setChartData(Collections.emptyList());
    }

    /**
     * Drops the result if the fragment is no longer attached. Otherwise the JSON tree is bound to
     * FinishedReadingChartResponse through the shared Jackson reader. A null result changes
     * nothing, and a binding or runtime failure falls back to the failure display.
     */
    private void onChartLoaded(JsonNode jsonNode) {
        if (getContext() == null) {
            return;
        }

        try {
            FinishedReadingChartResponse chartResponse = JsonSupport.getReader()
                    .treeAsTokens(jsonNode)
                    .readValueAs(FinishedReadingChartResponse.class);
            if (chartResponse != null) {
                this.chartResponse = chartResponse;
                updateChartsData();
            }
        } catch (IOException | RuntimeException e) {
            onChartError(null);
        }
    }

    /**
     * Word lists exist only after the chart response has loaded; taps before that do nothing.
     */
    private void onNewWordsClick(FinishedLessonReadingExtraView view) {
        if (chartListener != null && chartResponse != null) {
            chartListener.onNewWordsRequested(chartResponse.getNewWords());
        }
    }

    private void onLearnedWordsClick(FinishedLessonReadingExtraView view) {
        if (chartListener != null && chartResponse != null) {
            chartListener.onLearnedWordsRequested(chartResponse.getLearnedWords());
        }
    }

    /**
     * Springs the main button from its start scale back to 1 on both axes. The start value is 0.04
     * dp converted to pixels, so it depends on screen density: at density 3 it is 0.12. The
     * damping ratio of 0.5 is below 1, so the spring overshoots and bounces before settling.
     */
    private void animateScale() {
        SpringAnimation scaleX = new SpringAnimation(mainButton, DynamicAnimation.SCALE_X);
        SpringAnimation scaleY = new SpringAnimation(mainButton, DynamicAnimation.SCALE_Y);
        float maxScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.04f, getResources().getDisplayMetrics());
        scaleX.setStartValue(maxScale);
        scaleY.setStartValue(maxScale);

        SpringForce spring = new SpringForce(1);
        spring.setStiffness(200);
        spring.setDampingRatio(0.5f);

        scaleX.setSpring(spring);
        scaleY.setSpring(spring);

        scaleX.start();
        scaleY.start();
    }

	/**
	 * Takes the first three ids from ReadStore, or all of them if there are fewer, and joins them
	 * in reverse order: [a, b, c, d] gives "c,b,a", and [a] gives "a".
	 */
	private String getReadDocumentIds() {
        List<String> documentIds = ReadStore.getInstance(getContext()).getReadLessonIds();
        int numReadIds = Math.min(documentIds.size(), 3);
        List<String> lastReadIds = documentIds.subList(0, numReadIds);
        Collections.reverse(lastReadIds);
        return TextUtils.join(",", lastReadIds);
    }

    /**
     * Both values live only in fields, not in the fragment's arguments bundle.
     */
    public static DortaNiaFragment newInstance(int id, boolean hideRating) {
        DortaNiaFragment fragment = new DortaNiaFragment();
        fragment.lessonNumber = id;
        fragment.hideRating = hideRating;
        return fragment;
    }

    /**
     * Sets the great-job text, then picks the sheet. With no next lesson but a course, it shows
     * the finish sheet. With no next lesson and no course, it shows a lesson sheet with no lesson,
     * which stays in its loading view until the list's listener supplies one. A multi-lesson list
     * gets the chapter sheet, and any other list gets a lesson sheet bound to the next lesson.
     */
    private void showNextStep(Context context, final ReadingList readingList) {
        String part1 = String.format(context.getString(readingList.isMultiLesson() ? org.pridara.yomuyomu.R.string.great_job_number_of_characters_chapter : org.pridara.yomuyomu.R.string.great_job_number_of_characters_lesson), lessonNumber);
        charactersCountView.setText(part1);

        final BottomLessonFragment finalFragment;

        if (readingList.getNextLesson() == null && readingList.getCourse() != null) {
            BottomFinishFragment bottomFragment = BottomFinishFragment.newInstance();
            bottomFragment.setListener(this);

            getParentFragmentManager().beginTransaction()
                    .replace(org.pridara.yomuyomu.R.id.fragment_container_view, bottomFragment)
                    .commit();
        } else if (readingList.getNextLesson() == null) {
            finalFragment = BottomLessonFragment.newInstance();
            finalFragment.setListener(this);

            getParentFragmentManager().beginTransaction()
                    .replace(org.pridara.yomuyomu.R.id.fragment_container_view, finalFragment)
                    .commit();
            lessonFragment = finalFragment;
        } else if (readingList.isMultiLesson()) {
            ChapterSheetFragment chapterFragment = ChapterSheetFragment.newInstance(readingList.getNextLesson(), readingList.getCourse());
            chapterFragment.setNavigationListener(this);

            getParentFragmentManager().beginTransaction()
                    .replace(org.pridara.yomuyomu.R.id.fragment_container_view, chapterFragment)
                    .commit();
        } else {
            finalFragment = BottomLessonFragment.newInstance();
            finalFragment.setListener(this);
            // The sheet is not attached yet, so setLesson only stores the lesson and the sheet
            // binds it in its own onCreateView.
            finalFragment.setLesson(readingList.getNextLesson());

            getParentFragmentManager().beginTransaction()
                    .replace(org.pridara.yomuyomu.R.id.fragment_container_view, finalFragment)
                    .commit();
            lessonFragment = finalFragment;
        }

        // Replaces any earlier listener on the list; when the next lesson arrives it is pushed
        // into lessonFragment if one has been assigned.
        readingList.setListener(new ReadingList.Listener() {
            @Override
            public void onFinishedFetchingNextLesson() {
                if (lessonFragment != null) {
                    lessonFragment.setLesson(readingList.getNextLesson());
                }
            }
        });

        // chartsContainer's visibility comes from updateTitleVisibility; the network fetch runs
        // only when no chart response has been stored yet.
        if (!noCharts && chartsContainer.getVisibility() == View.VISIBLE) {
            ChartsFragment chartsFragment = getChartsFragment();
            getParentFragmentManager().beginTransaction()
                    .replace(org.pridara.yomuyomu.R.id.charts_container_view, chartsFragment)
                    .commit();

            if (chartResponse == null) {
                loadChartData();
            } else {
                updateChartsData();
            }
        }
    }

    /**
     * Shrinks the button to a quarter of its size at once, then starts the spring 300 ms later on
     * the main thread.
     */
    private void playIntroAnimation() {
        if (shouldAnimate) {
            mainButton.setScaleX(0.25f);
            mainButton.setScaleY(0.25f);
            new Handler(Looper.getMainLooper()).postDelayed(this::animateScale, 300);
            shouldAnimate = false;
        }
    }

    /**
     * With noCharts, both the counters and the chart container are GONE and the no-charts title is
     * shown.
     */
    private void updateTitleVisibility() {
        int visibility = noCharts ? View.GONE : View.VISIBLE;
        countContainer.setVisibility(visibility);
        chartsContainer.setVisibility(visibility);

        int titleResId = noCharts ? org.pridara.yomuyomu.R.string.great_job_title_of_no_charts : org.pridara.yomuyomu.R.string.great_job_title_of_charts;
        chartsTitleView.setText(titleResId);
    }

    /**
     * Does nothing until a response is stored; the counters show list sizes, so 4 new words show
     * 4.
     */
    private void updateChartsData() {
        if (chartResponse == null) {
            return;
        }

        newWordsView.setWordsCount(chartResponse.getNewWords().size());
        learnedWordsView.setWordsCount(chartResponse.getLearnedWords().size());
        chartsFragment.setChartData(chartResponse.getChartData());
	}

    /**
     * Volley does not deliver a cancelled request's response, so onChartLoaded and onChartError
     * are not reached once the views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (chartRequest != null) {
            chartRequest.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        playIntroAnimation();
    }

    /**
     * Stores the value, then selects each star whose numeric tag is at or below it and deselects
     * the rest: value 3 selects stars tagged 1, 2 and 3. Stars without a tag are skipped, and for
     * 0 or below no star is touched, so the earlier selection stays.
     */
    private void updateRatingStars(final int value) {
        rating = value;
        if (value > 0) {
            for (ImageView ratingStar : ratingStars) {
                Object data = ratingStar.getTag();
                if (data != null) {
                    ratingStar.setSelected(Integer.parseInt(data.toString()) <= value);
                }
            }
        }
    }

    /**
     * Implemented by the host context; onAttach rejects any host without it.
     */
    public interface DortaNiaListener {
        void onLessonSelected();
        void onFinishReading();
        void onBackPressed2();
    }

    /**
     * Optional receiver for chart toggle, swipe, rating and word-list events; every call site
     * checks it for null first.
     */
    public interface ChartListener {
        void onChartToggled(boolean locked);
        void onSwipeRight();
        void onRatingChanged(int rating);
        void onNewWordsRequested(List<FinishedReadingChartResponse.ReadWord> readWords);
        void onLearnedWordsRequested(List<FinishedReadingChartResponse.ReadWord> readWords);
    }

    @Override
    public void onPrevious() {
        if (navigationListener != null) {
            navigationListener.onFinishReading();
        }
    }

    /**
     * Reached when the lesson preview in BottomLessonFragment is tapped.
     */
    @Override
    public void onNext() {
        if (navigationListener != null) {
            navigationListener.onLessonSelected();
        }
    }

    @Override
    public void onGoBack() {
        if (navigationListener != null) {
            navigationListener.onBackPressed2();
        }
    }

    public void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
        // mainButton exists only after onCreateView; before that, the stored flag is played by the
        // onResume() override.
        if (mainButton != null) {
            playIntroAnimation();
        }
    }

    public void setNoCharts(boolean noCharts) {
        this.noCharts = noCharts;
        // Applied at once only when isResumed() holds; otherwise onCreateView applies the stored value.
        if (isResumed()) {
            updateTitleVisibility();
        }
    }

    /**
     * Throwing here means navigationListener is set for every attached instance; no code in this
     * class clears it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DortaNiaListener) {
            navigationListener = (DortaNiaListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement Listener");
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setChartListener(ChartListener listener) {
        chartListener = listener;
    }

    /**
     * Stars are refreshed only when isResumed() holds; onCreateView applies the stored rating otherwise.
     */
    public void setRating(int rating) {
        this.rating = rating;
        if (isResumed()) {
            updateRatingStars(this.rating);
        }
    }

    /**
     * Shows the sheets at once only when resumed and attached; otherwise onCreateView calls
     * showNextStep with the stored list.
     */
    public void setReadingList(ReadingList readingList) {
        this.readingList = readingList;

        FragmentActivity activity = getActivity();
        if (isResumed() && this.readingList != null && activity != null) {
            showNextStep(activity, this.readingList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(org.pridara.yomuyomu.R.layout.fragment_great_job, container, false);
        gestureDetector = new GestureDetectorCompat(getContext(), new FlingListener());

        View content = root.findViewById(org.pridara.yomuyomu.R.id.content);
        int backgroundColor = AppUtils.isDarkModeEnabled(getContext()) ? org.pridara.yomuyomu.R.color.whiteBackground : org.pridara.yomuyomu.R.color.light;
        content.setBackgroundResource(backgroundColor);

        // Every touch on the content area is consumed and fed to the fling detector; performClick
        // runs for each event, not only on release.
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.performClick();
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });

        mainButton = root.findViewById(org.pridara.yomuyomu.R.id.imageView);
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chartListener != null) {
                    chartListener.onChartToggled(locked);
                }
            }
        });

        charactersCountView = root.findViewById(org.pridara.yomuyomu.R.id.numberOfCharacters);

        View ratingContainer = root.findViewById(org.pridara.yomuyomu.R.id.rating_container);
        // With hideRating the whole rating row is GONE, but the star handlers below are still
        // attached.
        ratingContainer.setVisibility(hideRating ? View.GONE : View.VISIBLE);
        ratingStars = new ImageView[]{
                root.findViewById(org.pridara.yomuyomu.R.id.imageView1),
                root.findViewById(org.pridara.yomuyomu.R.id.imageView2),
                root.findViewById(org.pridara.yomuyomu.R.id.imageView3),
                root.findViewById(org.pridara.yomuyomu.R.id.imageView4),
                root.findViewById(org.pridara.yomuyomu.R.id.imageView5)
        };
        thankYouLabel = root.findViewById(org.pridara.yomuyomu.R.id.thank_you_label_text);
        View.OnClickListener ratingListener = new RatingClickListener();
        for (ImageView ratingStar : ratingStars) {
            ratingStar.setOnClickListener(ratingListener);
        }
        // Applies a rating that was set before the view existed.
        updateRatingStars(rating);

        chartsTitleView = root.findViewById(org.pridara.yomuyomu.R.id.titleOfCharts);
        chartsContainer = root.findViewById(org.pridara.yomuyomu.R.id.charts_container_view);
        countContainer = root.findViewById(org.pridara.yomuyomu.R.id.finished_reading_count_container);

        newWordsView = root.findViewById(org.pridara.yomuyomu.R.id.new_words_view);
        newWordsView.setTitle(org.pridara.yomuyomu.R.string.statistics_view_new_words);
        newWordsView.setSubtitle(org.pridara.yomuyomu.R.string.finished_lesson_reading_new_words_subtitle);
        newWordsView.setWordsCountColor(org.pridara.yomuyomu.R.color.green);
        newWordsView.setWordsCount(-1);
        newWordsView.setOnClickListener(this::onNewWordsClick);

        learnedWordsView = root.findViewById(org.pridara.yomuyomu.R.id.learned_words_view);
        learnedWordsView.setTitle(org.pridara.yomuyomu.R.string.statistics_view_learned_words);
        learnedWordsView.setSubtitle(org.pridara.yomuyomu.R.string.finished_lesson_reading_learned_words_subtitle);
        learnedWordsView.setWordsCountColor(org.pridara.yomuyomu.R.color.chartLearnedReadLineColor);
        learnedWordsView.setWordsCount(-1);
        learnedWordsView.setOnClickListener(this::onLearnedWordsClick);

        // Must run before showNextStep, which reads chartsContainer's visibility to decide whether
        // to host the charts.
        updateTitleVisibility();

        Context context = getContext();
        if (readingList != null && context != null) {
            showNextStep(context, readingList);
        }

        return root;
    }

    /**
     * x is the horizontal fling velocity in pixels per second. Above 800 in either direction the
     * fling is consumed, but only a rightward (positive) one calls onSwipeRight: -900 is consumed
     * with no callback, and 500 is not consumed.
     */
    private class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float x, float y) {
            if (Math.abs(x) > 800) {
                if (chartListener != null && x > 0) {
                    chartListener.onSwipeRight();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * The tag is parsed as an integer, so a non-numeric tag throws NumberFormatException. The
     * thank-you label stays visible after the first rating.
     */
    private class RatingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Object data = v.getTag();
            if (data != null) {
                int value = Integer.parseInt(data.toString());
                updateRatingStars(value);
                thankYouLabel.setVisibility(View.VISIBLE);

                if (chartListener != null) {
                    chartListener.onRatingChanged(value);
                }
            }
        }
    }
}
