/*
 * Static helpers shared by screens: finding an item in a list of Identifiable objects by
 * identifier, checking connectivity and night mode through Android system services, and composing
 * a feedback email. In the lookups, a lesson that belongs to a multi-lesson course can be matched
 * by its course's identifier. The feedback path runs from showFeedbackDialog, whose neutral button
 * calls sendSubscriptionEmail, to sendFeedbackEmail with the subscription type. sendFeedbackEmail
 * builds the subject and body, starts a mailto activity or falls back to a send chooser, and logs
 * the tap. No state is kept between calls.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import java.util.List;

import app.study.Identifiable;
import app.study.UserManager;
import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.yomuyomu.R;

public class AppUtils {

    /**
     * Returns the position of the first match, or -1 when none matches or the list is empty. A
     * JsonLesson matches only through a MULTI_LESSON parent course's identifier, and its own
     * identifier is not compared. Other items match on their own identifier. Example: [lesson in
     * multi course "C1", course "B"] searched with "C1" gives 0.
     */
    public static int findItemIndex(List<? extends Identifiable> items, String itemIdentifier) {
        int index = 0;
        for (Identifiable item : items) {
            if (item instanceof JsonLesson) {
                JsonLesson lesson = (JsonLesson)item;
                JsonCourse parentCourse = lesson.getCourse();
                if (parentCourse != null && parentCourse.getType() == JsonCourse.Type.MULTI_LESSON && parentCourse.getIdentifier().equals(itemIdentifier)) {
                    return index;
                }
            } else if (item.getIdentifier().equals(itemIdentifier)) {
                return index;
            }
            index++;
        }

        return -1;
    }

    /**
     * Only JsonLesson entries can match, either through a MULTI_LESSON parent course's identifier
     * or through their own. Other items are skipped but still advance the counter, so the result
     * indexes the full list. Returns -1 if nothing matches.
     */
    public static int findLessonIndex(List<? extends Identifiable> items, String itemIdentifier) {
        int index = 0;
        for (Identifiable item: items) {
            if (item instanceof JsonLesson) {
                JsonLesson lesson = (JsonLesson)item;
                JsonCourse parentCourse = lesson.getCourse();
                if (parentCourse != null && parentCourse.getType() == JsonCourse.Type.MULTI_LESSON && parentCourse.getIdentifier().equals(itemIdentifier)) {
                    return index;
                }
                if (item.getIdentifier().equals(itemIdentifier)) {
                    return index;
                }
            }
            index++;
        }
        return -1;
    }

    /**
     * A lesson inside a MULTI_LESSON course with the wanted identifier yields the parent course,
     * not the lesson. A lesson whose course doesn't match can still match by its own identifier.
     * Returns null when nothing matches.
     */
    public static Identifiable findItem(List<? extends Identifiable> items, String itemIdentifier) {
        for (Identifiable item: items) {
            if (item instanceof JsonLesson) {
                JsonLesson lesson = (JsonLesson)item;
                JsonCourse parentCourse = lesson.getCourse();
                if (parentCourse != null && parentCourse.getType() == JsonCourse.Type.MULTI_LESSON && parentCourse.getIdentifier().equals(itemIdentifier)) {
                    return parentCourse;
                }
            }
            if (item.getIdentifier().equals(itemIdentifier)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns a unless it is null, otherwise b, which may itself be null.
     */
    public static <T> T firstNonNull(T a, T b) {
        if (a != null) {
            return a;
        } else {
            return b;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is reported as offline rather than failing.
        if (connMgr == null) {
            return false;
        }

        // From API 23 the active network must offer internet access and be validated, and from API
        // 28 it must also not be suspended. Older releases only check the connection state of the
        // active NetworkInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connMgr.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities caps = connMgr.getNetworkCapabilities(network);
            boolean isConnected = caps != null &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                isConnected = isConnected && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
            }
            return isConnected;
        } else {
            //noinspection deprecation
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
    }

    public static boolean isDarkModeEnabled(Context context) {
        // Before API 29 this reports light mode whatever the configuration says. After that, only
        // UI_MODE_NIGHT_YES counts as dark, and an undefined night mode reads as light.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        int nightModeFlags = context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                return true;
            case Configuration.UI_MODE_NIGHT_NO:
                return false;
            default:
                return false;
        }
    }

    public enum FeedbackType {
        feedback,
        subscription
    }

    /**
     * Has the shape of a dialog click listener; the dialog and button arguments are ignored.
     */
    private static void sendSubscriptionEmail(final Activity activity, DialogInterface dialogInterface, int which) {
        sendFeedbackEmail(activity, FeedbackType.subscription);
    }

    /**
     * Used only when no app resolves the mailto intent directly; the chooser title comes from
     * resources.
     */
    private static void startEmailChooser(Intent intent, Context context) {
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.title_feedback_email_chooser)));
    }

    private static void startEmailActivity(Intent intent, Context context) {
        context.startActivity(intent);
    }

    /**
     * The body is the resource text followed by diagnostic lines: the user uuid when a UserManager
     * instance exists, the version name and code unless the package lookup fails, and the
     * manufacturer and model. For the subscription type, the subscription text is placed before
     * that body.
     */
    public static void sendFeedbackEmail(Context context, FeedbackType feedbackType) {
        String body = context.getString(R.string.feedback_email_body);
        // Add user id
        UserManager user = UserManager.getInstance(context);
        if (user != null) {
            body += "Id: " + user.getUuid() + "\n";
        }
        // Add app version
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            body += "Version: " + packageInfo.versionName + " (" + packageInfo.versionCode + ")\n";
        } catch (PackageManager.NameNotFoundException ignored) {}
        // Add model
        body += "Model: " + Build.MANUFACTURER + " " + Build.MODEL + "\n";

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        String subject;
        switch (feedbackType) {
            case feedback:
                subject = context.getString(R.string.feedback_email_subject);
                break;
            case subscription:
                subject = context.getString(R.string.subject_email_subscription);
                body = context.getString(R.string.body_email_subscription) + body;
                break;
            default:
                subject = "";
                body = "";
                break;
        }
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {context.getString(R.string.feedback_email_address)});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // resolveActivity gives null when no installed app handles mailto. The same intent then
        // switches to ACTION_SEND with a text/email type and goes through a chooser, so recipient,
        // subject and body are kept.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startEmailActivity(intent, context);
        } else {
            // No app handles mailto:, fall back to a share chooser
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/email");
            startEmailChooser(intent, context);
        }
        // Logged once after either route has started its activity.
        Analytics.logContactUsTapped(context);
    }

    public static void showFeedbackDialog(final Activity activity) {
        // Skips showing a dialog on an activity that is finishing or destroyed, whose window the
        // dialog could no longer attach to.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // OK only dismisses, while the neutral contact button opens a subscription email prefilled
        // by sendFeedbackEmail.
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(R.string.action_feedback)
                .setMessage(R.string.message_dialog_nosub_available)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.contact,
                        (dialog, which) -> sendSubscriptionEmail(activity, dialog, which)).show();
    }
}
