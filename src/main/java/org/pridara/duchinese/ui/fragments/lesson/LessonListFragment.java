package org.pridara.duchinese.ui.fragments.lesson;

import app.billing.SubscriptionStorage;
import app.core.Analytics;
import app.core.JsonSupport;
import app.core.LogStub;
import app.network.ApiUrlFactory;
import app.network.JsonRequest;
import app.study.UserManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import org.pridara.duchinese.models.json.Content;
import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.models.json.LessonsResponse;
import org.pridara.yomuyomu.R;

/**
 * A paged list of lessons and courses loaded from a documents URL. With the filter shown, the
 * user's level and hide-studied filter is applied and the list reloads when it changes. The host
 * must implement OnListFragmentInteractionListener.
 */
public class LessonListFragment extends Fragment {

    public interface OnListFragmentInteractionListener {
        void onLessonSelected(JsonLesson lesson, Content.ListableSection section, Analytics.Source source);

        void onCourseSelected(JsonCourse course, Content.ListableSection section, Analytics.Source source);
    }

    private static final String ARG_URL = "Url";
    private static final String ARG_TITLE = "Title";
    private static final String ARG_SOURCE = "Source";
    private static final String ARG_SHOW_FILTER = "ShowFilter";

    private OnListFragmentInteractionListener listener;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LessonListAdapter adapter;
    private View loadingSpinner;
    private View emptyView;
    private String nextPageUrl;
    private String lastRequestUrl;
    private boolean isFirstPage = true;
    private JsonRequest pendingRequest;
    private int retryCount = 0;
    private final Handler handler = new Handler();

    public static LessonListFragment newInstance(String url, String title, Analytics.Source source, boolean showFilter) {
        LessonListFragment fragment = new LessonListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        args.putParcelable(ARG_SOURCE, source);
        args.putBoolean(ARG_SHOW_FILTER, showFilter);
        fragment.setArguments(args);
        return fragment;
    }

    private final BroadcastReceiver filterChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson_search_list, container, false);
        Context context = view.getContext();

        recyclerView = view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LessonListAdapter(context, listener);
        adapter.setSortOrder(requireArguments().getParcelable(ARG_SOURCE));
        adapter.setQuery(requireArguments().getString(ARG_TITLE));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        View loadingView = inflater.inflate(R.layout.fragment_loading, null);
        adapter.setLoadingView(loadingView);
        loadingSpinner = loadingView.findViewById(R.id.loading_spinner);
        emptyView = view.findViewById(R.id.no_results);

        if (requireArguments().getBoolean(ARG_SHOW_FILTER)) {
            LocalBroadcastManager.getInstance(context).registerReceiver(filterChangeReceiver,
                    new IntentFilter(getString(R.string.filter_action_lesson_filter_changed)));
        }
        isFirstPage = true;
        loadPage(requireArguments().getString(ARG_URL));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(filterChangeReceiver);
        recyclerView.setAdapter(null);
        recyclerView = null;
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (pendingRequest != null || nextPageUrl == null || dy <= 0) {
                return;
            }
            int last = layoutManager.findLastVisibleItemPosition();
            if (last != -1 && layoutManager.getItemCount() - last < 5) {
                loadPage(nextPageUrl);
            }
        }
    };

    private void reload() {
        handler.removeCallbacksAndMessages(null);
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        isFirstPage = true;
        retryCount = 0;
        setLoadingVisible(true);
        loadPage(requireArguments().getString(ARG_URL));
    }

    private void loadPage(String url) {
        if (getActivity() == null || url == null) {
            return;
        }
        UserManager user = UserManager.getInstance(getActivity());
        ApiUrlFactory factory = ApiUrlFactory.getInstance(getContext());
        Uri.Builder builder = factory.builderFor(url);
        // Later pages carry the filter in their URL already.
        if (isFirstPage && requireArguments().getBoolean(ARG_SHOW_FILTER)) {
            factory.addQueryParams(builder, user.getFilterLevels(), user.isFilterHideStudied());
        }
        String token = SubscriptionStorage.getValidToken(getActivity());
        if (token != null) {
            builder.appendQueryParameter("t", token);
        }
        if (user.isRegistered()) {
            builder.appendQueryParameter("user[uuid]", user.getUuid());
            builder.appendQueryParameter("user[token]", user.getToken());
        }

        lastRequestUrl = url;
        pendingRequest = new JsonRequest(Request.Method.GET, builder.toString(), this::onPageLoaded, error -> onLoadError()) {
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.HIGH;
            }
        };
        factory.add(pendingRequest);
    }

    private void onLoadError() {
        retryCount++;
        handler.postDelayed(() -> {
            if (getActivity() != null && pendingRequest != null) {
                loadPage(lastRequestUrl);
            }
        }, ApiUrlFactory.retryDelay(retryCount));
    }

    private void onPageLoaded(JsonNode root) {
        LessonsResponse.Response response;
        try {
            response = JsonSupport.getReader().forType(LessonsResponse.Response.class).readValue(root);
        } catch (IOException e) {
            LogStub.logError(e);
            onLoadError();
            return;
        }
        pendingRequest = null;
        retryCount = 0;
        if (isFirstPage) {
            isFirstPage = false;
            adapter.setItems(response.getLessons(), false);
            emptyView.setVisibility(response.getLessons().isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            adapter.append(response.getLessons(), false);
        }
        nextPageUrl = response.getNextPageUrl();
        setLoadingVisible(nextPageUrl != null);
    }

    private void setLoadingVisible(boolean visible) {
        loadingSpinner.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
