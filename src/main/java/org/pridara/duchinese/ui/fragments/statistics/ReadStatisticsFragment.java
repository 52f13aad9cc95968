/*
 * Shows reading counts for words, characters and lessons as three tappable segments with a
 * show-more toggle, and expands one segment into a chart child fragment. Taps and toggle changes
 * each map to an ExpandMode, and applyState stores it and then drives segment checks, chart
 * visibility, the child fragment, backgrounds, elevation and dividers. The Factory sets the mode
 * and statistics before onCreateView, which binds counts, restores any saved mode and applies it.
 * The mode is written to the saved-instance bundle, and updateStatistics rebinds counts and
 * refreshes the chart only while the fragment is added.
 */
package org.pridara.duchinese.ui.fragments.statistics;

import app.core.Analytics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import org.pridara.duchinese.models.json.JsonReadStatistics;
import org.pridara.yomuyomu.R;

import statistics.ExpandMode;
import statistics.StatisticsCategory;
import statistics.StatisticsStates;

public final class ReadStatisticsFragment extends Fragment{
    /**
     * The same key saves and restores the mode, so changing it on one side alone loses the
     * expanded mode across recreation.
     */
    private final String stateKey = "StatisticsViewState";

    private ToggleButton toggleButton;

    private View segmentContainerView;
    private View contentContainerView;
    private View segmentDividerView1;
    private View segmentDividerView2;

    private ReadStatisticsSegmentView wordSegmentView;
    private ReadStatisticsSegmentView characterSegmentView;
    private ReadStatisticsSegmentView lessonSegmentView;

    private View chartsView;

    /**
     * Defaults used only when the Factory is bypassed; create overwrites both before any view
     * exists.
     */
    private ExpandMode state = ExpandMode.BASIC;
    private JsonReadStatistics statistics = JsonReadStatistics.zero();

    /**
     * Set whenever applyState installs a chart; in BASIC the previous reference is kept, but
     * updateStatistics refreshes it only while expanded.
     */
    private ReadStatisticsChartsFragment expandChartFragment;

    /**
     * Fixed order word, character, lesson; a new array each call, so entries are null until
     * onCreateView has run.
     */
    private ReadStatisticsSegmentView[] getSegmentViews(){
        return new ReadStatisticsSegmentView[]{
            wordSegmentView, characterSegmentView, lessonSegmentView
        };
    }

    /**
     * BASIC falls to the default and yields null, so in applyState no segment matches and all are
     * unchecked.
     */
    private ReadStatisticsSegmentView getSegmentView(ExpandMode state){
        switch (state){
            case EXPAND_WORDS:
                return wordSegmentView;
            case EXPAND_CHARACTERS:
                return characterSegmentView;
            case EXPAND_LESSONS:
                return lessonSegmentView;
            default:
                return null;
        }
    }

    public static ReadStatisticsFragment newInstance(ExpandMode state, JsonReadStatistics statistics){
        return ReadStatisticsFragment.Companion.create(state, statistics);
    }

    /**
     * Static handlers receive the fragment explicitly; the toggle handler ignores the clicked
     * view.
     */
    private static void onToggleClick(ReadStatisticsFragment fragment, View view){
        fragment.onToggleChanged();
    }

    private static void onWordSegmentClick(ReadStatisticsFragment fragment, View it){
        fragment.onSegmentClick(it);
    }

    private static void onCharacterSegmentClick(ReadStatisticsFragment fragment, View it){
        fragment.onSegmentClick(it);
    }

    private static void onLessonSegmentClick(ReadStatisticsFragment fragment, View it){
        fragment.onSegmentClick(it);
    }


