/*
 * Shows the home screen: a pull-to-refresh list of server-provided sections, a "more categories"
 * tag list and a grid of level buttons, each of which opens a lesson list or hands a course or
 * lesson to the host. On view creation it first shows a cached home response, but only if it was
 * saved under the current filter state, and then requests a fresh one through a Volley
 * JsonRequest. A parsed response is rendered, cached together with the filter state, and its
 * subscription flag is recorded. The homeRequest field doubles as the busy flag: it is non-null
 * while a request is in flight or a retry is pending, and cancelling work always clears it. Local
 * broadcasts for user, filter and subscription changes restart loading through resetLoad; they are
 * registered in onAttach and removed in onDetach.
 */
package app.home;

import app.storage.ResponseCache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.List;

import app.core.Analytics;
import app.core.JsonSupport;
import app.core.LogStub;
import app.core.PinyinUtils;

import app.study.FavoritesContract;
import app.study.ReadDocumentsContract;
import app.study.StudyItem;
import app.study.UserManager;

import app.billing.SubscriptionStorage;

import lesson.LessonPresentingActivity;

import level.LevelButtonView;

import app.network.ApiUrlFactory;
import app.network.JsonRequest;

import org.pridara.duchinese.models.json.Content;
import org.pridara.duchinese.models.json.HomeCache;
import org.pridara.duchinese.models.json.HomeResponse;
import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.ui.views.common.TagView;
import org.pridara.duchinese.ui.views.home.ConfigureFilterActivity;
import org.pridara.duchinese.ui.views.home.HomeSectionsView;
import org.pridara.duchinese.ui.views.lesson.LessonFilterView;
import org.pridara.duchinese.ui.views.lesson.LessonListActivity;
import org.pridara.yomuyomu.R;

public class HomeFragment extends Fragment {

    /**
     * Host contract; onAttach throws unless the attaching context implements it.
     */
    public interface HomeListener extends LessonPresentingActivity.LessonPresenter {
    }

    private SwipeRefreshLayout refreshLayout;
    private LessonFilterView filterView;
    private TextView filterMessage;
    private HomeSectionsView sectionsView;
    private View moreCategoriesHeader;
    private TagView tagView;
    private View loadingView;

    /**
     * Non-null from requestHome until a successful parse or a cancel; after a network error it
     * stays set so that ReloadTask still fires.
     */
    private JsonRequest homeRequest;
    private HomeListener listener;
    /**
     * Controls whether a successful response stops the refresh spinner, and whether onCreateView
     * requests even when a cache hit was shown.
     */
    private boolean firstLoad = true;
    /**
     * Subscription state from the last parsed response, compared against UserManager when the
     * subscription broadcast arrives.
     */
    private boolean subscribed;
    /**
     * True only during a user-initiated pull refresh; in that mode a failed request stops instead
     * of retrying.
     */
    private boolean refreshing = false;
    private int retryCount = 0;
    /**
     * Runs the observer callbacks and the delayed retries; removeCallbacksAndMessages(null) on it
     * drops every pending ReloadTask.
     */
    private final Handler handler = new Handler();

