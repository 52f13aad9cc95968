/*
 * Shows the lessons the user has marked as studied as a paged list, fetching each page from the
 * server and appending it as the user scrolls. onCreateView builds the list and starts the first
 * request unless restored state says it already ran. loadPage sends a request, onPageLoaded parses
 * it and stores the next page link, and onLoadError schedules LoadNextPageRunnable to repeat the
 * same URL after a delay. pendingRequest doubles as the busy flag: it stays set through failures
 * and retries, and is cleared only when a page parses or the view is destroyed. Loaded items are
 * written to a cache file on save and read back in restoreState.
 */
package org.pridara.duchinese.ui.fragments.read;

import app.billing.SubscriptionStorage;
import app.core.Analytics;
import app.core.JsonSupport;
import app.core.LogStub;
import app.storage.ResponseCache;
import app.study.UserManager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.fasterxml.jackson.databind.JsonNode;

import app.lists.ListStateCallbacks;

import java.io.IOException;
import java.util.List;

import lesson.LessonPresentingActivity;

import org.pridara.duchinese.models.json.Content;
import org.pridara.duchinese.models.json.DocumentWrapper;
import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.models.json.LessonsResponse;
import org.pridara.duchinese.ui.fragments.lesson.LessonListAdapter;
import org.pridara.duchinese.ui.fragments.lesson.LessonListFragment;
import org.pridara.yomuyomu.R;

import app.network.ApiUrlFactory;
import app.network.JsonRequest;

public class MarkedReadFragment extends Fragment {

  private RecyclerView recyclerView;
  private LessonListAdapter adapter;
  private LinearLayoutManager layoutManager;
  private MarkedReadListener listener;
  /**
   * Server-relative path of the first page, built in onCreateView; later pages use the link each
   * response returns.
   */
  private String initialUrl;
  /**
   * Null means no further pages, which stops scroll loading and hides the loading spinner.
   */
  private String nextPageUrl;
  private View loadingSpinner;
  private View contentView;
  private View emptyView;
  /**
   * True until the first page is applied. It decides whether onPageLoaded replaces or appends
   * items, and it is saved so a restored fragment skips the initial request.
   */
  private boolean isFirstLoad = true;
  /**
   * It is only ever incremented, so each later failure asks ApiUrlFactory.retryDelay with a higher
   * count.
   */
  private int retryCount = 0;
  private final Handler handler = new Handler();
  /**
   * Non-null from the moment a page is requested until it parses, including while retries are
   * waiting.
   */
  private JsonRequest pendingRequest;
  /**
   * URL passed to the latest loadPage, without query parameters; retries reuse it.
   */
  private String lastRequestUrl;