    /**
     * A view matching none of the three segments maps to BASIC, which applyState then treats as a
     * collapse.
     */
    private void onSegmentClick(View view){
        ExpandMode state;
        if (Objects.equals(view, wordSegmentView)){
            state = ExpandMode.EXPAND_WORDS;
        }else if (Objects.equals(view, characterSegmentView)){
            state = ExpandMode.EXPAND_CHARACTERS;
        }else if (Objects.equals(view, lessonSegmentView)){
            state = ExpandMode.EXPAND_LESSONS;
        }else{
            state = ExpandMode.BASIC;
        }

        // tapping the segment that is already expanded does nothing
        if (!StatisticsStates.isExpanded(this.state) || state != this.state){
            // From BASIC the toggle is checked so it shows the expanded look; setChecked does not
            // fire the click listener, so applyState still runs once. Example: BASIC, tap
            // characters → toggle checked, EXPAND_CHARACTERS applied.
            if (this.state == ExpandMode.BASIC){
                toggleButton.setChecked(true);
            }
            applyState(state);
        }
    }

    /**
     * Runs after the click has already flipped the toggle, so isChecked is the new value.
     */
    private void onToggleChanged(){
        boolean isChecked = toggleButton.isChecked();
        ExpandMode state;
        if (isChecked){
            // Show-more always opens the lesson chart first.
            state = ExpandMode.EXPAND_LESSONS;
            Analytics.logStatisticsShowMoreTapped(getContext());
        }else{
            state = ExpandMode.BASIC;
            Analytics.logStatisticsShowLessTapped(getContext());
        }
        applyState(state);
    }

    /**
     * Requires the segment views from onCreateView.
     */
    private void bindCounts(JsonReadStatistics statistics){
        wordSegmentView.setCount(statistics.getWordCount());
        characterSegmentView.setCount(statistics.getCharacterCount());
        lessonSegmentView.setCount(statistics.getLessonCount());
    }

    private void applyState(ExpandMode state){
        // Stored first so getState and later checks see the new mode even if a step below throws.
        this.state = state;

        if (state == ExpandMode.BASIC){
            // BASIC resets every segment rather than only unchecking it.
            for(var view: getSegmentViews()){
                view.reset();;
            }
        }else{
            ReadStatisticsSegmentView selected = getSegmentView(state);
            for(var view: getSegmentViews()){
                view.setChecked(Objects.equals(view, selected));
            }
        }

        // Always false here, so the chart container changes visibility without animation.
        boolean shouldAnimate = false;
        StatisticsStates.setVisible(chartsView, StatisticsStates.showsCharts(state), shouldAnimate);

        //create chart fragment
        Fragment fragment = createExpandFragment(state);
        // BASIC yields null and no transaction runs, so the container's existing child is left in
        // place.
        if (fragment != null){
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.statistics_expand_chart_container, fragment).commit();

            // createExpandFragment returns only a ReadStatisticsChartsFragment or null, so a
            // non-null fragment always takes this branch.
            if (fragment instanceof ReadStatisticsChartsFragment){
                expandChartFragment = (ReadStatisticsChartsFragment)fragment;
            }else{
                expandChartFragment = null;
            }
            if (expandChartFragment != null){
                expandChartFragment.refreshData();
            }
        }

