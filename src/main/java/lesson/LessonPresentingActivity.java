/*
 * Routes lesson and course selections to the reading screen, the lesson preview screen or the
 * course screen, and saves the context each screen needs in SessionStore before starting it.
 * Reading-screen paths build a ReadingList and optional DocumentOpenSettings, pass through
 * startLessonIfUnlocked, and end in startMarqueeActivity, which packs the document fields into
 * intent extras and launches with request code 5674. A locked lesson shows a premium dialog
 * instead of opening. That dialog is held in a static field, so its visibility can be saved in
 * onSaveInstanceState and restored in onCreate, and onDestroy dismisses it. Returning from the
 * reading screen can trigger a review prompt.
 */
package lesson;

import app.storage.SessionStore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.audio.playback.PlaybackSpeed;
import app.core.Analytics;
import app.core.AppRater;
import app.core.AppUtils;
import app.core.Version;
import app.study.DocumentOpenSettings;

import org.pridara.duchinese.models.json.Content;
import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.models.json.ReadingList;
import org.pridara.duchinese.ui.views.MainActivity;
import org.pridara.duchinese.ui.views.course.CourseActivity;
import org.pridara.duchinese.ui.views.lesson.LessonActivity;
import org.pridara.duchinese.ui.views.marquee.MarqueeActivity;
import org.pridara.yomuyomu.R;

/** Base class for all activities that are intended to present lessons. */
public abstract class LessonPresentingActivity extends AppCompatActivity {
    /**
     * Shared by every instance of the class. It is non-null only while a locked dialog exists and
     * has not been dismissed, and onSaveInstanceState uses that as its restore flag.
     */
    private static AlertDialog lockedDialog;

    /**
     * Unpacks the lesson's identifier, title, level, URLs and fingerprints, so lessons and
     * standalone documents share one launch path. Success becomes the finish flag, which picks an
     * animated or an instant transition.
     */
    private void startLessonWithReadingList(JsonLesson lesson, Analytics.Source source,
            ReadingList readingList, boolean clearTop, @Nullable DocumentOpenSettings
            openSettings, boolean success) {
        startMarqueeActivity(lesson.getIdentifier(), lesson.getTitle(), lesson.getLevel(),
                lesson.getCrdUrl(), lesson.getCrdFingerprint(), lesson.getAudioUrl(),
                lesson.getAudioFingerprint(), source, readingList, clearTop, openSettings, success);
    }

    /**
     * Single gate for the lesson-opening methods: a locked lesson never reaches the reading screen
     * and gets the premium dialog instead. The result tells callers whether navigation happened.
     */
    private boolean startLessonIfUnlocked(ReadingList readingList, JsonLesson lesson,
            Analytics.Source source, @Nullable DocumentOpenSettings openSettings,
            boolean clearTop, boolean success) {
        if (!lesson.isLocked()) {
            startLessonWithReadingList(lesson, source, readingList, clearTop, openSettings, success);
            return true;
        } else {
            showLockedDialog();
            return false;
        }
    }

    private boolean openLessonWithCourseList(JsonLesson lesson, Analytics.Source source,
            JsonCourse course, List<JsonLesson> lessons, boolean clearTop,
            @Nullable DocumentOpenSettings openSettings) {
        // The lesson's position in the course list is found by matching identifiers, so the
        // reading list can place it among its neighbours.
        int location = AppUtils.findLessonIndex(lessons, lesson.getIdentifier());
        ReadingList readingList = ReadingList.readingList(course, lessons, location);
        return startLessonIfUnlocked(readingList, lesson, source, openSettings, clearTop, true);
    }

    public boolean openLessonWithPreferences(JsonLesson lesson, Analytics.Source source,
            Version version, boolean success) {
        ReadingList readingList = ReadingList.readingList(lesson, false);
        // A null version gives null settings, so no open-settings extra is added to the intent.
        DocumentOpenSettings settings = (version != null) ? new DocumentOpenSettings(version) : null;
        return startLessonIfUnlocked(readingList, lesson, source, settings, false, success);
    }

    public boolean openLessonWithTextList(JsonLesson lesson, Analytics.Source source,
            List<String> strings) {
        // Always passes clearTop as false, unlike openLessonWithOptions.
        return openLessonWithStringList(lesson, source, false, strings);
    }

