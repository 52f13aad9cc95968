/*
 * Shows search results for a lesson query in a RecyclerView through LessonListAdapter. The query
 * comes from saved state or, failing that, from the host activity's ACTION_SEARCH intent. Until
 * the first results arrive, a search request is sent; after any network or parse failure it is
 * sent again after a delay that ApiUrlFactory.retryDelay derives from the retry count.
 * pendingRequest links these steps: it is set when a request goes out and cleared once results are
 * parsed, and a retry runs only while it is non-null. Results are saved to the response cache on
 * state save and read back on recreation.
 */
package org.pridara.duchinese.ui.fragments.lesson;

import app.billing.SubscriptionStorage;
import app.core.Analytics;
import app.core.JsonSupport;
import app.network.ApiUrlFactory;
import app.network.JsonRequest;
import app.storage.ResponseCache;
import app.study.UserManager;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.List;

import app.study.Identifiable;
import org.pridara.duchinese.models.json.DocumentWrapper;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.yomuyomu.R;

public class LessonSearchFragment extends Fragment {
    private LessonListFragment.OnListFragmentInteractionListener listener;
    private RecyclerView recyclerView;
    private LessonListAdapter adapter;
    /**
     * Stays true until a search result has been parsed, and while true onCreateView starts a
     * search. It is also restored from saved state.
     */
    private boolean isFirstLoad = true;
    private String query;
    private JsonRequest pendingRequest;
    private View loadingSpinnerView;
    private View noResultsView;

    /**
     * Counts every failure over the fragment's life and sets the retry delay.
     */
    private int retryCount = 0;
    private final Handler handler = new Handler();

    private class SearchRetryTask implements Runnable {
        @Override
        public void run() {
            // Skips the retry once the fragment has no activity, once results have arrived
            // (parseResults clears pendingRequest), or when there is no query.
            if (getActivity() == null || pendingRequest == null || query == null) {
                return;
            }

            performSearch(query);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, which is handed to the adapter so card
        // taps reach the activity.
        if (context instanceof LessonListFragment.OnListFragmentInteractionListener) {
            listener = (LessonListFragment.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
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
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Built without a state listener; the empty case is handled instead by setNoResultsVisible
        // in parseResults.
        adapter = new LessonListAdapter(context, listener);
        adapter.setSortOrder(Analytics.Source.search);
        // The adapter's query is the section title string, not the search text; it is what the
        // click handlers put into the DocumentsSection.
        adapter.setQuery(getString(R.string.section_search_results));
        recyclerView.setAdapter(adapter);

        // The loading layout becomes the adapter's trailing loading row; its spinner is kept so it
        // can be hidden once results arrive.
        View loadingView = inflater.inflate(R.layout.fragment_loading, null);
        adapter.setLoadingView(loadingView);
        loadingSpinnerView = loadingView.findViewById(R.id.loading_spinner);
        noResultsView = view.findViewById(R.id.no_results);

        // Saved state wins when it restores cached results; otherwise the query is taken from a
        // search intent. If neither supplies one, query keeps its current value.
        if (savedInstanceState == null || !restoreState(getContext(), savedInstanceState)) {
            Intent intent = getActivity().getIntent();
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                query = intent.getStringExtra(SearchManager.QUERY);
            }
        }

        // A restored list with isFirstLoad false needs no request; only the spinner is hidden.
        if (isFirstLoad) {
            performSearch(query);
        } else {
            setLoadingVisible(false);
        }

        return view;
    }

    private void performSearch(String query) {
        if (getActivity() == null) {
            return;
        }

        ApiUrlFactory apiFactory = ApiUrlFactory.getInstance(getContext());

        // The URL holds the search path, format_version 2 and q. The subscription token and the
        // user credentials are added only when present.
        Uri.Builder uriBuilder = apiFactory.newBuilder()
                .appendEncodedPath(this.getString(R.string.server_documents_search_path))
                .appendQueryParameter("format_version", "2")
                .appendQueryParameter("q", query);

        String subscriptionToken = SubscriptionStorage.getValidToken(getActivity());
        if (subscriptionToken != null) {
            uriBuilder.appendQueryParameter("t", subscriptionToken);
        }

        UserManager user = UserManager.getInstance(getActivity());
        if (user != null && user.isRegistered()) {
            uriBuilder.appendQueryParameter("user[uuid]", user.getUuid())
                    .appendQueryParameter("user[token]", user.getToken());
        }

        // Method 0 is Volley's GET. The request is kept in pendingRequest so onDestroyView can
        // cancel it and retries can tell that results are still awaited.
        pendingRequest = new JsonRequest(0, uriBuilder.toString(), new Response.Listener<JsonNode>() {
            @Override
            public void onResponse(JsonNode node) {
                parseResults(node);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                scheduleRetry(error);
            }
        }) {
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.HIGH;
            }
        };

        apiFactory.add(pendingRequest);
    }