        //styles
        if (StatisticsStates.hasWhiteSegmentBackground(state)){
            segmentContainerView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.whiteBackground));
        }else{
            segmentContainerView.setBackgroundResource(R.drawable.transparent_background);
        }

        // Elevation is the dimension resource when the mode calls for it, otherwise 0.
        contentContainerView.setElevation( StatisticsStates.hasContentElevation(state) ?
            getResources().getDimension(R.dimen.statistics_content_container_elevation): 0);

        // Dividers between segments are hidden while any segment is expanded and shown again in
        // BASIC.
        int hideDividerVisibility = StatisticsStates.isExpanded(state) ? View.GONE : View.VISIBLE;
        segmentDividerView1.setVisibility(hideDividerVisibility);
        segmentDividerView2.setVisibility(hideDividerVisibility);

        // getContext is null once detached; the state notification is skipped then.
        Context context = getContext();
        if (context != null){
            StatisticsStates.notifyStateChanged(state, context);
        }
    }

    /**
     * Each of the three expanded modes must carry a category; a null category throws instead of
     * returning null, which applyState would read as BASIC.
     */
    private Fragment createExpandFragment(ExpandMode state){
        switch (state){
            case EXPAND_WORDS:
            case EXPAND_CHARACTERS:
            case EXPAND_LESSONS:
                StatisticsCategory category = state.getCategory();
                ReadStatisticsChartsFragment fragment = category != null
                    ? ReadStatisticsChartsFragment.Companion.newInstance(category) : null;
                if (fragment == null){
                    throw new IllegalStateException("State type is null");
                }
                return fragment;
            default:
                return null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // The enum mode is stored as a Serializable and read back in onCreateView.
        outState.putSerializable(stateKey, state);
    }

    /**
     * The toggle is unchecked first so it matches BASIC; the view must already exist or
     * toggleButton is null.
     */
    public void reset(){
        toggleButton.setChecked(false);
        applyState(ExpandMode.BASIC);
    }

    public ExpandMode getState(){
        return state;
    }

    public void updateStatistics(JsonReadStatistics statistics){
        // Before attachment nothing is bound or stored, so statistics passed then are dropped.
        if (isAdded()){
            // Rebinds when the data changed or when the current value equals zero; e.g. zero
            // followed by zero still rebinds, while equal non-zero data is skipped.
            if (!Objects.equals(statistics, this.statistics) ||
                Objects.equals(this.statistics, JsonReadStatistics.zero())){
                bindCounts(statistics);
                this.statistics = statistics;
                // The chart refreshes only while a segment is expanded.
                if (StatisticsStates.isExpanded(state)){
                    if (expandChartFragment != null){
                        expandChartFragment.refreshData();
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_read_statistics, container,  false);

        toggleButton = view.findViewById(R.id.toggle_button);
        // Lambdas capture this fragment and forward to the static handlers.
        toggleButton.setOnClickListener(v -> ReadStatisticsFragment.onToggleClick(this, v));

        segmentContainerView = view.findViewById(R.id.segment_view_container);

        wordSegmentView = view.findViewById(R.id.word_segment_view);
        wordSegmentView.setOnClickListener(v -> ReadStatisticsFragment.onWordSegmentClick(this, v));
        wordSegmentView.setTitle( R.string.statistics_segment_word);
        wordSegmentView.setBackgroundResId(R.drawable.statistics_segment_left_background);

        characterSegmentView = view.findViewById(R.id.character_segment_view);
        characterSegmentView.setOnClickListener(v -> onCharacterSegmentClick(this, v));
        characterSegmentView.setTitle(R.string.statistics_segment_character);
        characterSegmentView.setBackgroundResId(R.drawable.statistics_segment_right_background);

        lessonSegmentView = view.findViewById(R.id.lesson_segment_view);
        lessonSegmentView.setOnClickListener(v -> onLessonSegmentClick(this, v));
        lessonSegmentView.setTitle(R.string.statistics_segment_lesson);
        lessonSegmentView.setBackgroundResId(R.drawable.statistics_segment_left_background);

        chartsView = view.findViewById(R.id.statistics_expand_chart_container);

        contentContainerView = view.findViewById(R.id.content_layout);
        segmentDividerView1 = view.findViewById(R.id.segment_divider_first);
        segmentDividerView2 = view.findViewById(R.id.segment_divider_second);

        // bindCounts draws the initial values; updateStatistics is then passed the same object, so
        // it proceeds only when that object equals zero.
        bindCounts(statistics);
        updateStatistics(statistics);

        // A saved mode overrides the one set by the Factory.
        if (savedInstanceState != null){
            Object savedState = savedInstanceState.getSerializable(stateKey);
            if (savedState != null){
                state = (ExpandMode) savedState;
            }
        }
        applyState(state);
        // The toggle is synced after applyState; setChecked does not trigger the click listener,
        // so no second state change happens.
        toggleButton.setChecked(StatisticsStates.isExpanded(state));

        return view;
    }

    public static final class Factory{
        private Factory(){}

        /**
         * Fields are set directly, so only the mode, via onSaveInstanceState, is restored when the
         * fragment is recreated.
         */
        public ReadStatisticsFragment create(ExpandMode state, JsonReadStatistics statistics){
            ReadStatisticsFragment fragment = new ReadStatisticsFragment();
            fragment.state = state;
            fragment.statistics = statistics;
            return fragment;
        }
    }

    /**
     * Shared factory used by newInstance.
     */
    public static final Factory Companion = new Factory();
}
