/*
 * Shows one course: its header, image, levels, description, lesson list, reading progress and
 * like, download and listen buttons. Lessons are shown first from the downloaded copy or a cached
 * JSON response. On the first load they are then fetched from the network; the parsed result
 * refreshes the list, rewrites the cache and resyncs a downloaded course, and a failure retries
 * after a delay chosen from the retry count. The hosting context must implement both listener
 * interfaces, which receive lesson taps and listen clicks. A content observer (onAttach to
 * onDetach) and two local broadcast receivers (onCreateView to onDestroyView) keep progress and
 * the download button current.
 */
package course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.Analytics;
import app.core.JsonSupport;
import app.core.LinkHelper;
import app.core.LogStub;
import app.core.LogUtil;
import app.core.OfflineMediaStore;
import app.core.PinyinUtils;

import app.billing.SubscriptionStorage;

import app.fontsize.MultiLessonAdapter;

import app.storage.DownloadCache;
import app.storage.FavoriteStore;
import app.storage.ReadStore;

import app.study.ReadDocumentsContract;
import app.study.UserManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectWriter;

import lesson.LessonPresentingActivity;
import lesson.PremiumInfoDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.pridara.duchinese.models.json.Content;
import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.models.json.LessonsResponse;
import org.pridara.duchinese.ui.views.common.ProgressBar;
import org.pridara.duchinese.ui.views.common.TapToExpandView;
import org.pridara.duchinese.ui.views.download.DownloadButton;
import org.pridara.yomuyomu.R;

import app.network.ApiUrlFactory;
import app.network.JsonRequest;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the
 * {@link LessonListener} interface.
 */
public class CourseFragment extends Fragment {
	/** The download-locked dialog currently shown, if any. */
	private static AlertDialog lockedDialog;

	/** Callbacks activity. */
	public interface CourseListener {
		/**
		 * Called from the listen button with the course and the source this fragment was opened
		 * from.
		 */
		void onCourseSelected(JsonCourse course, Analytics.Source source);
		/**
		 * Called from onDestroyView so the host can drop anything tied to this course view.
		 */
		void onCourseViewCleared();
	}

	private CourseListener courseListener;

	/**
	 * Set by newInstance or by restoreState; every view and request in this class reads it, so it
	 * must be non-null before onCreateView continues.
	 */
	private JsonCourse course;
	/**
	 * Latest lesson list from the cache, the downloaded copy or the network; it is handed to the
	 * listener when a lesson is opened so the host sees the whole list.
	 */
	private List<JsonLesson> lessons;
	private List<String> searchTerms;
	private boolean isRequesting = false;
	/**
	 * Cleared after the first successful parse and carried through saved state, so a recreated
	 * view shows cached lessons without sending the network request again.
	 */
	private boolean isFirstLoad = true;
	private LessonAdapter adapter;
	/**
	 * Copied from the course in onCreateView; requestLessons does nothing while it is null.
	 */
	private String lessonsPath;
	private ProgressBar progressBar;
	private View lessonsLoadingView;

	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private LessonListener lessonListener;

	private DownloadButton downloadButton;
	private View likeButton;
	private Button listenButton;
	/**
	 * The three stores are fetched in onCreateView, so methods that use them assume the view has
	 * been created.
	 */
	private OfflineMediaStore lessonStore;
	private ReadStore lessonStatusStore;
	private FavoriteStore downloadManager;

	/**
	 * Counts failed attempts and is passed to ApiUrlFactory.retryDelay, so the first retry asks
	 * for delay 1, the second for delay 2, and so on.
	 */
	private int retryCount = 0;
	/**
	 * Runs RefreshTask retries; onDestroyView clears it so a pending retry cannot run after the
	 * view is gone.
	 */
	private final Handler handler = new Handler();
	/**
	 * Created on the thread that builds the fragment, so content observer callbacks arrive on that
	 * thread's looper.
	 */
	private final Handler observerHandler = new Handler();
	private boolean noSpaceDialogShowing = false;
	/**
	 * Non-null from the time a request is built until a response parses; RefreshTask resends only
	 * while it is set.
	 */
	private JsonRequest lessonsRequest;
	private Analytics.Source source = Analytics.Source.unknown;