    private void scheduleRetry(VolleyError error) {
        retryCount++;
        // Each failure posts a new SearchRetryTask, and performSearch then builds and sends a
        // fresh request.
        handler.postDelayed(new SearchRetryTask(), ApiUrlFactory.retryDelay(retryCount));
    }

    private void parseResults(JsonNode node) {
        // Results sit under a documents key; a null node or a missing key is treated as a failure
        // and retried.
        final JsonNode docs = node != null ? node.get("documents") : null;
        List<JsonLesson> items = null;
        try {
            if (docs != null) {
                items = JsonSupport.getReader().treeAsTokens(docs)
                        .readValueAs(new TypeReference<List<JsonLesson>>() { });
            }
        } catch (IOException e) {
            scheduleRetry(null);
            return;
        }

        if (items != null) {
            // With pendingRequest cleared, any retry still posted does nothing.
            pendingRequest = null;
            isFirstLoad = false;
            setLoadingVisible(false);
            adapter.setItems(items, false);

            if (items.size() == 0) {
                setNoResultsVisible(true);
            }
        } else {
            scheduleRetry(null);
        }
    }

    private void setLoadingVisible(boolean isLoadingVisible) {
        loadingSpinnerView.setVisibility(isLoadingVisible ? View.VISIBLE : View.GONE);
    }

    private void setNoResultsVisible(boolean isVisible) {
        noResultsView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private boolean restoreState(Context context, Bundle savedInstanceState) {
        // Read before the cache check, so the query survives even when the cache is missing,
        // unless the intent carries a new search query.
        query = savedInstanceState.getString("Query");

        // The cache holds the wrappers written in onSaveInstanceState. A missing cache returns
        // false, and the caller then falls back to the intent.
        List<DocumentWrapper.Document> wrappers = (List<DocumentWrapper.Document>) ResponseCache
                .getInstance(context).loadCache(ResponseCache.CacheFile.LessonList);
        if (wrappers == null) {
            return false;
        }

        List<Identifiable> lessons = DocumentWrapper.unwrap(wrappers);
        adapter.setItems(lessons, false);
        // If state was saved before results arrived, this stays true and onCreateView searches
        // again.
        isFirstLoad = savedInstanceState.getBoolean("IsFirstLoad");

        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops posted retries and cancels a request still in flight so that no callback touches
        // destroyed views. Setting a null adapter detaches it, and that unregisters its content
        // observers.
        handler.removeCallbacksAndMessages(null);
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Context context = getContext();
        if (context == null) {
            return;
        }

        // The item list goes to the response cache, not the bundle; the bundle keeps only the flag
        // and the query. Without a context, nothing is saved.
        ResponseCache.getInstance(context).saveCache(ResponseCache.CacheFile.LessonList,
                DocumentWrapper.wrap(adapter.getItems()));
        outState.putBoolean("IsFirstLoad", isFirstLoad);
        outState.putString("Query", query);
    }
}