    public boolean openLessonWithOptions(JsonLesson lesson, Analytics.Source source,
            long startPosition) {
        ReadingList readingList = ReadingList.readingList(lesson, false);
        // A start position of 0 means no settings, so the reading screen gets no open-settings
        // extra. Any other value, such as 12000, is sent with autoplay off and normal speed.
        DocumentOpenSettings settings =
                startPosition != 0 ? new DocumentOpenSettings(startPosition, false,
                PlaybackSpeed.NORMAL) : null;
        // This path sets clearTop to true, which reaches the reading screen as the
        // skip-replace-parent extra.
        return startLessonIfUnlocked(readingList, lesson, source, settings, true, true);
    }

    public boolean openLessonForCourse(JsonLesson lesson, Analytics.Source source,
            JsonCourse course, List<JsonLesson> lessons, long startPosition) {
        DocumentOpenSettings settings = startPosition != 0 ? new DocumentOpenSettings(
                startPosition, false, PlaybackSpeed.NORMAL) : null;
        return openLessonWithCourseList(lesson, source, course, lessons, true, settings);
    }

    public boolean openLessonWithList(JsonLesson lesson, Analytics.Source source,
            JsonCourse course, List<JsonLesson> lessons, List<String> strings) {
        // The search terms are copied into a new ArrayList, so later changes to the caller's list
        // are not carried into the settings.
        DocumentOpenSettings settings = (strings != null) ? new DocumentOpenSettings(
                new ArrayList<>(strings)) : null;
        return openLessonWithCourseList(lesson, source, course, lessons, false, settings);
    }

    public boolean openLessonWithStringList(JsonLesson lesson, Analytics.Source source,
            boolean clearTop, List<String> strings) {
        ReadingList readingList = ReadingList.readingList(lesson, false);
        DocumentOpenSettings settings = (strings != null) ? new DocumentOpenSettings(
                new ArrayList<>(strings)) : null;
        return startLessonIfUnlocked(readingList, lesson, source, settings, clearTop, true);
    }

    public boolean openMarqueeDocument(String identifier, String title, String level, String crdUrl,
            String crdFingerprint, String audioUrl, String audioFingerprint, Analytics.Source source,
            boolean autoplay, long startPosition, PlaybackSpeed playbackSpeed) {
        // Without both URLs there is nothing to load, and the case is handled exactly like a
        // locked lesson.
        if (crdUrl == null || audioUrl == null) {
            showLockedDialog();
            return false;
        }

        ReadingList readingList = ReadingList.readingList(null, true);
        // Unlike the lesson paths, settings are always created here, so start position, autoplay
        // and speed always reach the reading screen. Finish is false, so the launch has no
        // animation.
        DocumentOpenSettings settings = new DocumentOpenSettings(startPosition, autoplay,
                playbackSpeed);
        startMarqueeActivity(identifier, title, level, crdUrl, crdFingerprint, audioUrl,
                audioFingerprint, source, readingList, false, settings, false);
        return true;
    }

    public void openLessonOrCourse(JsonLesson lesson, Content.ListableSection section,
            Analytics.Source source, List<String> searchTerms) {
        JsonCourse course = lesson.getCourse();
        // Only multi-lesson courses open the course screen. A lesson with no course, or with
        // another course type, opens its own preview.
        if (course != null && course.getType() == JsonCourse.Type.MULTI_LESSON) {
            openCourse(course, section, source, searchTerms);
            return;
        }

        startLessonActivity(lesson, section, source, searchTerms);
    }

    public void openLessonOrCourseForSection(JsonLesson lesson, Content.ListableSection section,
            Analytics.Source source) {
        openLessonOrCourse(lesson, section, source, null);
    }

    public void openCourseWithSection(JsonCourse course, Content.ListableSection section,
            Analytics.Source source) {
        openCourse(course, section, source, null);
    }

    public void openLessonInCourse(JsonLesson lesson, Content.ListableSection section,
            Analytics.Source source, JsonCourse course, List<JsonLesson> courseLessons) {
        startLessonInCourse(lesson, course, courseLessons, section, source);
    }

    protected void openLessonSection(String identifier, Content.ListableSection section,
            Analytics.Source source) {
        Intent intent = LessonActivity.intentForIdentifier(this, identifier, source);
        // The section is written to the session store before startActivity, so it is already in
        // place when the new screen starts.
        SessionStore.getInstance(this).saveSession(SessionStore.SessionFile.Section, section);
        startActivity(intent);
    }