	/**
	 * Fields are set directly rather than through an arguments bundle, so after recreation they
	 * come back only through onSaveInstanceState and restoreState.
	 */
	public static CourseFragment newInstance(JsonCourse course, Analytics.Source source, List<String> searchTerms) {
		CourseFragment result = new CourseFragment();
		result.course = course;
		result.source = source;
		result.searchTerms = searchTerms;
		return result;
	}

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CourseFragment() {
	}

	/** Called when the system detects that progress for this course may have changed. */
	private final ContentObserver contentObserver = new ContentObserver(observerHandler) {
		// Fires for any change under the read-documents URI or its descendants (registered with
		// notifyForDescendants true), since a read mark changes the progress bar.
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			refreshProgress();
		}
	};

	private void refreshProgress() {
        updateProgress();
	}

	/**
	 * Both listener casts throw when the context lacks the interface, so the host must implement
	 * both; the observer registered here is removed in onDetach.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof LessonListener) {
			lessonListener = (LessonListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnListFragmentInteractionListener");
		}
		if (context instanceof CourseListener) {
			courseListener = (CourseListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
		context.getContentResolver().registerContentObserver(ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI, true, contentObserver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The content resolver is reached through the activity, which can be null once detached;
		// in that case the unregister step is skipped.
		if (getActivity() != null) {
			getActivity().getContentResolver().unregisterContentObserver(contentObserver);
		}
		lessonListener = null;
		courseListener = null;
	}

    private final BroadcastReceiver downloadFinishedReceiver = new BroadcastReceiver() {
		// Ignored for users without a subscription, whose button stays in the locked state;
		// otherwise it marks the button selected and stops the downloading state once every lesson
		// and the image are stored.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!UserManager.isSubscribed(context)) {
				return;
			}
			if (isDownloaded()) {
				downloadButton.setSelected(true);
				downloadButton.setIsDownloading(false);
			}
		}
	};

	private final BroadcastReceiver noSpaceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A no-space broadcast deselects the button and sets its downloading state from
			// isDownloaded.
			downloadButton.setSelected(false);
			boolean downloaded = isDownloaded();
			downloadButton.setIsDownloading(downloaded);
			// The flag stops a second dialog from stacking on the first. It is cleared when the
			// dialog is dismissed.
			if (CourseFragment.this.isAdded() && !noSpaceDialogShowing) {
				showNoSpaceDialog();
			}
		}
	};

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Restoring first replaces course, source and search terms before any of them are read
		// below.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}

		LogUtil.logDebug("CourseFragment from source: " + source.toString());

		final View view;
		// Multi-lesson courses use an adapter whose filter asks the listener to open the lesson
		// with the full list and returns false when no listener is attached; other courses open a
		// lesson section inside the course.
		if (course.getType() == JsonCourse.Type.MULTI_LESSON) {
			view = inflater.inflate(R.layout.fragment_multi_lesson, container, false);
			adapter = new MultiLessonAdapter(view.getContext(), new LessonFilter() {
				@Override
				public boolean accept(JsonLesson lesson, Analytics.Source source) {
					return lessonListener != null && lessonListener.openLessonWithList(lesson, source, course, lessons, searchTerms);
				}
			});
		} else {
			view = inflater.inflate(R.layout.fragment_course, container, false);
			adapter = new CourseAdapter(
                    view.getContext(),
                    course.getTitle(),
                    new SectionClickListener() {
				@Override
				public void onSectionClick(JsonLesson lesson, Content.ListableSection section, Analytics.Source source) {
					if (lessonListener != null) {
						lessonListener.openLessonInCourse(lesson, section, source, course, lessons);
					}
				}
			});
		}

		final Context context = view.getContext();
		recyclerView = view.findViewById(R.id.list);
		recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
		recyclerView.setNestedScrollingEnabled(false);
		// The adapter tags its clicks with the course source, independent of the source this
		// fragment was opened from.
		adapter.setSource(Analytics.Source.course);
		lessonsLoadingView = view.findViewById(R.id.lessons_loading);
		progressBar = view.findViewById(R.id.course_progress);
		updateProgress();

		// The stores must be set before loadLessons runs below, because it checks the download
		// store to choose the downloaded lesson list over the cache.
		downloadManager = FavoriteStore.getInstance(context);
		lessonStatusStore = ReadStore.getInstance(context);
		lessonStore = OfflineMediaStore.getInstance(context);

		likeButton = view.findViewById(R.id.like);
		if (likeButton != null) {
			likeButton.setSelected(downloadManager.isCourseFavorite(course));
			likeButton.setOnClickListener(new LikeClickListener());
		}

		downloadButton = view.findViewById(R.id.download);
		if (downloadButton != null) {
			downloadButton.setOnClickListener(new DownloadClickListener());
			downloadButton.setSelected(downloadManager.isCourseDownloaded(course));
			// Unsubscribed users see the locked button; for subscribers it stays disabled until
			// setLoading(false) enables it after lessons load.
			if (!UserManager.isSubscribed(context)) {
				downloadButton.showLockedButton();
			} else {
				downloadButton.setEnabled(false);
			}
		}

		listenButton = view.findViewById(R.id.listen);
		if (listenButton != null) {
			listenButton.setVisibility(View.VISIBLE);
			listenButton.setOnClickListener(this::onListenClicked);
			updateListenButton();
		}

		ImageView imageView = view.findViewById(R.id.course_image);
		loadCourseImage(course, imageView);

		((TextView) view.findViewById(R.id.header)).setText(course.getTitle());
		((TextView) view.findViewById(R.id.course_levels)).setText(PinyinUtils.buildColoredList(getContext(), course.getLevels()));
		TextView lessonCount = ((TextView) view.findViewById(R.id.course_lesson_count));
		if (lessonCount != null) {
			// The shown count includes placeholder lessons, e.g. 8 lessons plus 2 placeholders
			// reads as 10.
			lessonCount.setText(getString(R.string.course_lesson_count,
					course.getLessonCount() + course.getPlaceholderCount()));
		}
		((TapToExpandView) view.findViewById(R.id.course_description)).setText(course.getDescription());

		lessonsPath = course.getLessonsPath();
		// The local copy is applied first (if found) so the list appears at once; the network
		// request then replaces it on the first load only.
		loadLessons(course, this::onLessonsLoaded);
		if (isFirstLoad) {
			requestLessons();
		} else {
			setLoading(false);
		}

		if (getActivity() != null) {
            // Both receivers are unregistered in onDestroyView, matching this view lifetime.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadFinishedReceiver, new IntentFilter("DownloadFinished"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(noSpaceReceiver, new IntentFilter("NoSpaceLeft"));
        }

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		String json;
		try {
			// If the course cannot be serialised nothing at all is saved, so restoreState later
			// finds no course and keeps the fields as they are.
			json = JsonSupport.getWriter().writeValueAsString(course);
		} catch (JsonProcessingException e) {
			return;
		}
		savedInstanceState.putString("Course", json);
		savedInstanceState.putParcelable("Source", source);
		savedInstanceState.putBoolean("IsFirstLoad", isFirstLoad);
		// Records whether the shared static dialog is showing so restoreState can show a new one
		// in the recreated fragment.
		savedInstanceState.putBoolean("CourseFragment$IsShowingDownloadLockedDialog", lockedDialog != null);
		if (searchTerms != null) {
			savedInstanceState.putStringArrayList("SearchTerms", new ArrayList<>(searchTerms));
		}
	}

	/**
	 * Returns false and changes nothing when the course is absent or fails to parse;
	 * requireNonNull throws if a course was saved without a source.
	 */
	private boolean restoreState(Bundle savedInstanceState) {
		String json = savedInstanceState.getString("Course");
		if (json == null) {
			return false;
		}
		JsonCourse restored;
		try {
			restored = JsonSupport.getReader().forType(JsonCourse.class).readValue(json);
		} catch (IOException e) {
			return false;
		}
		course = restored;
		source = Objects.requireNonNull((Analytics.Source) savedInstanceState.getParcelable("Source"));
		isFirstLoad = savedInstanceState.getBoolean("IsFirstLoad");
		boolean isShowingDownloadLockedDialog = savedInstanceState.getBoolean("CourseFragment$IsShowingDownloadLockedDialog");
		if (isShowingDownloadLockedDialog && getContext() != null) {
			showLockedDialog(getContext());
		}
		searchTerms = savedInstanceState.getStringArrayList("SearchTerms");
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes a pending RefreshTask and cancels any request in flight, so neither a retry nor
		// a response touches views after they are destroyed.
		handler.removeCallbacksAndMessages(null);
		if (lessonsRequest != null) {
			lessonsRequest.cancel();
		}
		if (getActivity() != null) {
		    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadFinishedReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(noSpaceReceiver);
        }
		if (recyclerView != null) {
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
		if (courseListener != null) {
			courseListener.onCourseViewCleared();
		}
		// The dialog field is static, so dismissing here also clears a dialog that this view
		// showed before its state was saved.
		if (lockedDialog != null) {
			lockedDialog.dismiss();
			lockedDialog = null;
		}
	}

	/**
	 * Stores the list before updating the adapter, so lesson taps pass the same list the adapter
	 * shows.
	 */
	private void onLessonsLoaded(List<JsonLesson> lessons) {
		this.lessons = lessons;
		setLoading(false);
		updateLessons(lessons);
	}

	private interface LessonsCallback {
		void onLessons(List<JsonLesson> lessons);
	}

	/**
	 * For a downloaded course the stored lessons are used; otherwise the cached JSON for this
	 * course's type and identifier is parsed. A missing cache, missing entry or parse error
	 * returns without calling the callback, so the loading view stays until the network response
	 * arrives.
	 */
	public void loadLessons(JsonCourse course, LessonsCallback callback) {
		List<JsonLesson> lessons;
		if (downloadManager != null && downloadManager.isCourseDownloaded(this.course)) {
			lessons = downloadManager.getCourseLessons(this.course);
		} else {
			DownloadCache downloadCache = DownloadCache.getInstance(getContext());
			if (downloadCache == null) {
				return;
			}

			String json = downloadCache.get(course.getType(), course.getIdentifier());
			if (json == null) {
				return;
			}

			try {
				LessonsResponse.LessonList response = JsonSupport.getReader().forType(LessonsResponse.Response.class).readValue(json);
				lessons = response.getLessons();
			} catch (IOException e) {
				return;
			}
		}
		callback.onLessons(lessons);
	}

	/**
	 * Use the provided lessons to update the adapter.
	 */
	private void updateLessons(List<JsonLesson> lessons) {
		// Lessons still missing from the response count as placeholders, e.g. a course of 12
		// lessons with 2 placeholders and 8 returned lessons shows 4 + 2 = 6 placeholders.
		int missingLessons = course.getLessonCount() - lessons.size();
		adapter.setPlaceholderCount(missingLessons + course.getPlaceholderCount());
		adapter.setLessons(lessons);
		this.updateProgress();
		updateDownloadButton();
	}

	/**
	 * A stored offline image is preferred and center-cropped; otherwise the large image URL is
	 * loaded.
	 */
	private void loadCourseImage(JsonCourse course, ImageView view) {
		Bitmap image = lessonStore.getCourseImage(course);
		if (image != null) {
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setImageBitmap(image);
		} else {
			LinkHelper.loadImage(view, course.getLargeImageUrl());
		}
	}

	/**
	 * The download button is enabled only once lessons are available, because its click handler
	 * needs the adapter's list.
	 */
	private void setLoading(boolean isLoading) {
		lessonsLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		if (downloadButton != null) {
			downloadButton.setEnabled(!isLoading);
		}
	}

	private class RefreshTask implements Runnable {
		@Override
		public void run() {
			// Skips the retry when the fragment is detached or when a successful parse already
			// cleared the request.
			if (getActivity() != null
					&& lessonsRequest != null) {
				requestLessons();
			}
		}
	}

	private void onLessonsError(VolleyError error) {
		this.isRequesting = false;
		retryLessonsRequest(error);
	}

	private void onLessonsResponse(JsonNode response) {
		this.isRequesting = false;
		parseLessons(response);
	}

	/**
	 * The error is not inspected; every failure, including a parse failure passing null, schedules
	 * RefreshTask after the delay for the incremented count.
	 */
	private void retryLessonsRequest(VolleyError error) {
		retryCount++;
		long retryDelay = ApiUrlFactory.retryDelay(retryCount);
		handler.postDelayed(new RefreshTask(), retryDelay);
	}

	private void parseLessons(JsonNode response) {
		// The field is cleared only after a successful parse, so RefreshTask then does not resend
		// the request. After the parse failure below it stays set, so the retry resends it.
		List<JsonLesson> lessons;
		try {
			// The adapter is updated before the list field and the cache, and the cache is written
			// only when parsing succeeded.
			LessonsResponse.LessonList lessonsResponse = JsonSupport.getReader().forType(LessonsResponse.Response.class).readValue(response);
			lessons = lessonsResponse.getLessons();
			this.updateLessons(lessons);
			this.lessons = lessons;
			cacheLessons(course, lessonsResponse);
		} catch (IOException e) {
			LogStub.logError(e);
			retryLessonsRequest(null);
			return;
		}
		lessonsRequest = null;
		setLoading(false);

		isFirstLoad = false;

		// A downloaded course is compared against the fresh list so new or removed lessons are
		// downloaded again.
		if (downloadManager.isCourseDownloaded(course)) {
			syncDownloads(lessons);
		}
	}

	/**
	 * Returns silently when detached or when the course has no lessons path.
	 */
	private void requestLessons() {
		if (getActivity() == null) {
			return;
		}
		if (lessonsPath == null) {
			return;
		}
		isRequesting = true;

		UserManager userManager = UserManager.getInstance(getActivity());
		ApiUrlFactory urlFactory = ApiUrlFactory.getInstance(getContext());
		// The subscription token is added as query parameter t when one is valid, and a registered
		// user's uuid and token are added alongside it.
		Uri.Builder builder = urlFactory.builderFor(lessonsPath);
		String token = SubscriptionStorage.getValidToken(getActivity());
		if (token != null) {
			builder.appendQueryParameter("t", token);
		}
		if (userManager.isRegistered()) {
			builder.appendQueryParameter("user[uuid]", userManager.getUuid())
					.appendQueryParameter("user[token]", userManager.getToken());
		}

		// Responses go to onLessonsResponse and errors to onLessonsError; the request runs at high
		// priority once queued by the URL factory.
		lessonsRequest = new JsonRequest(Request.Method.GET, builder.toString(),
				response -> onLessonsResponse(response),
				error -> onLessonsError(error)
		) {
			@Override
			public Request.Priority getPriority() {
				return Request.Priority.HIGH;
			}
		};
		urlFactory.add(lessonsRequest);
	}

	private void onListenClicked(View view) {
		notifyCourseSelected();
	}

	private void notifyCourseSelected() {
		if (courseListener != null && course != null) {
			courseListener.onCourseSelected(course, source);
		}
	}

	public interface LessonListener extends LessonPresentingActivity.LessonPresenter {}

	public interface SectionClickListener {
		void onSectionClick(JsonLesson lesson, Content.ListableSection section, Analytics.Source source);
	}

    public interface LessonFilter {
        boolean accept(JsonLesson lesson, Analytics.Source source);
    }

	/**
	 * A click on an unselected button downloads the course, and a click on a selected one removes
	 * it. Unsubscribed users get the locked dialog instead, and the click is ignored until the
	 * adapter has lessons.
	 */
	private class DownloadClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			FragmentActivity activity = getActivity();
			if (activity == null) {
				return;
			}
			if (!UserManager.isSubscribed(activity)) {
				showLockedDialog(activity);
				return;
			}
			List<JsonLesson> lessons = adapter.getLessons();
			if (lessons == null) {
				return;
			}
			if (!downloadButton.isSelected()) {
				// The button is selected at once for a new download and reverted to its earlier
				// state if downloadCourse reports failure; the download is logged whenever the
				// course was not downloaded before, whether or not the call succeeded.
				boolean previouslyDownloaded = downloadManager.isCourseDownloaded(course);
				downloadButton.setSelected(!previouslyDownloaded);
				boolean success = downloadManager.downloadCourse(course, lessons);
				if (success) {
					boolean isCompleteDownload = isDownloaded();
					downloadButton.setIsDownloading(!isCompleteDownload);
				} else {
					downloadButton.setSelected(previouslyDownloaded);
				}
				if (!previouslyDownloaded) {
					Analytics.logDownload(activity);
				}
			} else {
				// After a successful removal the button is deselected and its downloading state is
				// set from isDownloaded.
				boolean removed = downloadManager.removeCourseDownload(course, lessons);
				if (removed) {
					downloadButton.setSelected(false);
					boolean isCompleteRemoval = isDownloaded();
					downloadButton.setIsDownloading(isCompleteRemoval);
				}
			}
		}
	}

	/**
	 * The button state flips only when the favorite store reports the change succeeded.
	 */
	private class LikeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!likeButton.isSelected()) {
				if (getActivity() != null && downloadManager.favoriteCourse(course)) {
					likeButton.setSelected(true);
				}
			} else {
				if (getActivity() != null && downloadManager.unfavoriteCourse(course)) {
					likeButton.setSelected(false);
				}
			}
		}
	}

	/**
	 * Clears the shared field only if it still points at this dialog, so dismissing an older
	 * dialog cannot drop a newer one.
	 */
	private static void onLockedDialogDismissed(DialogInterface dialog) {
		if (lockedDialog == dialog) {
			lockedDialog = null;
		}
	}

	/**
	 * The listener is attached after show, and the dialog is kept in the static field so saved
	 * state and onDestroyView can find it.
	 */
	private void showLockedDialog(Context context) {
		lockedDialog = new PremiumInfoDialog(context, R.string.title_dialog_download_locked, R.string.message_dialog_download_locked);
		lockedDialog.show();
		lockedDialog.setOnDismissListener(CourseFragment::onLockedDialogDismissed);
		Analytics.logPremiumInfoShown(context, Analytics.PremiumCategory.DOWNLOAD);
	}

	/**
	 * The flag is set before showing, and every way the dialog can close (either button or
	 * dismiss) resets it, so the next no-space broadcast can show it again.
	 */
	private void showNoSpaceDialog() {
		if (getActivity() != null) {
			noSpaceDialogShowing = true;
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.title_dialog_no_space_left)
					.setMessage(R.string.message_dialog_no_space_left)
					.setNegativeButton(R.string.negative_button_dialog_no_space_left, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							noSpaceDialogShowing = false;
						}
					})
					.setPositiveButton(R.string.positive_button_dialog_no_space_left, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							noSpaceDialogShowing = false;
							// The positive button opens the system storage settings screen.
							Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
							startActivityForResult(intent, 0);
						}
					})
					.setOnDismissListener(dialog -> noSpaceDialogShowing = false)
					.show();
		}
	}

	/**
	 * Unsubscribed users get the locked button. For a downloaded course the button is selected and
	 * shows downloading until every lesson and the image are stored. Otherwise it is deselected
	 * with its downloading state set to true.
	 */
	private void updateDownloadButton() {
		Context context = getContext();
		if (context == null) {
			return;
		}
		if (downloadButton == null) {
			return;
		}
		if (!UserManager.isSubscribed(context)) {
			downloadButton.showLockedButton();
			return;
		}
		boolean isConsistentDownloadState = downloadManager.isCourseDownloaded(course);
		if (isConsistentDownloadState) {
			boolean isCompleteDownload = isDownloaded();
			downloadButton.setIsDownloading(!isCompleteDownload);
			downloadButton.setSelected(true);
		} else {
			downloadButton.setSelected(false);
			downloadButton.setIsDownloading(true);
		}
	}

	/**
	 * Downloads the course again when its stored lessons differ from the given ones.
	 */
	private void syncDownloads(List<JsonLesson> lessons) {
		if (course == null) {
			return;
		}
		// Both sides are compared as sets of lesson identifiers, so order and duplicates are
		// ignored; e.g. stored {a, b} against fresh {a, b, c} triggers a new download of the whole
		// list.
		Set<String> downloaded = downloadManager.queryLessonIds(course);
		Set<String> toDownload = new HashSet<>();
		for (JsonLesson lesson : lessons) {
			toDownload.add(lesson.getIdentifier());
		}
		if (!downloaded.equals(toDownload)) {
			downloadManager.downloadCourse(course, lessons);
			updateDownloadButton();
		}
	}

	private void updateListenButton() {
		Context context = getActivity();
		if (context == null) {
			return;
		}
		if (listenButton != null) {
			Drawable drawable;
			// The drawable's bounds must be set from its intrinsic size because
			// setCompoundDrawables uses the bounds as given.
			if (!UserManager.isSubscribed(context)) {
				drawable = context.getResources().getDrawable(R.drawable.listen_locked_button);
			} else {
				drawable = context.getResources().getDrawable(R.drawable.listen_button);
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			listenButton.setCompoundDrawables(null, drawable, null, null);
		}
	}

    private void updateProgress() {
        // The total includes placeholders, and the second counter ends up holding the lessons not
        // marked read.
        int totalLessonNumber = course.getLessonCount() + course.getPlaceholderCount();
        int totalLessonsRead = totalLessonNumber;

        if (adapter.getLessons() != null) for (JsonLesson lesson : adapter.getLessons()) {
            if (lessonStatusStore.isRead(lesson.getIdentifier())) {
                totalLessonsRead -= 1;
            }
        }

        if (totalLessonNumber != 0) {
            // Progress runs from 0.05 to 1.0; e.g. 10 lessons with 4 read leave 6 unread, giving 1
            // - 6 × 0.95 / 10 = 0.43, while none read gives 0.05, the same value used for an empty
            // course.
            progressBar.setProgress(1.0F - totalLessonsRead * 0.95F / totalLessonNumber);
        } else {
            progressBar.setProgress((float)0.05);
        }
    }

	/**
	 * True when the adapter has no lessons; otherwise the course image and every lesson must be
	 * ready in the offline store.
	 */
	private boolean isDownloaded() {
		List<JsonLesson> downloadedLessons = adapter.getLessons();
		if (downloadedLessons == null) {
			return true;
		}
		boolean isCompleteDownload = lessonStore.hasCourseImage(course);
		if (!isCompleteDownload) {
			return false;
		}
		for (JsonLesson lesson : downloadedLessons) {
			if (!lessonStore.isLessonReady(lesson, false)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Stores the serialised response under the course type and identifier, the key loadLessons
	 * reads on the next view; a missing cache or a serialisation error skips the write.
	 */
	public void cacheLessons(JsonCourse course, LessonsResponse.LessonList lessons) {
		DownloadCache cache = DownloadCache.getInstance(getContext());
		if (cache == null) {
			return;
		}
		ObjectWriter writer = JsonSupport.getWriter();
		String listString;
		try {
			listString = writer.writeValueAsString(lessons);
		} catch (IOException e) {
			return;
		}
		cache.put(course.getType(), course.getIdentifier(), listString);
	}
}