  public MarkedReadFragment() {
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Removing posted retries and cancelling the request keeps later callbacks from reaching views
    // that are being discarded.
    this.handler.removeCallbacksAndMessages(null);
    if (this.pendingRequest != null) this.pendingRequest.cancel();
    this.pendingRequest = null;
    if (this.recyclerView != null) {
      this.recyclerView.setAdapter(null);
      this.recyclerView = null;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    this.listener = null;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    Context context = this.getContext();
    if (context == null) return;

    // Items go to a cache file rather than the Bundle. Only the next-page URL and the first-load
    // flag go into outState, and restoreState reads all three back.
    ResponseCache.getInstance(context).saveCache(
        ResponseCache.CacheFile.LessonList,
        DocumentWrapper.wrap(this.adapter.getItems()));

    outState.putString("NextPageUrl", this.nextPageUrl);
    outState.putBoolean("IsFirstLoad", this.isFirstLoad);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The host activity must implement MarkedReadListener; any other host fails at attach time.
    if (context instanceof MarkedReadListener) {
      this.listener = (MarkedReadListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnListFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Analytics.logMarkedAsReadOpened(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_marked_read_list, container, false);

    Context context = view.getContext();
    this.recyclerView = view.findViewById(R.id.list);
    this.layoutManager = new LinearLayoutManager(context);
    this.recyclerView.setLayoutManager(this.layoutManager);
    // Selections are forwarded to the host listener and ignored once onDetach has cleared it.
    this.adapter = new LessonListAdapter(context, new LessonListFragment.OnListFragmentInteractionListener() {
      @Override
      public void onLessonSelected(JsonLesson lesson, Content.ListableSection section, Analytics.Source analyticsSource) {
        if (MarkedReadFragment.this.listener != null) {
          MarkedReadFragment.this.listener.openLessonOrCourseForSection(lesson, section, analyticsSource);
        }
      }
      @Override
      public void onCourseSelected(JsonCourse course, Content.ListableSection section, Analytics.Source analyticsSource) {
        if (MarkedReadFragment.this.listener != null) {
          MarkedReadFragment.this.listener.openCourseWithSection(course, section, analyticsSource);
        }
      }
    }, this.sectionCallbacks);
    this.adapter.setSortOrder(Analytics.Source.markedRead);
    this.adapter.setQuery(getString(R.string.section_studied_lessons));
    this.recyclerView.setAdapter(this.adapter);
    this.recyclerView.addOnScrollListener(this.scrollListener);
    this.recyclerView.setNestedScrollingEnabled(false);

    View loadingView = inflater.inflate(R.layout.fragment_loading, null);
    this.adapter.setLoadingView(loadingView);
    this.loadingSpinner = loadingView.findViewById(R.id.loading_spinner);
    this.emptyView = view.findViewById(R.id.empty);
    this.contentView = this.recyclerView;

    // appendEncodedPath adds the string resources without escaping them. loadPage later resolves
    // this relative path through ApiUrlFactory.builderFor.
    this.initialUrl = Uri
        .parse("/")
        .buildUpon()
        .appendEncodedPath(getString(R.string.server_api_root))
        .appendEncodedPath(getString(R.string.server_documents_studied_path))
        .toString();

    view.findViewById(R.id.button_goto_lessons).setOnClickListener(this::onGotoLessonsClicked);

    // Restored state may fill the adapter from cache and set isFirstLoad to false, in which case
    // no request is made here. The spinner stays visible while the first page or further pages are
    // still due.
    if (savedInstanceState != null) this.restoreState(this.getContext(), savedInstanceState);
    this.setLoadingVisible(this.isFirstLoad || this.nextPageUrl != null);
    if (this.isFirstLoad) this.loadPage(this.initialUrl);

    return view;
  }

  // Loads the next page once the user scrolls close to the end of the list.
  private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      // Skips while a request or retry is in flight, when no more pages exist, and when scrolling
      // up.
      if (MarkedReadFragment.this.isRequestPending()) return;
      if (MarkedReadFragment.this.hasNoNextPage()) return;
      if (dy <= 0) return;

      int first = MarkedReadFragment.this.layoutManager.findLastVisibleItemPosition();
      int last = MarkedReadFragment.this.layoutManager.getItemCount();
      if (first == -1) return;

      // Counts the items left below the last visible row. For example, 20 items with position 16
      // visible gives 4, which is under 5 and loads the next page; position 14 gives 6 and waits.
      int freeRange = last - first;
      if (freeRange < 5) MarkedReadFragment.this.loadPage(MarkedReadFragment.this.nextPageUrl);
    }
  };

  @NonNull
  private final ListStateCallbacks.StateListener sectionCallbacks = new ListStateCallbacks.StateListener() {
    @Override
    public void onEmpty() {
      showEmptyState(true);
    }

    @Override
    public void onNotEmpty() {
      showEmptyState(false);
    }
  };

  public interface MarkedReadListener extends LessonPresentingActivity.LessonPresenter {
    void onGotoLessons();
  }

  private boolean hasNoNextPage() {
    return this.nextPageUrl == null;
  }

  private void loadPage(@Nullable String nextPageUrl) {
    if (this.getActivity() == null) return;
    if (nextPageUrl == null) return;

    final UserManager user = UserManager.getInstance(this.getActivity());
    ApiUrlFactory factory = ApiUrlFactory.getInstance(this.getContext());
    Uri.Builder builder = factory.builderFor(nextPageUrl);

    // The subscription token, when present, goes in as 't', and registered users also send their
    // uuid and token on every page request.
    final String token = SubscriptionStorage.getValidToken(this.getActivity());
    if (token != null) builder.appendQueryParameter("t", token);

    if (user.isRegistered()) {
      builder.appendQueryParameter("user[uuid]", user.getUuid());
      builder.appendQueryParameter("user[token]", user.getToken());
    }

    // Stored before the query parameters are added, so a retry rebuilds them from current values.
    this.lastRequestUrl = nextPageUrl;
    this.pendingRequest = new JsonRequest(
        0,
        builder.toString(),
        this::onPageLoaded,
        this::onLoadError) {
      @Override
      public Request.Priority getPriority() {
        return Request.Priority.HIGH;
      }
    };
    factory.add(this.pendingRequest);
  }

  private boolean isRequestPending() {
    return this.pendingRequest != null;
  }

  /**
   * pendingRequest is left set, so the scroll listener stays blocked and the runnable's check
   * passes. Each failure raises retryCount, which sets the delay before the next attempt.
   */
  private void onLoadError(@Nullable VolleyError error) {
    this.retryCount += 1;
    this.handler.postDelayed(new LoadNextPageRunnable(), ApiUrlFactory.retryDelay(this.retryCount));
  }

  // Repeats the last request while it is still marked as pending.
  private class LoadNextPageRunnable implements Runnable {
    @Override
    public void run() {
      // Gives up if the fragment has left its activity or the view was destroyed, which clears
      // pendingRequest.
      if (MarkedReadFragment.this.getActivity() == null) return;
      if (MarkedReadFragment.this.pendingRequest == null) return;
      if (MarkedReadFragment.this.lastRequestUrl == null) return;

      MarkedReadFragment.this.loadPage(MarkedReadFragment.this.lastRequestUrl);
    }
  }

  private void onPageLoaded(JsonNode root) {
    LessonsResponse.Response response;
    try {
      response = JsonSupport.getReader()
          .forType(LessonsResponse.Response.class)
          .readValue(root);
    } catch (IOException e) {
      LogStub.logError(e);
      this.onLoadError(null);
      return;
    }

    // This is cleared once the page parses so the next scroll can request another page.
    this.pendingRequest = null;

    List items = response.getLessons();

    // The first page replaces the adapter contents, and an empty first page shows the empty view
    // instead. Later pages are appended.
    if (this.isFirstLoad) {
      this.isFirstLoad = false;
      if (items.size() != 0) {
        this.adapter.setItems(items, false);
      } else {
        this.showEmptyState(true);
      }
    } else {
      this.adapter.append(items, false);
    }

    // A missing next link ends paging and hides the spinner.
    this.nextPageUrl = response.getNextPageUrl();
    if (this.nextPageUrl == null) this.setLoadingVisible(false);
  }

  private void onGotoLessonsClicked(View view) {
    if (this.listener != null) this.listener.onGotoLessons();
  }

  private void restoreState(@Nullable Context context, Bundle savedState) {
    List items = (List) ResponseCache
        .getInstance(context)
        .loadCache(ResponseCache.CacheFile.LessonList);

    // Without cached items the saved flags are ignored, so isFirstLoad stays true and onCreateView
    // requests the first page again.
    if (items == null) return;
    this.adapter.setItems(DocumentWrapper.unwrap(items), false);

    this.nextPageUrl = savedState.getString("NextPageUrl");
    this.isFirstLoad = savedState.getBoolean("IsFirstLoad");
  }

  private void setLoadingVisible(boolean isVisible) {
    this.loadingSpinner.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  private void showEmptyState(boolean isEmpty) {
    this.emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    this.contentView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
  }
}
