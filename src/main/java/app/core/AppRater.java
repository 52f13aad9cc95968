/*
 * Decides when to ask for a Play Store review from a launch count and first-launch time kept in
 * the "apprater" preferences. recordLaunch must run on each start to build that history.
 * maybePromptForReview reads it, keeps a three-day gap between prompts, then asks the review API
 * for review info and launches the flow asynchronously. Failures are logged and completion goes to
 * analytics.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public final class AppRater {

    public static final AppRater INSTANCE = new AppRater();

    private AppRater() {
    }

    /**
     * Both thresholds are static, so a setter call changes them for every later check in the
     * process.
     */
    private static int daysUntilPrompt = 10;
    private static int minLaunchCount = 10;

    public static final int defaultLimit = 8;

    private final boolean shouldPrompt(long firstLaunchDate, long launchCount) {
        // The 24L makes the day product a long. With 10 days the offset is 864,000,000 ms, added
        // to the stored first-launch time, and the launch count must also reach its minimum.
        return  System.currentTimeMillis() >= (firstLaunchDate + (daysUntilPrompt * 24L * 60 * 60 * 1000)) &&
                launchCount >= minLaunchCount;
    }

    private final void requestReview(final Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);

        Task<ReviewInfo> reviewFlow = manager.requestReviewFlow();
        // The listener runs later, so requestReview returns before any review UI appears.
        reviewFlow.addOnCompleteListener((Task<ReviewInfo> task) -> onReviewInfoReady(manager, activity, task));
    }

    private static final void onReviewInfoReady(ReviewManager manager, final Activity activity, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();

            Task<Void> flowTask = manager.launchReviewFlow(activity, reviewInfo);
            flowTask.addOnCompleteListener((Task<Void> it) -> onReviewFlowComplete( activity, it));
        } else {
            Exception e = task.getException();
            if (e != null) {
                LogUtil.logException(e);
            }
        }
    }

    private static final void onReviewFlowComplete(final Activity activity, Task<Void> it) {
        // Runs on any completion of the flow, success or failure, because the task result is not
        // checked.
        Analytics.logRatingPrompted(activity);
    }

    public final void recordLaunch(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences preferences = context.getSharedPreferences("apprater", 0);

        SharedPreferences.Editor editor = preferences.edit();
        long launchCount = preferences.getLong("launch_count", 0L);
        editor.putLong("launch_count", launchCount + 1L);
        long dateFirstLaunch = preferences.getLong("date_firstlaunch", 0L);
        // Zero means never set, so the first-launch time is written only once, on the first
        // recorded launch.
        if (dateFirstLaunch == 0L) {
            editor.putLong("date_firstlaunch", System.currentTimeMillis());
        }

        editor.apply();
    }

    public final void maybePromptForReview(final Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("apprater", 0);

        long launchCount = preferences.getLong("launch_count", 0L);
        long dateFirstLaunch = preferences.getLong("date_firstlaunch", 0L);
        long dateLastPrompt = preferences.getLong("date_last_prompt", 0L);

        // prompt at most once every three days
        if (System.currentTimeMillis() <= dateLastPrompt + (3 * 24 * 60 * 60 * 1000)) {
            return;
        }

        // The prompt time is saved as soon as a review is requested, before the async flow
        // finishes, so a failed request still starts the three-day wait.
        if (shouldPrompt(dateFirstLaunch, launchCount)) {
            requestReview(activity);
            preferences.edit()
                .putLong("date_last_prompt", System.currentTimeMillis())
                .apply();
        }
    }

    public final void setDaysUntilPrompt(int daysUntilPrompt) {
        AppRater.daysUntilPrompt = daysUntilPrompt;
    }

    public final void setMinLaunchCount(int minLaunchCount) {
        AppRater.minLaunchCount = minLaunchCount;
    }

}