    protected void openLessonFromNotification(String identifier, Analytics.Source source) {
        // A notification launch has no section of its own, so an empty section titled with the
        // notification string is saved.
        Content.DocumentsSection section = new Content.DocumentsSection(
                getString(R.string.section_notification), new ArrayList<>());
        openLessonSection(identifier, section, source);
    }

    protected void openCourseSection(String title, Content.ListableSection section,
            String identifier, String level, Analytics.Source source) {
        Intent intent = CourseActivity.intentForIdentifier(this, identifier, level, source);
        SessionStore.getInstance(this).saveSession(SessionStore.SessionFile.Section, section);
        startActivity(intent);
    }

    protected void openCourseNotification(String title, String identifier, String level,
            Analytics.Source source) {
        Intent intent = CourseActivity.intentForIdentifier(this, identifier, level, source);
        Content.DocumentsSection section = new Content.DocumentsSection(
                getString(R.string.section_notification), new ArrayList<>());
        SessionStore.getInstance(this).saveSession(SessionStore.SessionFile.Section, section);
        startActivity(intent);
    }

    protected void openCourse(JsonCourse course, Content.ListableSection section,
            Analytics.Source source, List<String> searchTerms) {
        Intent intent = CourseActivity.intentForCourse(this, course, source, searchTerms);
        // When no section is given, a one-item section holding just this course, titled with its
        // name, is saved.
        if (section == null) {
            section = new Content.DocumentsSection(course.getTitle(),
                    Collections.singletonList(course));
            SessionStore.getInstance(this).saveSession(SessionStore.SessionFile.Section, section);
        } else {
            SessionStore.getInstance(this).saveSession(SessionStore.SessionFile.Section, section);
        }
        startActivity(intent);
        Analytics.logViewCourse(this, course.getIdentifier(), source);
    }

