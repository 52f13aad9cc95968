package app.study;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.billing.SubscriptionStorage;
import app.core.JsonSupport;
import app.network.ApiUrlFactory;
import app.network.JsonRequest;
import app.review2.CursorMapper;
import app.storage.CourseTable;
import app.storage.DownloadCache;
import app.storage.FavoriteStore;
import app.storage.RatingsStore;
import app.storage.FavoritesStore;
import app.storage.LocalWordRepository;
import app.storage.ReadStore;
import app.storage.ReadingStatsStore;

import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonFavorite;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.yomuyomu.R;

/**
 * Implements sync behavior for user documents. This class is a singleton, obtained via
 * {@link #getInstance}. Multiple requests can be made to this class for sync services (e.g. the
 * same sync request might be called in different places). Sync requests are handled sequentially
 * which means that incoming sync requests are queued to run one at a time. However, a limited
 * coalescence of sync requests also takes place for batches of sync requests triggered within a
 * short time span (see {@link #enqueueSync(List)} for a more detailed description of the
 * coalescence behavior.)
 * There are a few methods that clients might want to call:
 * 
 * <ul>
 * <li>{@link #requestSync(app.study.SyncManager.SyncCallback)} - Enqueue a new sync request</li>
 * <li>{@link #getInstance(android.content.Context)} - Returns the singleton instance and creates a 
 * new instance if none exists.</li>
 * <li>{@link #finalize()} - Unregisters the broadcast receivers of the sync manager instance.</li>
 * </ul>
 * 
 */
public class SyncManager {
	private static SyncManager instance = null;
	private final Context context;
	private final FavoriteStore favoritesTable;
	private final ReadStore readDocumentsTable;
	private final LocalWordRepository wordsTable;
	private final RatingsStore ratingsTable;
	private final ReadingStatsStore statisticsTable;

	private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only auto sync on intervals of 60 seconds or more.
			if (intent.getBooleanExtra("is_auto_sync", false) && !isSyncDue()) {
				return;
			}