    private final ContentObserver sectionsObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            refreshSections();
        }
    };

    private final ContentObserver progressObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            refreshProgress();
        }
    };

    /**
     * A user change discards the cached response and the shown sections before reloading, so
     * content from the previous account is not kept.
     */
    private final BroadcastReceiver userChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            filterView.refresh();
            resetLoad(true, true);
        }
    };

    /**
     * A filter change also clears the cache and sections, because the cached response belongs to
     * the old filter state.
     */
    private final BroadcastReceiver filterChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            filterView.refresh();
            resetLoad(false, true);
        }
    };

    private final BroadcastReceiver subscriptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null) {
                return;
            }
            // Reloads only when the stored flag differs from the last response's flag; a broadcast
            // that changes nothing causes no request.
            if (subscribed != UserManager.isSubscribed(getActivity())) {
                resetLoad(true, true);
            }
        }
    };

    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A non-null homeRequest means a request or retry is already running, so the pull
            // gesture only dismisses its spinner.
            if (homeRequest != null) {
                // Currently loading, ignore
                refreshLayout.setRefreshing(false);
                return;
            }
            // Marks this load as user-initiated so errors stop the spinner instead of retrying,
            // and so the response stops the spinner.
            refreshing = true;
            // No cache or section clearing here, so the current content stays visible while the
            // refresh runs.
            resetLoad(false, false);
        }
    };

    public HomeFragment() {
        // Required empty public constructor
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_discover, container, false);

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);

		filterView = view.findViewById(R.id.lesson_filter);
		filterView.setListener(new FilterListener());
		filterMessage = view.findViewById(R.id.filter_message);
		filterView.setMessageView(filterMessage);

        sectionsView = view.findViewById(R.id.category_lessons);
        sectionsView.setListener(new HomeSectionsView.HomeSectionsListener() {
            @Override
            public void onSectionMoreClick(Content.Section section, Analytics.Source source) {
                startLessonList(section.getSectionName(), section.getMoreUrl(), true, source);
            }

            @Override
            public void onCourseClick(JsonCourse course, Content.ListableSection section, Analytics.Source source) {
                if (listener != null) {
                    listener.openCourseWithSection(course, section, source);
                }
            }

            @Override
            public void onLessonClick(JsonLesson lesson, Content.ListableSection section, Analytics.Source source) {
                if (listener != null) {
                    listener.openLessonOrCourseForSection(lesson, section, source);
                }
            }
        });
        moreCategoriesHeader = view.findViewById(R.id.more_categories_header);

        tagView = view.findViewById(R.id.tag_list);
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(HomeResponse.MoreCategory category) {
                startLessonList(category.getName(), category.getUrl(), true, Analytics.Source.moreCategories);
            }
        });

        loadingView = view.findViewById(R.id.lessons_loading);
        // Starts with the spinner shown and the content hidden until either the cache or the
        // network supplies sections.
        setLoadingVisible(true);

        setupLevels(view);

        // Get state and load
        HomeResponse cached = loadCachedHome();
        // A valid cache hit is shown at once, before any network request.
        if (cached != null) {
            setLoadingVisible(false);
            showSections(cached);
        }

        // Restores firstLoad only when the saved filter state matches the current one; otherwise
        // firstLoad stays true.
        if (savedInstanceState != null) {
            restoreFilterState(savedInstanceState);
        }
        // After a restore with an unchanged filter, firstLoad false and a cache hit, no request is
        // made and the cached sections stay shown.
        if (firstLoad || cached == null) {
            // If not first load, then would have already been restored
            requestHome();
        }

        return view;
    }

    /**
     * Retry body posted by onRequestError; it does nothing once the fragment has lost its context
     * or the request was cancelled, because cancelling sets homeRequest to null.
     */
    private class ReloadTask implements Runnable {

        @Override
        public void run() {
            if (getContext() != null && homeRequest != null) {
                requestHome();
            }
        }
    }

    private void setupLevels(View view) {
        // Setup the level grid
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's tag is read as a String and sent unchanged as the levels query
                // value.
                String tag = (String) v.getTag();
                openLevelLessons(tag);
            }
        };
        GridLayout container = view.findViewById(R.id.level_container);
        for (StudyItem.Level level : StudyItem.Level.getAllLevels()) {
            LevelButtonView button = new LevelButtonView(requireContext(), null);
            button.setLevel(level);
            button.setOnClickListener(clickListener);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            // Zero width combined with a column weight of 1 makes the buttons share each row's
            // width equally; UNDEFINED specs let GridLayout place them one after another.
            layoutParams.width = 0;
            layoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.rowSpec = GridLayout.spec(GridLayout.UNDEFINED);
            layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            button.setLayoutParams(layoutParams);
            container.addView(button);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeListener) {
            listener = (HomeListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        // The true argument also reports changes to URIs below these content URIs.
        context.getContentResolver().registerContentObserver(FavoritesContract.FavoritesColumns.contentUri, true, sectionsObserver);
        context.getContentResolver().registerContentObserver(ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI, true, progressObserver);


        LocalBroadcastManager.getInstance(context).registerReceiver(userChangeReceiver, new IntentFilter("UserDidChange"));
        LocalBroadcastManager.getInstance(context).registerReceiver(filterChangeReceiver, new IntentFilter(getString(R.string.filter_action_lesson_filter_changed)));
        LocalBroadcastManager.getInstance(context).registerReceiver(subscriptionReceiver, new IntentFilter("UserSubscriptionChanged"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;

        // Unregisters what onAttach registered, but only when a context is still available.
        if (getContext() == null) { return; }
        getContext().getContentResolver().unregisterContentObserver(sectionsObserver);
        getContext().getContentResolver().unregisterContentObserver(progressObserver);

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        manager.unregisterReceiver(userChangeReceiver);
        manager.unregisterReceiver(filterChangeReceiver);
        manager.unregisterReceiver(subscriptionReceiver);
    }

   @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops pending ReloadTasks and cancels the in-flight request so that no callback runs
        // against a view that has been destroyed.
        handler.removeCallbacksAndMessages(null);

        if (homeRequest != null) {
            homeRequest.cancel();
            homeRequest = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys are read back by restoreFilterState.
        outState.putBoolean("IsFirstLoad", firstLoad);
        outState.putString("FilterState", filterView.getCurrentState());
    }

    private void requestHome() {
		if (getContext() == null) {
			return;
		}
		UserManager userManager = UserManager.getInstance(getContext());

		ApiUrlFactory factory = ApiUrlFactory.getInstance(getActivity());
		// The URL carries the home path and format version 5, then the user's filter levels and
		// hide-studied flag; the token and user credentials are added only when they exist.
		Uri.Builder builder = factory.newBuilder()
				.appendEncodedPath(getString(R.string.server_documents_home_path))
				.appendQueryParameter("format_version", "5");
		factory.addQueryParams(builder, userManager.getFilterLevels(), userManager.isFilterHideStudied());
        String token = SubscriptionStorage.getValidToken(getContext());
        if (token != null) {
            builder.appendQueryParameter("t", token);
        }
        if (userManager.isRegistered()) {
            builder.appendQueryParameter("user[uuid]", userManager.getUuid());
            builder.appendQueryParameter("user[token]", userManager.getToken());
        }

        // The response listener parses and renders; the error listener decides between retrying
        // and stopping.
        homeRequest = new JsonRequest(Request.Method.GET, builder.toString(), new Response.Listener<JsonNode>() {
            @Override
            public void onResponse(JsonNode response) {
                parseHomeResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onRequestError(error);
            }
        }) {
            // High priority lets this request go ahead of normal-priority requests in the same
            // queue.
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.HIGH;
            }
        };

        // Queues the request; the callbacks later run parseHomeResponse or onRequestError.
        factory.add(homeRequest);
    }

    private void startLessonList(String title, String url, boolean showFilter, Analytics.Source source) {
        Intent intent = new Intent(getContext(), LessonListActivity.class);
        intent.putExtra("org.pridara.duchinese.TITLE", title);
        intent.putExtra("org.pridara.duchinese.SHOW_FILTER", showFilter);
        intent.putExtra("org.pridara.duchinese.SOURCE", source);
        intent.putExtra("org.pridara.duchinese.URL", url);

        startActivity(intent);
    }

    private void openLevelLessons(String level) {
        // Builds a relative URL rooted at "/" that lists documents at format version 3, filtered
        // to the one level and ordered by latest.
        Uri.Builder builder = Uri.parse("/").buildUpon()
            .appendEncodedPath(getString(R.string.server_api_root))
            .appendEncodedPath(getString(R.string.server_documents_path))
            .appendQueryParameter("format_version", "3");
        builder.appendQueryParameter("levels", level);
        builder.appendQueryParameter("order", "latest");

        String title = PinyinUtils.formatName(level);
        // The filter is hidden on this list because the list is already restricted to a single
        // level.
        startLessonList(title, builder.toString(), false, Analytics.Source.levelList);
    }

    private void onRequestError(VolleyError error) {
        // Pull refresh: the attempt ends and homeRequest is cleared so a later pull can start
        // again.
        if (refreshing) {
            stopLoading();
            homeRequest = null;
        } else {
            // Background load: the counter is incremented before computing the delay, so the first
            // retry uses retryDelay(1); resetLoad sets it back to 0.
            retryCount++;
            handler.postDelayed(new ReloadTask(), ApiUrlFactory.retryDelay(retryCount));
        }
    }

    private void parseHomeResponse(final JsonNode node) {
        if (getActivity() == null) {
            return;
        }
        // Only the first load or a pull refresh stops the spinner; background reloads leave it
        // alone.
        if (refreshing || firstLoad) {
            if (firstLoad) {
                firstLoad = false;
            }
            // stopLoading clears refreshing, so by the parse step refreshing is always false and a
            // parse failure takes the retry branch of onRequestError.
            stopLoading();
        }
        HomeResponse response;
        try {
            response = JsonSupport.getReader().forType(HomeResponse.class).readValue(node);
        } catch (IOException e) {
            LogStub.logError(e);
            onRequestError(null);
            return;
        }
        // Clearing homeRequest marks loading as finished, which re-enables pull refresh and turns
        // any stray ReloadTask into a no-op.
        homeRequest = null;
        setLoadingVisible(false);
        showSections(response);
        cacheResponse(response);
        // The flag is kept here for subscriptionReceiver and also written to UserManager, so the
        // next subscription broadcast compares against this value.
        subscribed = response.isSubscribed();
        UserManager.setSubscribed(getActivity(), response.isSubscribed());
    }

    private void stopLoading() {
        refreshing = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * Cancels pending retries and the in-flight request, resets the retry count, then requests
     * again; when isUserChange is true it first wipes the cache and shows the spinner.
     */
    private void resetLoad(boolean clear, boolean isUserChange) {
        if (isUserChange) {
            cacheResponse(null);
            sectionsView.clear();
            setLoadingVisible(true);
        }

        handler.removeCallbacksAndMessages(null);
        if (homeRequest != null) {
            homeRequest.cancel();
            homeRequest = null;
        }
        retryCount = 0;
        requestHome();
    }

    private HomeResponse loadCachedHome() {
        if (getActivity() == null) {
            return null;
        }
        HomeCache result = (HomeCache) ResponseCache.getInstance(getActivity()).loadCache(ResponseCache.CacheFile.Home);
        // A missing cache, a cleared entry written by cacheResponse(null), or a response without
        // sections all count as no cache.
        if (result == null || result.getHomeResponse() == null || result.getHomeResponse().getSections() == null) {
            return null;
        }
        // Cache saved under state A while the filter is now B returns null, so the spinner stays
        // and onCreateView requests fresh data.
        if (!filterView.getCurrentState().equals(result.getFilterState())) {
            return null;
        }
        return result.getHomeResponse();
    }

    private void restoreFilterState(Bundle savedInstanceState) {
        String filterState = savedInstanceState.getString("FilterState", null);
        // When the filter has changed since the save, firstLoad keeps its default of true, which
        // forces a request in onCreateView.
        if (!filterView.getCurrentState().equals(filterState)) {
            // Don't restore if the filter state has changed
            return;
        }
        firstLoad = savedInstanceState.getBoolean("IsFirstLoad");
    }

    private void showSections(HomeResponse response) {
        boolean hideStudied = UserManager.getInstance(getActivity()).isFilterHideStudied();
        sectionsView.setSections(response.getSections(), hideStudied);

        List<HomeResponse.MoreCategory> categories = response.getMoreCategories();
        // The header and tags are hidden together when the list is null or empty, overriding the
        // visibility set by setLoadingVisible(false).
        if (categories == null || categories.isEmpty()) {
            moreCategoriesHeader.setVisibility(View.GONE);
            tagView.setVisibility(View.GONE);
        } else {
            moreCategoriesHeader.setVisibility(View.VISIBLE);
            tagView.setVisibility(View.VISIBLE);
            tagView.setCategories(response.getMoreCategories());
        }
    }

    /**
     * Called from sectionsObserver when favourites change; it only stops the section view's lesson
     * lists.
     */
    void refreshSections() {
        sectionsView.stopLessonLists();
    }

    /**
     * Called from progressObserver when read documents change; it has the same effect as
     * refreshSections.
     */
    void refreshProgress() {
        sectionsView.stopLessonLists();
    }

    /**
     * Stores the response with the filter state active at save time, which loadCachedHome later
     * compares against; a null response stores an empty entry that invalidates the cache.
     */
    public void cacheResponse(HomeResponse response) {
        String state;
        HomeCache cache;
        if (response != null) {
            state = filterView.getCurrentState();
            cache = new HomeCache(response, state);
        } else {
            cache = new HomeCache(null, null);
        }
        // Without an attached activity nothing is written.
        if (getActivity() != null) {
            ResponseCache.getInstance(getActivity()).saveCache(ResponseCache.CacheFile.Home, cache);
        }
    }

    /**
     * The loading view and the content views are made mutually exclusive: showing one hides all of
     * the others.
     */
    private void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        int remainingVisibility = visible ? View.GONE : View.VISIBLE;
        filterMessage.setVisibility(remainingVisibility);
        sectionsView.setVisibility(remainingVisibility);
        moreCategoriesHeader.setVisibility(remainingVisibility);
        tagView.setVisibility(remainingVisibility);
    }

    /**
     * Opens the filter configuration screen when the filter view asks for it.
     */
    private class FilterListener implements LessonFilterView.Listener {

        @Override
        public void onConfigureFilter() {
            Intent intent = new Intent(getContext(), ConfigureFilterActivity.class);
            startActivity(intent);
        }
    }
}