    /** Start marquee */
    private void startMarqueeActivity(String identifier, String title, String level,
            String crdUrl, String crdFingerprint, String audioUrl, String audioFingerprint,
            Analytics.Source source, ReadingList readingList, boolean clearTop,
            @Nullable DocumentOpenSettings openSettings, boolean finish) {
        // Each document field goes into its own extra, and the source and clearTop flag travel as
        // extras too.
        Intent intent = new Intent(this, MarqueeActivity.class);
        intent.putExtra("org.pridara.duchinese.DOCUMENT_ID", identifier);
        intent.putExtra("org.pridara.duchinese.DOCUMENT_TITLE", title);
        intent.putExtra("org.pridara.duchinese.DOCUMENT_LEVEL", level);
        intent.putExtra("org.pridara.duchinese.CRD_URL", crdUrl);
        intent.putExtra("org.pridara.duchinese.CRD_FINGERPRINT", crdFingerprint);
        intent.putExtra("org.pridara.duchinese.AUDIO_URL", audioUrl);
        intent.putExtra("org.pridara.duchinese.AUDIO_FINGERPRINT", audioFingerprint);
        intent.putExtra("org.pridara.duchinese.SOURCE", source);
        intent.putExtra("org.pridara.duchinese.EXTRA_SKIP_REPLACE_PARENT", clearTop);

        if (openSettings != null) {
            intent.putExtra("org.pridara.duchinese.OPEN_SETTINGS", openSettings);
        }

        // The reading list travels through the session store, not the intent, so it must be saved
        // before the activity starts.
        SessionStore.getInstance(this).saveSession(
                SessionStore.SessionFile.ReadingList, readingList);
        Analytics.logViewDocument(identifier, level, source, true);

        // Both branches use request code 5674, which onActivityResult matches to show the read
        // prompt. The finish flag only decides whether the transition animates.
        if (finish) {
            startActivityForResult(intent, 5674);
        } else {
            // Open without a transition animation
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 5674);
            // Zero for both enter and exit animations makes the switch instant.
            this.overridePendingTransition(0, 0);
        }
    }

    protected void startLessonInCourse(JsonLesson lesson, JsonCourse course,
            List<JsonLesson> courseLessons, Content.ListableSection section,
            Analytics.Source source) {
        // The course lessons travel through the session store rather than the intent. Request code
        // 5677 gets no special handling in this class's onActivityResult.
        Intent intent = LessonActivity.intentForCourseLesson(this, lesson, source, course, null);
        SessionStore.getInstance(this).saveSession(SessionStore.SessionFile.Section, section);
        SessionStore.getInstance(this).saveSession(
                SessionStore.SessionFile.CourseLessons, courseLessons);
        startActivityForResult(intent, 5677);
        Analytics.logViewPreview(this, lesson.getIdentifier(), lesson.getLevel(), source);
    }

    protected void startLessonActivity(JsonLesson lesson, Content.ListableSection section,
            Analytics.Source source, List<String> searchTerms) {
        Intent intent = LessonActivity.intentForLesson(this, lesson, source, searchTerms);
        SessionStore.getInstance(this).saveSession(SessionStore.SessionFile.Section, section);
        startActivity(intent);
        Analytics.logViewPreview(this, lesson.getIdentifier(), lesson.getLevel(), source);
    }

    private void showLockedDialog() {
        // Each call creates a fresh dialog and overwrites whatever reference the static field
        // held.
        lockedDialog = new PremiumInfoDialog(this,
                R.string.title_dialog_lesson_locked, R.string.message_dialog_lesson_locked);
        lockedDialog.show();
        // The listener goes through a static method so the dismissed dialog can be compared with
        // the current static reference.
        lockedDialog.setOnDismissListener(dialog -> {
            LessonPresentingActivity.onLockedDialogDismissed(dialog);
        });

        Analytics.logPremiumInfoShown(this, Analytics.PremiumCategory.PREMIUM_LESSON);
    }

    private static void onLockedDialogDismissed(DialogInterface dialog) {
        // Clears the field only if the dismissed dialog is still the current one. Dismissing an
        // older dialog therefore does not drop the reference to a newer one.
        if (lockedDialog == dialog) {
            lockedDialog = null;
        }
    }

    public void finishWithTabResult() {
        Intent data = new Intent();
        // Sends the tab value from MainActivity's static field back to the caller with RESULT_OK,
        // then closes.
        data.putExtra("org.pridara.duchinese.TAB", MainActivity.tabForResult);

        setResult(RESULT_OK, data);
        finish();
    }

    public void showReadPrompt() {
        // The prompt is offered only when strictly more seconds than the configured threshold have
        // elapsed. With a threshold of 60, for example, 60 seconds is not enough but 61 is.
        long elapsedSeconds = MarqueeActivity.takeElapsedSeconds();
        boolean considerRead = (elapsedSeconds > getResources().getInteger(
                R.integer.seconds_until_considered_read));
        if (considerRead) {
            // A BadTokenException thrown while showing the prompt is swallowed, so a window that
            // can no longer host a dialog does not crash the activity.
            try {
                AppRater.INSTANCE.maybePromptForReview(this);
            } catch (WindowManager.BadTokenException exception) {
                // Ignore
            }
        }
    }

    /**
     * Describes the lesson- and course-opening calls as a contract. Each signature matches a
     * public method of this class.
     */
    public interface LessonPresenter {
        boolean openLessonForCourse(JsonLesson lesson, Analytics.Source source, JsonCourse course,
                List<JsonLesson> lessons, long startPosition);

        boolean openLessonWithPreferences(JsonLesson lesson, Analytics.Source source,
                Version version, boolean finish);

        boolean openLessonWithOptions(JsonLesson lesson, Analytics.Source source,
                long startPosition);

        boolean openLessonWithList(JsonLesson lesson, Analytics.Source source, JsonCourse course,
                List<JsonLesson> courseLessons, List<String> searchTerms);

        boolean openLessonWithTextList(JsonLesson lesson, Analytics.Source source,
                List<String> searchTerms);

        void openLessonOrCourseForSection(JsonLesson lesson, Content.ListableSection section,
                Analytics.Source source);

        void openCourseWithSection(JsonCourse course, Content.ListableSection section,
                Analytics.Source source);

        void openLessonInCourse(JsonLesson lesson, Content.ListableSection section,
                Analytics.Source source, JsonCourse course, List<JsonLesson> courseLessons);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the reading screen.
        if (requestCode == 5674) {
            // Runs on every return from the reading screen, whatever the resultCode.
            showReadPrompt();
        }
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag written in onSaveInstanceState brings back a locked dialog that was open before
        // the activity was recreated.
        if ((savedInstanceState != null)
                && savedInstanceState.getBoolean("LessonPresentingActivity$IsShowingLessonLockedDialog")) {
            showLockedDialog();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // onSaveInstanceState has already recorded whether the dialog was showing, so it can be
        // dismissed and cleared here and a recreated activity can still show it again.
        if (lockedDialog != null) {
            lockedDialog.dismiss();
            lockedDialog = null;
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("LessonPresentingActivity$IsShowingLessonLockedDialog",
                lockedDialog != null);
    }
}