			scheduleSync();
		}
	};

	private final BroadcastReceiver subscriptionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			cleanupDownloads();
			requestSync(null);
		}
	};

	private final BroadcastReceiver noSpaceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.hasExtra("org.pridara.duchinese.DOCUMENT_ID") ||
					!intent.hasExtra("org.pridara.duchinese.DOCUMENT_TYPE")) return;

			String docId = intent.getStringExtra("org.pridara.duchinese.DOCUMENT_ID");
			JsonFavorite.DocumentType docType = (JsonFavorite.DocumentType) intent.getSerializableExtra("org.pridara.duchinese.DOCUMENT_TYPE");
			if (docType == JsonFavorite.DocumentType.COURSE) {
				Cursor c = favoritesTable.queryCourse(docId);
				if (c != null) {
					if (c.moveToFirst()) {
						JsonCourse course = CourseTable.courseFromCursor(c, 0);
						List<JsonLesson> lessons = new ArrayList<JsonLesson>();
						Cursor c2 = favoritesTable.queryCourseLessons(course);
						if (c2 != null) {
							while (c2.moveToNext()) {
								lessons.add(FavoritesStore.lessonFromCursor(c2, 0));
							}
							c2.close();
						}
						favoritesTable.removeCourseDownload(course, lessons);
					}
					c.close();
				}
			}
			else {
				Cursor c = favoritesTable.queryLessons(docId);
				if (c != null) {
					if (c.moveToFirst()) {
						JsonLesson lesson = FavoritesStore.lessonFromCursor(c, 0);
						favoritesTable.removeLessonDownload(lesson);
					}
					c.close();
				}
			}
		}
	};

	/**
	 * Instead of enqueueing a series of sync requests in {@link #requestSync} which 
	 * may be called in rapid succession, schedule a sync to occur after 1 second.
	 * If another sync is requested within that time frame, the request is ignored.
	 * 
	 * This prevents multiple syncs occurring from rapid autosync requests.
	 */
	private boolean syncing = false;
	private boolean syncScheduled = false;
	List<SyncCallback> pendingCallbacks = new ArrayList<SyncCallback>();
	
	private final Handler handler = new Handler();
	private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, taskQueue);
	private long lastSyncTime = 0L;

	public interface SyncCallback {
		void onSyncComplete();
	}

	private static final int MAX_BACKOFF_STEPS = 60;

	/**
	 * Each unit of seconds is 5 s, so the Fibonacci steps 1, 1, 2, 3, 5 sleep 5, 5, 10, 15 and 25
	 * s. The steps stop growing at MAX_BACKOFF_STEPS, 5 minutes. Interruption cuts the sleep short
	 * and the loop simply retries sooner.
	 */
	private void sleepBackoff(int seconds) {
		try {
			Thread.sleep(seconds * 5000L);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Queues up a sync task that is run serially on a single worker thread.
	 * Performs these actions in series :
	 * 1. Perform main sync task in loop with backoff.
	 * 2. Perform confirmation request with backoff.
	 * 3. If a sync is in progress, the callbacks are kept and another sync runs as soon as
	 * the current one has finished.
	 * 4. If a sync is not in progress, a flag is set indicating that a sync is in-progress.
	 * Two 'NeedSync' broadcasts received within a second window will generally coalesce to
	 * fewer syncs.
	 */
	private void enqueueSync(final List<SyncCallback> callbacks) {
		// These flags and pendingCallbacks are read and written only on the handler's thread,
		// because completion is posted back through handler.
		if (!syncing) {
			syncing = true;
		}
		else {
			if (!syncScheduled) {
				syncScheduled = true;
			}
			// While a sync runs, a request only adds its callbacks and marks that one more sync is
			// due. Any number of such requests collapse into that single follow-up.
			pendingCallbacks.addAll(callbacks);
			return;
		}

		runSyncLoop(new SyncCallback() {
			@Override
			public void onSyncComplete() {
				// onSyncComplete is called on the worker thread. Posting moves the flag changes
				// back to the handler's thread.
				Runnable r = new Runnable() {
					@Override
					public void run() {
						for (SyncCallback callback : callbacks) {
							callback.onSyncComplete();
						}
						syncing = false;

						if (syncScheduled) {
							syncScheduled = false;
							// Put the pending callbacks into the queue
							enqueueSync(pendingCallbacks);
							pendingCallbacks = new ArrayList<SyncCallback>();
						}
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UserDataSynced"));
						// Set only after a whole sync, including confirmation, so isSyncDue
						// measures from the last finished sync.
						lastSyncTime = System.currentTimeMillis();
					}
				};
				handler.post(r);
			}
		});
	}

	private String buildSyncRequestBody(UserManager manager, String subscriptionId,
			boolean needsFullSync, Cursor favoritesCursor, Cursor readDocumentsCursor, Cursor wordsCursor, Cursor ratingsCursor) {
		ObjectNode root = JsonNodeFactory.instance.objectNode();
		root.set("user", manager.getCredentialsNode());
		if (subscriptionId != null) {
			// The subscription token is sent only when getValidToken returns one.
			root.put("t", subscriptionId);
		}
		if (needsFullSync) {
			root.put("force_full_sync", "true");		
		}
		// A table with no unsynced rows, or a null cursor, gives null here rather than an empty
		// array.
		root.set("favorites", buildFavoritesNode(favoritesCursor));
		root.set("read_documents", buildReadDocumentsNode(readDocumentsCursor));
		root.set("words", buildWordsNode(wordsCursor));
		root.set("ratings", buildRatingsNode(ratingsCursor));
		// Seconds, while lastSyncTime and currentDate use milliseconds.
		root.put("time", System.currentTimeMillis() / 1000);
		root.put("enable_statistics", true);
		return root.toString();
	}

	private JsonNode buildFavoritesNode(Cursor cursor) {
		List<Object> list = new ArrayList<Object>();
		if (cursor != null) {
			// The same cursors are walked again in applySyncResponse to mark rows synced, so each
			// one is rewound before being read.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				list.add(FavoriteStore.favoriteFromCursor(cursor));
			}
		}
		return list.size() != 0 ? JsonSupport.getMapper().valueToTree(list) : null;
	}

	private JsonNode buildReadDocumentsNode(Cursor cursor) {
		if (cursor == null) return null;

		List<Object> documents = new ArrayList<Object>();
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			documents.add(ReadStore.readDocument(cursor));
		}
		return documents.size() != 0 ? JsonSupport.getMapper().valueToTree(documents) : null;
	}

	private JsonNode buildWordsNode(Cursor cursor) {
		if (cursor == null) return null;

		List<Object> list = new ArrayList<Object>();
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			list.add(CursorMapper.toJsonWord(cursor));
		}
		return list.size() != 0 ? JsonSupport.getMapper().valueToTree(list) : null;
	}

	private JsonNode buildRatingsNode(Cursor cursor) {
		if (cursor == null) return null;

		List<Object> list = new ArrayList<Object>();
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			list.add(RatingsStore.readRating(cursor));
		}
		return list.size() != 0 ? JsonSupport.getMapper().valueToTree(list) : null;
	}

	// Packages up updates on the client
	// Returns time stamp from server on success, -1 otherwise.
	private long applySyncResponse(Date currentDate, JsonNode response, 
			Cursor favoritesCursor, Cursor readDocumentsCursor, Cursor wordsCursor, Cursor ratingsCursor) {
		// A missing or zero server time is treated as an invalid response and makes the sync
		// retry.
		long time = response.path("time").asLong(0);
		if (time == 0) {
			// invalid response from server
			return -1;
		}
		JsonNode favoritesNode = response.path("favorites");
	
		// Read documents		
		JsonNode readDocumentsNode = response.path("read_documents");
		// All local changes, both marking sent rows synced and applying server data, go into one
		// batch. Any rejected server section returns -1 before the batch is applied.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// currentDate was taken before the request was sent; only rows in the cursors that were
		// sent are marked.
		favoritesTable.collectSyncedUpdates(favoritesCursor, ops, currentDate);
		if (!favoritesNode.isMissingNode()) {
			if (!favoritesTable.applyRemoteFavorites(favoritesNode, ops)) {
				return -1;
			}
		}

		readDocumentsTable.markSynced(readDocumentsCursor, ops, currentDate);
		if (!readDocumentsNode.isMissingNode()) {
			if (!readDocumentsTable.applyRemoteReads(readDocumentsNode, ops)) {
				return -1;
			}
		}

		// Word lists
		JsonNode wordsNode = response.path("words");
		wordsTable.addMarkSyncedOperations(wordsCursor, ops, currentDate);
		if (!wordsNode.isMissingNode()) {
			if (!wordsTable.addRemoteWordOperations(wordsNode, ops)) {
				return -1;
			}
		}

		// Ratings
		JsonNode ratingsNode = response.path("ratings");
		ratingsTable.markSynced(ratingsCursor, ops, currentDate);
		if (!ratingsNode.isMissingNode()) {
			if (!ratingsTable.applyRemoteRatings(ratingsNode, ops)) {
				return -1;
			}
		}
		
		try {
			context.getContentResolver().applyBatch("org.pridara.yomuyomu.provider", ops);
		}
		catch (RemoteException e) {
			return -1;
	    } catch (OperationApplicationException e) {
	    	return -1;
	    }
		// In-memory copies are refreshed only after the batch succeeds, so they never show data
		// that was not written.
		favoritesTable.reload();
		readDocumentsTable.reloadReadIds();
		return time;
	}
	
	/**
	 * Runs on the worker thread until the sync has been confirmed by the server.
	 * First, the main sync request is sent and retried with backoff until it succeeds.
	 * Then the confirmation request is sent and retried with backoff until it succeeds.
	 * 
	 * The backoff delays grow along the Fibonacci sequence.
	 */
	private void runSyncLoop(final SyncCallback callback) {
		final UserManager user = UserManager.getInstance(context);
		// The executor has exactly one thread, so sync runs never overlap even if several are
		// queued.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				SyncResult result;
				
				{
					int delay = 1;
					int previous = 0;
					int temp;
					// There is no attempt limit; the loop ends only when performSync returns a
					// time other than -1.
					do {
						result = performSync(user);
						if (result.isRetry()) {
							sleepBackoff(delay);
							temp = delay;
							delay = Math.min(previous + delay, MAX_BACKOFF_STEPS);
							previous = temp;
						}
					}
					while (result.isRetry());
				}
				
				VolleyError confirmError = null;
				{
					int delay2 = 1;
					int previous2 = 0;
					int temp2;
					do {
						confirmError = postConfirmation(result, user);
						if (confirmError != null) {
							sleepBackoff(delay2);
							temp2 = delay2;
							delay2 = Math.min(previous2 + delay2, MAX_BACKOFF_STEPS);
							previous2 = temp2;
						}
					}
					while (confirmError != null);
				}
				callback.onSyncComplete();
			}
		});
	}
		
    /**
     * Package up sync data to the server and receive an update that should be merged into the client DB.
     * @param userManager the current user
     * @return the server time stamp and confirmation node; the time is -1 if sync failed.
     */
	private SyncResult performSync(UserManager userManager) {
		JsonNode confirmNode = null;

		Cursor favoritesCursor = favoritesTable.queryNeedsSync();
		Cursor readDocumentsCursor = readDocumentsTable.getUnsynced();
		Cursor wordsCursor = wordsTable.getUnsynced();
		Cursor ratingsCursor = ratingsTable.getUnsynced();
		
		String subscriptionToken = SubscriptionStorage.getValidToken(context);
		long time = -1;
		
		boolean needsFullSync = userManager.needsFullSync();
		Date currentDate = new Date();
		
		String body = buildSyncRequestBody(userManager, subscriptionToken, needsFullSync, favoritesCursor, 
				readDocumentsCursor, wordsCursor, ratingsCursor);
		
		ApiUrlFactory urlFactory = ApiUrlFactory.getInstance(context);
		Uri.Builder builder = urlFactory.newBuilder()
				.appendEncodedPath(context.getString(R.string.server_sync_path));
		
		RequestFuture<JsonNode> future = RequestFuture.newFuture();
		// Method 2 is Volley's Request.Method.PUT. The future serves as both the success and the
		// error listener.
		Request<JsonNode> request = new JsonRequest(2, builder.toString(), body, future, future);
		// Retrying is left to runSyncLoop, so Volley itself makes a single attempt.
		request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f)); // 60 second timeout, 0 retry attempts
		urlFactory.add(request);

		try {
			// Blocks the worker thread; Volley delivers the result on the main thread, so this
			// must not be called there.
			JsonNode response = future.get();
			if (response == null) {
				return new SyncResult(-1, null);
			}
			JsonNode userNode = response.path("user");
			if (!userNode.isMissingNode()) {
				// handle change user
				String email = userNode.path("email").asText(null);
				String existingEmail = userManager.getEmail();
				
				if (existingEmail == null && email != null
						|| (existingEmail != null && !existingEmail.equals(email))) {
					changeUser(userManager, email, true);
					return new SyncResult(-1, null);
				}
				userManager.setEstimatedLevel(userNode.path("estimated_level").asText(null));

				// A response with no "user" node leaves time at -1, so the loop retries.
				time = applySyncResponse(currentDate, response, favoritesCursor, readDocumentsCursor, wordsCursor, ratingsCursor);
				if (needsFullSync && time != -1) {
					userManager.setNeedsFullSync(false);
				}
			}
			
			JsonNode statistics = response.path("statistics");
			if (!statistics.isMissingNode()) {
				statisticsTable.saveStatistics(statistics.path("word_count").asInt(), 
						statistics.path("character_count").asInt(),
						statistics.path("lesson_count").asInt());
			}
			confirmNode = response.path("confirm");
			return new SyncResult(time, confirmNode);
		} catch (InterruptedException e) {
			// future.get is the only call that throws these, and it runs before time is assigned,
			// so these results always request a retry.
			return new SyncResult(time, confirmNode);
		} catch (ExecutionException e) {
			return new SyncResult(time, confirmNode);
		}
		finally {
			favoritesCursor.close();
			readDocumentsCursor.close();
			wordsCursor.close();
			if (ratingsCursor != null) {
				ratingsCursor.close();
			}
		}
	}
	
	/**
     * Send request to server to flag synced data as successfully transferred.
     *
     * Important: this call MUST succeed before sync is considered completed.
     * @param result the sync result holding the time stamp and confirmation node to send.
     * @param manager the user whose credentials are sent for validation.
     * @return null if confirmation was successful, otherwise the error.
	 */
	private VolleyError postConfirmation(SyncResult result, UserManager manager) {
		ObjectNode confirmNode = JsonNodeFactory.instance.objectNode();
		confirmNode.set("user", manager.getCredentialsNode());
		confirmNode.put("time", result.getTime());
		confirmNode.set("confirm", result.getConfirm());

		ApiUrlFactory apiUrlFactory = ApiUrlFactory.getInstance(context);
		Uri.Builder builder = apiUrlFactory.newBuilder().appendEncodedPath(context.getString(R.string.server_sync_confirm_path));
		
		RequestFuture<JsonNode> future = RequestFuture.newFuture();
		Request<JsonNode> request = new JsonRequest(2, builder.toString(), confirmNode.toString(), future, future);
		apiUrlFactory.add(request);
		
		try {
			future.get();
		} catch (InterruptedException e) {
			// An interruption is reported as a plain error so the confirmation loop retries.
			return new VolleyError();
		} catch (ExecutionException e) {
			return (VolleyError) e.getCause();
		}
		return null;
	}
	
	/**
	 * The single instance keeps the given context and its receivers for as long as the instance
	 * lives.
	 */
	public static synchronized SyncManager getInstance(Context context) {
		if (instance == null) {
			instance = new SyncManager(context);
		}
		return instance;
	}

	private boolean isSyncDue() {
		// 0 means no sync has finished yet, so the first auto sync is always due.
		return lastSyncTime == 0 || System.currentTimeMillis() - lastSyncTime > 60 * 1000;
	}

	private SyncManager(Context context) {
		this.context = context;
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		// The receivers are registered on the local broadcast manager, so only broadcasts from
		// inside this app reach them.
		lbm.registerReceiver(syncReceiver, new IntentFilter("NeedSync"));
		lbm.registerReceiver(subscriptionReceiver, new IntentFilter("UserSubscriptionChanged"));
		lbm.registerReceiver(noSpaceReceiver, new IntentFilter("NoSpaceLeft"));

		this.favoritesTable = FavoriteStore.getInstance(context);
		this.readDocumentsTable = ReadStore.getInstance(context);
		this.wordsTable = LocalWordRepository.getInstance(context);
		this.ratingsTable = RatingsStore.getInstance(context);
		this.statisticsTable = ReadingStatsStore.getInstance(context);
	}

	/**
	 * Finalizer that runs when SyncManager is destroyed.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (context != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReceiver);
			LocalBroadcastManager.getInstance(context).unregisterReceiver(subscriptionReceiver);
			LocalBroadcastManager.getInstance(context).unregisterReceiver(noSpaceReceiver);
		}
		super.finalize();
	}

	/**
	 * Schedules a sync after an idle delay.
	 */
	private void scheduleSync() {
		// Several NeedSync broadcasts within one second produce a single request.
		if (syncScheduled) {
			return;
		}

		syncScheduled = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If a sync is running when the timer fires, syncScheduled stays true. enqueueSync
				// then starts one more sync when the current one finishes.
				if (syncScheduled && !syncing) {
					syncScheduled = false;
					requestSync(null);
				}
			}
		}, 1000);
	}

	/**
	 * Clears the download cache.
	 */
	private void cleanupDownloads() {
		if (context == null) return;
		DownloadCache cache = DownloadCache.getInstance(context);
		if (cache == null) return;
		cache.clear();
	}

	/**
	 * @return whether another sync has been scheduled.
	 */
	public boolean hasScheduledSync() {
		return syncScheduled;
	}
	
	/**
	 * Enqueue's a sync request. A sync will typically be performed immediately but
	 * the behavior depends on the state of the sync manager and can vary depending
	 * on how state changes are interleaved. See documentation of {@link #enqueueSync} 
	 * for a complete description of trigger conditions.
	 * @param callback or null
	 */
	public void requestSync(SyncCallback callback) {
		List<SyncCallback> callbacks = new ArrayList<SyncManager.SyncCallback>();
		if (callback != null) {
			callbacks.add(callback);
		}
		enqueueSync(callbacks);
	}

	/**
	 * Switches the stored user to the given email and broadcasts the user change.
	 *
	 * @param manager the user manager
	 * @param userId the new user's email
	 * @param clearDatabase if true, the user data and the local synced data that is not
	 *                      downloaded are deleted first.
	 * @return false if clearing the local data failed.
	 */
	public boolean changeUser(UserManager manager, String userId, boolean clearDatabase) {
		if (clearDatabase) {
			manager.clearUserData();
			// The placeholder email stays in place if the delete batch fails, because the method
			// then returns before setting userId and sends no broadcast.
			manager.setEmail("-1");	
			
			ArrayList<ContentProviderOperation> ops = new ArrayList<>();
			// Courses, favorites and lessons are deleted only where is_download = 0. Read
			// documents and words are deleted in full.
			ops.add(ContentProviderOperation.newDelete(CourseContract.Columns.CONTENT_URI).withSelection("is_download = 0", new String[] {}).build());
			ops.add(ContentProviderOperation.newDelete(FavoritesContract.FavoritesColumns.contentUri).withSelection("is_download = 0", new String[] {}).build());
			ops.add(ContentProviderOperation.newDelete(LessonsContract.LessonsColumns.contentUri).withSelection("is_download = 0", new String[] {}).build());
			ops.add(ContentProviderOperation.newDelete(ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI).build());
			ops.add(ContentProviderOperation.newDelete(StudyItem.WordsContract.CONTENT_URI).build());

			try {
				context.getContentResolver().applyBatch("org.pridara.yomuyomu.provider", ops);
			} catch (RemoteException e) {
				return false;
			} catch (OperationApplicationException e) {
				return false;
			}
			
			favoritesTable.reload();
			readDocumentsTable.reloadReadIds();
			statisticsTable.resetStatistics();
		}
		// With clearDatabase false, only the email changes and local data is kept.
		manager.setEmail(userId);
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UserDidChange"));
		return true;
	}
}
