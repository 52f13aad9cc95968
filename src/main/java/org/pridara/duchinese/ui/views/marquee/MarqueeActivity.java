/*
 * Shows one reading document in a fragment, taking its id, title, level, CRD and audio parameters
 * from intent extras. Static fields cache three asset typefaces across instances and keep the
 * start and end nanoTime of the latest reading session, which takeElapsedSeconds reads and clears.
 * A ReadingList loaded from SessionStore drives onLessonSelected, which advances to the next
 * lesson and relaunches this activity. The same list also drives finish, which may start a
 * LessonActivity or CourseActivity as the new parent. finish writes audio position, speed and
 * autoplay state into the activity's own intent before returning it as the result, so the caller
 * can resume playback.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import app.core.Analytics;
import app.core.AppUtils;
import app.fontsize.DortaNiaFragment;
import app.audio.playback.PlaybackSpeed;
import app.storage.SessionStore;
import app.study.DocumentOpenSettings;

import lesson.PremiumInfoDialog;

import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.models.json.ReadingList;
import org.pridara.duchinese.ui.views.MainActivity;
import org.pridara.duchinese.ui.views.course.CourseActivity;
import org.pridara.duchinese.ui.views.lesson.LessonActivity;
import org.pridara.yomuyomu.R;

public class MarqueeActivity extends AppCompatActivity implements DortaNiaFragment.DortaNiaListener {
    /**
     * Each typeface is created from assets on first request and then shared by every instance for
     * the life of the process.
     */
    private static Typeface bopomofoTypeface;
    private static Typeface regularTypeface;
    private static Typeface monoTypeface;
    /**
     * Held statically so onDestroy can dismiss whichever locked-lesson dialog is showing.
     */
    private static AlertDialog lockedDialog = null;

    /**
     * startNanos is stamped in onCreate on a fresh start and endNanos in saveProgress; a zero in
     * either means no finished timing is available.
     */
    private static Long startNanos = 0L;
    private static Long endNanos = 0L;

    /**
     * When true, finish starts no parent screen; the value is forwarded unchanged to next-lesson
     * launches.
     */
    private boolean skipReplaceParent;
    private ReadingList readingList;
    private DocumentOpenSettings openSettings;

    private Analytics.Source source;
    private String documentId, documentLevel;

    private void showLockedLessonDialog() {
        lockedDialog = new PremiumInfoDialog(
                this,
                R.string.title_dialog_lesson_locked,
                R.string.message_dialog_lesson_locked);
        lockedDialog.show();
        Analytics.logPremiumInfoShown(this, Analytics.PremiumCategory.PREMIUM_LESSON);
    }

    /**
     * The view is logged as a non-opening event only when id, level and source are all known. The
     * end timestamp is recorded in every case.
     */
    private void saveProgress() {
        if (documentId != null && documentLevel != null && source != null) {
            Analytics.logViewDocument(documentId, documentLevel, source, false);
        }

        endNanos = System.nanoTime();
    }

    /**
     * Integer division truncates: start 2_000_000_000 and end 7_500_000_000 give 5 seconds. Both
     * stamps are reset, so a second call returns 0 until a new session is timed.
     */
    public static long takeElapsedSeconds() {
        if (startNanos > 0 && endNanos > 0) {
            long durationSeconds = (endNanos - startNanos) / 1_000_000_000;
            startNanos = endNanos = 0L;
            return durationSeconds;
        }

        return 0L;
    }

    /**
     * The context is used only on the first call; later callers receive the cached object.
     */
    public static Typeface getBopomofoTypeface(Context context) {
        if (bopomofoTypeface == null) {
            bopomofoTypeface = Typeface.createFromAsset(
                    context.getAssets(),
                    "fonts/NotoSansTC-Light-Bopomofo.otf");
        }

        return bopomofoTypeface;
    }

    public static Typeface getRegularTypeface(Context context) {
        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(
                    context.getAssets(),
                    "fonts/NotoSans-Regular.ttf");
        }

        return regularTypeface;
    }

    public static Typeface getMonoTypeface(Context context) {
        if (monoTypeface == null) {
            monoTypeface = Typeface.createFromAsset(
                    context.getAssets(),
                    "fonts/NotoSansMono-Light-Tonemarks.ttf");
        }

        return monoTypeface;
    }

    @Override
    public void onLessonSelected() {
        JsonLesson nextLesson = readingList.getNextLesson();
        // A locked next lesson shows the premium dialog and leaves the reading list and this
        // screen untouched.
        if (nextLesson.isLocked()) {
            showLockedLessonDialog();
        } else {
            Intent activeIntent = getIntent();
            // Uses the same extra keys that onCreate reads, filled from the next lesson.
            final Intent intent = new Intent(this, MarqueeActivity.class);

            intent.putExtra("org.pridara.duchinese.DOCUMENT_ID", nextLesson.getIdentifier());
            intent.putExtra("org.pridara.duchinese.DOCUMENT_TITLE", nextLesson.getTitle());
            intent.putExtra("org.pridara.duchinese.DOCUMENT_LEVEL", nextLesson.getLevel());
            intent.putExtra("org.pridara.duchinese.CRD_URL", nextLesson.getCrdUrl());
            intent.putExtra("org.pridara.duchinese.CRD_FINGERPRINT", nextLesson.getCrdFingerprint());
            intent.putExtra("org.pridara.duchinese.AUDIO_URL", nextLesson.getAudioUrl());
            intent.putExtra("org.pridara.duchinese.AUDIO_FINGERPRINT", nextLesson.getAudioFingerprint());

            intent.putExtra("org.pridara.duchinese.SOURCE", Analytics.Source.nextLesson);
            // IS_FROM_EXTRA_PAGE true lets the new instance's finish start a parent screen, unless
            // skipReplaceParent is set.
            intent.putExtra("org.pridara.duchinese.EXTRA_AUTOPLAY", false);
            intent.putExtra("org.pridara.duchinese.EXTRA_START_TIME", 0L);
            intent.putExtra("org.pridara.duchinese.EXTRA_SKIP_REPLACE_PARENT", skipReplaceParent);
            intent.putExtra("org.pridara.duchinese.IS_FROM_EXTRA_PAGE", true);

            // For multi-lesson lists, the current playback speed carries over as open settings
            // starting at 0 without autoplay; firstNonNull falls back to NORMAL when the fragment
            // reports none.
            if (readingList.isMultiLesson()) {
                MarqueeActivityFragment marqueeFragment = (MarqueeActivityFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
                if (marqueeFragment != null) {
                    PlaybackSpeed speed = AppUtils.firstNonNull(marqueeFragment.getPresenterState(), PlaybackSpeed.NORMAL);
                    intent.putExtra("org.pridara.duchinese.OPEN_SETTINGS", new DocumentOpenSettings(0L, false, speed));
                }
            }

            // The list is advanced and saved before launching, because the new instance reloads
            // the list from SessionStore in its onCreate.
            readingList.next();
            SessionStore.getInstance(this).saveSession(SessionStore.SessionFile.ReadingList, readingList);

            // The current document's view is logged as closing, then the next lesson's as opening.
            if (documentId != null && documentLevel != null && source != null) {
                Analytics.logViewDocument(documentId, documentLevel, source, false);
            }

            Analytics.logViewDocument(nextLesson.getIdentifier(), nextLesson.getLevel(), Analytics.Source.nextLesson, true);

            activeIntent.putExtra("org.pridara.duchinese.EXTRA_SHOULD_FORCE_CLOSE", true);
            setResult(RESULT_OK, activeIntent);
            // Calling the superclass finish skips this class's override, so this path neither
            // stores playback state nor starts a parent screen.
            MarqueeActivity.super.finish();
            startActivity(intent);
        }
    }

    @Override
    public void onFinishReading() {
        // Logs and stamps the end time before navigating up to the main screen's class tab.
        saveProgress();

        final Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("org.pridara.duchinese.TAB", MainActivity.TAB_CLASS);
        NavUtils.navigateUpTo(this, intent);
    }

    @Override
    public void finish() {
        // The activity's own intent is mutated and returned as the result so the caller can
        // restore playback.
        Intent activeIntent = getIntent();

        MarqueeActivityFragment marqueeFragment = (MarqueeActivityFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (marqueeFragment != null) {
            int positionMilliseconds = marqueeFragment.getAudioPosition();
            // A zero position leaves any earlier start time in the intent unchanged.
            if (positionMilliseconds > 0) {
                activeIntent.putExtra("org.pridara.duchinese.EXTRA_START_TIME", (long) positionMilliseconds);
            }

            PlaybackSpeed playbackSpeed = marqueeFragment.getPresenterState();
            if (playbackSpeed != null) {
                activeIntent.putExtra("org.pridara.duchinese.EXTRA_START_SPEED", playbackSpeed);
            }

            boolean autoplay = marqueeFragment.isAudioPlaying();
            // Autoplay is set only if audio was playing and had not reached the end; position
            // 30000 of duration 30000 gives false.
            activeIntent.putExtra("org.pridara.duchinese.EXTRA_AUTOPLAY", positionMilliseconds < marqueeFragment.getAudioDuration() && autoplay);
        }

        setResult(RESULT_OK, activeIntent);
        // The result must be set before this call for the caller to receive it.
        super.finish();

        // hasExtra plus a false default means only an explicit true from the launching intent
        // enables the parent relaunch.
        if (!skipReplaceParent &&
                activeIntent.hasExtra("org.pridara.duchinese.IS_FROM_EXTRA_PAGE") &&
                activeIntent.getBooleanExtra("org.pridara.duchinese.IS_FROM_EXTRA_PAGE", false)) {
            Intent intent = null;
            if (readingList.getCourse() != null) {
                JsonCourse jsonCourse = readingList.getCourse();

                // A multi-lesson course returns to CourseActivity. Otherwise the current lesson
                // opens in LessonActivity flagged for force close, with the course intent's extras
                // merged in by putExtras.
                if (readingList.getCourse().getType() == JsonCourse.Type.MULTI_LESSON) {
                    intent = CourseActivity.newIntent(this, jsonCourse, source);
                } else {
                    intent = LessonActivity.newIntent(this, readingList.getCurrentLesson(), source);
                    intent.putExtra("org.pridara.duchinese.EXTRA_SHOULD_FORCE_CLOSE", true);
                    Intent courseIntent = CourseActivity.newIntent(this, jsonCourse, source);
                    intent.putExtras(courseIntent);
                }
            } else if (readingList.getCurrentLesson() != null) {
                intent = LessonActivity.newIntent(this, readingList.getCurrentLesson(), source);
            }

            if (intent != null) {
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        }
    }

    @Override
    public void onBackPressed2() {
        // Lets the fragment trigger the same back handling, including saveProgress.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The default back handling normally ends in the overridden finish above, so playback
        // state is stored before progress is logged.
        super.onBackPressed();
        saveProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marquee);

        // Keeps the display awake for the whole reading session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();

        documentId = intent.getStringExtra("org.pridara.duchinese.DOCUMENT_ID");
        String title = intent.getStringExtra("org.pridara.duchinese.DOCUMENT_TITLE");
        documentLevel = intent.getStringExtra("org.pridara.duchinese.DOCUMENT_LEVEL");
        String crdUrl = intent.getStringExtra("org.pridara.duchinese.CRD_URL");
        String crdFingerprint = intent.getStringExtra("org.pridara.duchinese.CRD_FINGERPRINT");
        String audioUrl = intent.getStringExtra("org.pridara.duchinese.AUDIO_URL");
        String audioFingerprint = intent.getStringExtra("org.pridara.duchinese.AUDIO_FINGERPRINT");

        // The fragment comes from the layout itself, so its arguments are pushed directly instead
        // of through a transaction.
        MarqueeActivityFragment fragment = (MarqueeActivityFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment);
        fragment.setDocumentArguments(
                documentId,
                title,
                documentLevel,
                crdUrl,
                crdFingerprint,
                audioUrl,
                audioFingerprint);

        // A null source skips setSessionMode here and the analytics call in saveProgress.
        source = intent.getParcelableExtra("org.pridara.duchinese.SOURCE");
        if (source != null) {
            fragment.setSessionMode(source);
        }

        skipReplaceParent = intent.getBooleanExtra("org.pridara.duchinese.EXTRA_SKIP_REPLACE_PARENT", false);

        final SessionStore sessionStore = SessionStore.getInstance(this);

        // Optionally fetch the reading list.
        readingList = (ReadingList) sessionStore.loadSession(SessionStore.SessionFile.ReadingList);
        // The reading list is optional; the fragment gets it only when a saved one exists.
        if (readingList != null) {
            fragment.setReadingList(readingList);
        }

        // Open settings and the session timer apply only on a fresh start, so recreation does not
        // restart the elapsed-time measurement.
        if (savedInstanceState == null) {
            openSettings = intent.getParcelableExtra("org.pridara.duchinese.OPEN_SETTINGS");
            if (openSettings != null) {
                fragment.setOpenSettings(openSettings);
            }

            startNanos = System.nanoTime();
            endNanos = 0L;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The static reference is cleared after dismissal so a later instance does not dismiss a
        // stale dialog.
        if (lockedDialog != null) {
            lockedDialog.dismiss();
            lockedDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
