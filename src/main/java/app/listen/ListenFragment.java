/*
 * A player screen that builds a PlaybackController for a playlist index and chapter, routes its
 * callbacks through playerCallback, and binds seek, skip, repeat, speed and play controls to it.
 * Each metadata change becomes a LessonItem that fills the labels and thumbnail and records the
 * indices and course id, while position and state callbacks drive the seek bar, time labels and
 * play button. Playback needs UserManager.isSubscribed; otherwise a locked dialog is shown, held
 * in a static field whose showing flag survives recreation. Open hands the lesson, position and
 * speed to the host activity and releases the controller if the host accepts. A returned result
 * waits in pendingStart until the controller connects, and onResume rebuilds any controller
 * released by onDestroyView or stopPlayback.
 */
package app.listen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;

import app.core.Analytics;
import app.core.Analytics.PremiumCategory;
import app.core.Analytics.Source;
import app.core.LogUtil;

import com.android.volley.VolleyError;

import lesson.PremiumInfoDialog;

import app.network.ApiUrlFactory;

import org.pridara.yomuyomu.R;

import app.audio.playback.PlaybackController;
import app.audio.playback.PlaybackSpeed;
import app.audio.playback.RepeatMode;

import app.study.AppPreferences;
import app.study.StudyItem;
import app.study.UserManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Activities containing this fragment MUST implement the {@link ListenInteractionListener}
 * interface.
 */
public class ListenFragment extends Fragment {

    /**
     * The host activity must implement this, which onAttach enforces. A true return means the host
     * took over the lesson, and OpenClickListener then stops and releases the fragment's player.
     */
    public interface ListenInteractionListener {
        /**
         * isPlaying, startTime and startSpeed carry the fragment's playing flag, the controller
         * position in milliseconds and the selected speed at the moment Open is pressed.
         */
        boolean openMarqueeDocument(String lessonId, String title, String level, String crdUrl,
                                    String crdFingerprint, String audioUrl, String audioFingerprint,
                                    Source source, boolean isPlaying,
                                    long startTime, PlaybackSpeed startSpeed);
    }

    /**
     * The index and source go into the arguments under "index" and "source". onCreateView reads
     * them first, and values from saved state then override them.
     */
    public static ListenFragment newInstance(int index, Source source) {
        final ListenFragment fragment = new ListenFragment();
        final Bundle args = new Bundle();
        args.putInt("index", index);
        args.putParcelable("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An immutable snapshot of one track's metadata, rebuilt from scratch by fromMediaMetadata on
     * every onMetadataChanged.
     */
    private static class LessonItem {
        private final String lessonId;
        private final String title;
        private final String level;
        /**
         * -1 hides the chapter label in bindLesson; any other value is shown one-based, so 0
         * displays as chapter 1.
         */
        private final long trackNumber;
        private final String localImagePath;
        private final String artUri;
        private final String crdUrl;
        private final String crdFingerprint;
        private final String audioUrl;
        private final String audioFingerprint;
        private final String album;
        /**
         * In milliseconds. Only a positive value is shown as the total time; otherwise
         * onMetadataChanged resets the time labels and the bar.
         */
        private final long duration;

        public LessonItem(String lessonId, String title, String level, long trackNumber, String localImagePath,
                          String artUri, String crdUrl, String crdFingerprint, String audioUrl, String audioFingerprint,
                          String album, long duration) {
            this.lessonId = lessonId;
            this.title = title;
            this.level = level;
            this.trackNumber = trackNumber;
            this.localImagePath = localImagePath;
            this.artUri = artUri;
            this.crdUrl = crdUrl;
            this.crdFingerprint = crdFingerprint;
            this.audioUrl = audioUrl;
            this.audioFingerprint = audioFingerprint;
            this.album = album;
            this.duration = duration;
        }

        /**
         * String keys absent from the metadata come back as null fields, which bindLesson checks
         * for localImagePath and album and OpenClickListener checks for lessonId. A missing long
         * key reads as 0 rather than -1, so the chapter label is then shown.
         */
        public static LessonItem fromMediaMetadata(MediaMetadataCompat metadata) {
            return new LessonItem(
                    metadata.getString("ITEM_LESSON_ID"),
                    metadata.getString("ITEM_TITLE"),
                    metadata.getString("ITEM_LEVEL"),
                    metadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER),
                    metadata.getString("ITEM_LOCAL_IMAGE_PATH"),
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI),
                    metadata.getString("ITEM_CRD_URL"),
                    metadata.getString("ITEM_CRD_FINGERPRINT"),
                    metadata.getString("ITEM_AUDIO_URL"),
                    metadata.getString("ITEM_AUDIO_FINGERPRINT"),
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM),
                    metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
            );
        }
    }

    /**
     * A start request taken from an activity result and held in pendingStart until onConnected
     * passes it to restartAudio and clears it.
     */
    private static class PlaybackStart {
        private final boolean autoplay;
        private final long startTime;
        private final PlaybackSpeed startSpeed;

        public PlaybackStart(boolean autoplay, long startTime, PlaybackSpeed startSpeed) {
            this.autoplay = autoplay;
            this.startTime = startTime;
            this.startSpeed = startSpeed;
        }
    }

    private PlaybackController audioController;
    private LessonItem lesson;
    private ListenInteractionListener listener;
    /**
     * The fragment's view of whether audio is playing. applyPlayState and onActivityResult set it,
     * and onStateChanged sets it to true only for state 3. PlayClickListener toggles on it and
     * Open forwards it.
     */
    private boolean playing;
    private ImageView playButton;
    /**
     * Cycled by SpeedClickListener, replaced by a returned result's speed, and saved as an ordinal
     * across recreation.
     */
    private PlaybackSpeed playbackSpeed = PlaybackSpeed.NORMAL;
    /**
     * Limits the automatic play or stop and the listen analytics event in onResume to the first
     * resume of this instance.
     */
    private boolean firstResume = true;
    private Source source = Source.unknown;
    private String courseId;
    /**
     * The controller speed captured when a seek drag starts and put back when the drag ends.
     */
    private float savedSpeed;
    private PlaybackStart pendingStart;
    /**
     * True during a seek drag, so position ticks do not overwrite the preview time the user is
     * dragging.
     */
    private boolean seeking;
    private RepeatMode repeatMode;
    /**
     * chapterIndex and currentIndex are passed to every new PlaybackController, refreshed from
     * metadata and saved in state, so a rebuilt controller opens the same item.
     */
    private int chapterIndex;
    private int currentIndex;
    /**
     * Static, so it is shared by every instance of this fragment. It is cleared when the dialog is
     * dismissed and in onDestroyView, and whether it is non-null is what onSaveInstanceState
     * records.
     */
    private static androidx.appcompat.app.AlertDialog lockedDialog;
    private ImageView thumbnailView;
    private TextView titleText;
    private TextView chapterText;
    private TextView levelText;
    private TextView sectionTitleText;
    private TextView elapsedTimeText;
    private TextView durationText;
    private SeekBar seekBar;
    private ImageView repeatImage;
    private TextView speedText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: arguments, then saved state, then the controller, then the repeat
        // mode, then the views. Each step uses values set by the step before.
        final View view = inflater.inflate(R.layout.fragment_listen, container, false);

        final Context context = view.getContext();
        // Reset here so the speed is normal unless saved state supplies one.
        playbackSpeed = PlaybackSpeed.NORMAL;

        final Bundle args = getArguments();

        if ( args != null ) {
            source = args.getParcelable("source");
            currentIndex = args.getInt("index", 0);
        }

        if ( savedInstanceState != null ) {
            source = savedInstanceState.getParcelable("source");
            currentIndex = savedInstanceState.getInt("currentIndex");
            chapterIndex = savedInstanceState.getInt("currentChapterIndex");
            // The -1 default applies when nothing was saved, which happens when playbackSpeed was
            // null at save time.
            playbackSpeed = PlaybackSpeed.fromCode(savedInstanceState.getInt("startSpeed", -1));

            // The locked dialog is shown again if it was open when state was saved. The flag is
            // written in onSaveInstanceState.
            if ( savedInstanceState.getBoolean(KEY_IS_SHOWING_FEATURE_LOCK_DIALOG) ) {
                showLockedDialog(context);
            }
        }

        LogUtil.logDebug("ListenFragment:new AudioController (savedInstanceState = " + savedInstanceState);

        // Built with the restored indices so playback resumes on the same item. The listener is
        // set at once so onConnected and the other callbacks reach playerCallback.
        audioController = new PlaybackController(context, currentIndex, chapterIndex);
        audioController.setListener(playerCallback);

        // The speed is pushed only when the controller supports it; bindViews hides the speed
        // button in the same case.
        if ( audioController.supportsPlaybackSpeed() ) {
            audioController.setPlaybackSpeed(playbackSpeed.getSpeedFactor());
        }

        // Loaded before bindViews because updateRepeatIcon switches on it, and a switch on a null
        // enum throws NullPointerException.
        repeatMode = AppPreferences.getRepeatMode(context);

        bindViews(context, view, audioController.supportsPlaybackSpeed());

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 5674 is handled. The start time defaults to 0 when
        // absent.
        if ( requestCode == 5674 && resultCode == Activity.RESULT_OK ) {
            if ( data == null ) {
                return;
            }

            final long startTime = data.getLongExtra("org.pridara.duchinese.EXTRA_START_TIME", 0);
            PlaybackSpeed startSpeed = (PlaybackSpeed)data.getSerializableExtra("org.pridara.duchinese.EXTRA_START_SPEED");

            // A result with no speed keeps the current speed, and pendingStart then carries that
            // speed.
            if ( startSpeed != null ) {
                playbackSpeed = startSpeed;
                updateSpeedText();
            }
            else {
                startSpeed = playbackSpeed;
            }

            final boolean autoplay = data.getBooleanExtra("org.pridara.duchinese.EXTRA_AUTOPLAY", false);

            // The button and the playing flag show the autoplay choice at once, before the
            // controller connects and applies pendingStart.
            setPlayButtonSelected(autoplay);
            playing = autoplay;

            pendingStart = new PlaybackStart(autoplay, startTime, startSpeed);
        }
    }

    /**
     * The saved-state key for whether the locked dialog was showing, read back in onCreateView.
     */
    private static final String KEY_IS_SHOWING_FEATURE_LOCK_DIALOG = "ListenFragment$IsShowingFeatureLockedDialog";

    /**
     * Clears the shared dialog reference so onSaveInstanceState no longer records the dialog as showing.
     */
    private static void onLockedDialogDismissed(DialogInterface dlg) {
        if (lockedDialog == dlg) {
            lockedDialog = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys mirror the ones onCreateView reads from savedInstanceState.
        outState.putParcelable("source", source);
        outState.putInt("currentChapterIndex", chapterIndex);
        outState.putInt("currentIndex", currentIndex);

        if ( playbackSpeed != null ) {
            // The speed is saved as its ordinal under "startSpeed", and that key is read back in
            // onCreateView.
            outState.putInt("startSpeed", playbackSpeed.ordinal());
        }

        outState.putBoolean(KEY_IS_SHOWING_FEATURE_LOCK_DIALOG, lockedDialog != null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting here means listener is non-null from attach until onDetach clears it.
        if (context instanceof ListenInteractionListener) {
            listener = (ListenInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener null, OpenClickListener skips the handoff after detach.
        listener = null;
    }

    private void bindViews(Context context, View view, boolean supportsPlaybackSpeed) {
        thumbnailView = view.findViewById(R.id.thumbnail);
        titleText = view.findViewById(R.id.title);
        chapterText = view.findViewById(R.id.chapter);
        levelText = view.findViewById(R.id.level);
        sectionTitleText = view.findViewById(R.id.section_title);
        view.findViewById(R.id.open).setOnClickListener(new OpenClickListener());

        elapsedTimeText = view.findViewById(R.id.elapsed_time_text);
        durationText = view.findViewById(R.id.duration_text);

        seekBar = view.findViewById(R.id.lesson_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekListener());
        // The bar runs from 0 to 10000. A position is duration times progress divided by 10000, so
        // progress 4000 on a 250000 ms track is 100000 ms. updateSeekBar computes the reverse.
        seekBar.setMax(10000);

        view.findViewById(R.id.button_next).setOnClickListener(new NextClickListener());

        view.findViewById(R.id.repeat_button).setOnClickListener(new RepeatClickListener());
        repeatImage = view.findViewById(R.id.repeat_image);
        updateRepeatIcon();

        final View speedButton = view.findViewById(R.id.speed_button);
        speedText = view.findViewById(R.id.speed_text);

        if ( supportsPlaybackSpeed ) {
            speedButton.setOnClickListener(new SpeedClickListener());
            updateSpeedText();
        }
        else {
            speedButton.setVisibility(View.GONE);
        }

        view.findViewById(R.id.button_previous).setOnClickListener(new PreviousClickListener());
        // Offsets are in seconds; SkipClickListener turns them into milliseconds.
        view.findViewById(R.id.button_skip_back_more).setOnClickListener(new SkipClickListener(-30));
        view.findViewById(R.id.button_skip_back).setOnClickListener(new SkipClickListener(-5));
        view.findViewById(R.id.button_skip_forward).setOnClickListener(new SkipClickListener(5));
        view.findViewById(R.id.button_skip_forward_more).setOnClickListener(new SkipClickListener(30));

        playButton = view.findViewById(R.id.button_play);
        playButton.setOnClickListener(new PlayClickListener());
        playButton.setEnabled(false); /* Enabled once the audio controller reports it is ready */

        // Non-subscribers get the locked play image.
        updatePlayButtonImage(context);
    }

    private void bindLesson(Context context, LessonItem lesson) {
        // A local image file is preferred; otherwise the remote art URI is loaded, and a null URI
        // leaves the thumbnail unchanged.
        if ( lesson.localImagePath != null ) {
            setThumbnailUri(Uri.fromFile(new File(lesson.localImagePath)));
        }
        else {
            loadThumbnail(lesson.artUri);
        }

        titleText.setText(lesson.title);

        if (lesson.trackNumber != -1L) {
            final String chapterTitle = String.format(context.getString(R.string.multi_lesson_chapter_title), lesson.trackNumber + 1);
            chapterText.setVisibility(View.VISIBLE);
            chapterText.setText(chapterTitle);
        } else {
            chapterText.setVisibility(View.GONE);
            chapterText.setText(null);
        }

        // The level label's colour comes from StudyItem.Level.fromLabel applied to the raw level
        // string.
        final StudyItem.Level level = StudyItem.Level.fromLabel(lesson.level);
        levelText.setText(lesson.level);
        levelText.setTextColor(level.getForegroundColor(context));

        // With no album, the section title keeps whatever text it already had.
        if (lesson.album != null) {
            final String sectionTitle = String.format(getString(R.string.listen_playing_from), lesson.album);
            sectionTitleText.setText(sectionTitle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final Context context = getContext();
        if ( context == null ) {
            return;
        }

        // Only on the first resume: subscribers start playing at once and others get an explicit
        // stop. applyPlayState does nothing when there is no controller.
        if (firstResume) {
            firstResume = false;
            if (UserManager.isSubscribed(context)) {
                applyPlayState(true);
            } else {
                applyPlayState(false);
            }

            Analytics.logListen(getActivity(), source);
        }

        // The controller is set to null by onDestroyView and stopPlayback, so it is rebuilt here with the
        // last known index and chapter.
        if ( audioController == null ) {
            audioController = new PlaybackController(context, currentIndex, chapterIndex);
            audioController.setListener(playerCallback);
        }
    }

    /**
     * Null until the first metadata arrives; after that it is the course id, or the lesson id when
     * the metadata has no course id.
     */
    public String getCourseId() {
        return courseId;
    }

    public void stopPlayback() {
        // Pausing before release and then nulling the field makes every click handler a no-op
        // until onResume builds a new controller.
        if ( audioController != null ) {
            audioController.pause();
            audioController.release();
            audioController = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The controller is released and set to null so onResume can create a fresh one. The locked
        // dialog is also dismissed so it does not outlive the view.
        if ( audioController != null ) {
            audioController.release();
            audioController = null;
        }

        if ( lockedDialog != null ) {
            lockedDialog.dismiss();
            lockedDialog = null;
        }
    }

    /**
     * Shows a centred loading placeholder, then asks the Volley ImageLoader for the image. Errors
     * are ignored, which leaves the placeholder in place.
     */
    private void loadThumbnail(String imageUrl) {
        if ( imageUrl == null ) {
            return;
        }

        // The weak reference lets the callback return without touching the view once the ImageView
        // has been collected.
        final WeakReference<ImageView> imageViewRef = new WeakReference<>(thumbnailView);
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
        thumbnailView.setImageResource(R.drawable.thumbnail_loading);

        ApiUrlFactory.getInstance(thumbnailView.getContext()).getImageLoader().get(imageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                final ImageView view = imageViewRef.get();

                if ( view == null ) {
                    return;
                }

                // Volley may call this immediately with a null bitmap when the image is not
                // cached. setThumbnailBitmap ignores null, so the placeholder stays until the real
                // response arrives.
                final Bitmap image = response.getBitmap();
                setThumbnailBitmap(image);
            }
        });
    }

    /**
     * A null bitmap keeps the current image; a real image is shown centre-cropped, replacing the
     * centred placeholder mode.
     */
    private void setThumbnailBitmap(Bitmap image) {
        if ( image == null ) {
            return;
        }

        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnailView.setImageBitmap(image);
    }

    private void setThumbnailUri(Uri imageUri) {
        if ( imageUri == null ) {
            return;
        }

        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnailView.setImageURI(imageUri);
    }

    /**
     * Keeps the button's selected state, the controller and the playing flag in step. With no
     * controller, none of them change.
     */
    private void applyPlayState(boolean playState) {
        if (audioController == null) {
            return;
        }

        setPlayButtonSelected(playState);

        if (playState) {
            audioController.play();
        } else {
            audioController.stop();
        }

        playing = playState;
    }

    private class SeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes made by code, such as updateSeekBar, are ignored. A drag only previews the
            // time label and does not seek until the touch ends.
            if ( !fromUser ) {
                return;
            }

            if ( audioController == null ) {
                return;
            }

            final long duration = audioController.getDuration();
            // A zero duration means the length is unknown, so no position can be derived from
            // progress.
            if ( duration == 0 ) {
                return;
            }

            // For example, progress 2500 on a 260000 ms track gives 65000 ms, shown as 01:05.
            final long currentPos = (duration * progress) / 10000;
            updateElapsedTime(currentPos);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if ( audioController == null ) {
                return;
            }

            /* Turn speed to 0 while dragging */
            savedSpeed = audioController.getPlaybackSpeed();
            audioController.setPlaybackSpeed(0);
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if ( audioController == null ) {
                return;
            }

            final long duration = audioController.getDuration();
            final int progress = seekBar.getProgress();

            // With an unknown duration no seek happens, but the saved speed is still restored and
            // seeking cleared.
            if ( duration != 0 ) {
                final long currentPos = (duration * progress) / 10000;

                audioController.seekTo(currentPos);
            }

            /* Restore the speed saved when dragging started */
            audioController.setPlaybackSpeed(savedSpeed);
            seeking = false;
        }
    }

    private class RepeatClickListener implements  View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The mode is persisted so the next onCreateView starts with it.
            repeatMode = repeatMode.next();
            AppPreferences.setRepeatMode(getContext(), repeatMode);
            updateRepeatIcon();
        }
    }

    private class SpeedClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if ( audioController == null ) {
                return;
            }

            // Attached only when the controller supports speed changes. The new factor is sent to
            // the controller and the label is refreshed.
            playbackSpeed = playbackSpeed.next();
            audioController.setPlaybackSpeed(playbackSpeed.getSpeedFactor());
            updateSpeedText();
        }
    }

    private class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if ( audioController == null ) {
                return;
            }

            // The controller moves to the next item; the resulting onMetadataChanged rebinds the
            // labels and indices.
            audioController.skipToNext();
        }
    }

    private class PreviousClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if ( audioController == null ) {
                return;
            }

            // As with next, the UI refreshes only through the metadata callback that follows.
            audioController.skipToPrevious();
        }
    }

    private class SkipClickListener implements View.OnClickListener {
        private int skipSeconds;

        public SkipClickListener(int skipSeconds) {
            this.skipSeconds = skipSeconds;
        }

        @Override
        public void onClick(View v) {
            if ( audioController == null ) {
                return;
            }

            final long duration = audioController.getDuration();
            if ( duration == 0 ) {
                return;
            }

            final long currentPos = audioController.getPosition();
            // The new position is clamped between 0 and the duration. At 3000 ms, -5 gives -2000
            // and clamps to 0. At 250000 ms of 260000, +30 gives 280000 and clamps to 260000.
            final long newPos = Math.max(currentPos + skipSeconds * 1000, 0);
            final long clampedPos = Math.min(newPos, duration);
            audioController.seekTo(clampedPos);
        }
    }

    private class PlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final Context context = getContext();
            if ( context == null ) {
                return;
            }

            // Non-subscribers always get the locked dialog and playback is untouched; subscribers
            // toggle based on the playing flag.
            if ( !UserManager.isSubscribed(context) ) {
                showLockedDialog(context);
            }
            else if ( !playing ) {
                applyPlayState(true);
            }
            else {
                applyPlayState(false);
            }
        }
    }

    private class OpenClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if ( audioController == null ) {
                return;
            }

            // The playing flag, position and speed are captured before the controller can be
            // released below.
            final boolean isPlaying = playing;
            final long position = audioController.getPosition();
            final PlaybackSpeed speed = playbackSpeed;

            // The lesson needs an id, and the host must accept the request. Only then is playback
            // stopped and the controller released. onResume builds a new controller the next time it
            // runs.
            if ( listener != null && lesson != null && lesson.lessonId != null
                    && listener.openMarqueeDocument(
                        lesson.lessonId, lesson.title, lesson.level, lesson.crdUrl,
                        lesson.crdFingerprint, lesson.audioUrl, lesson.audioFingerprint,
                        source, isPlaying,
                        position, speed) ) {
                if ( audioController.isPlaying() ) {
                    audioController.stop();
                }

                stopPlayback();
            }
        }
    }

    private PlaybackController.PlaybackListener playerCallback = new PlaybackController.PlaybackListener() {
        @Override
        public void onConnected() {
            if ( audioController == null ) {
                return;
            }

            // A pending start from an activity result takes precedence over the playing flag and
            // is used only once.
            if ( pendingStart != null ) {
                audioController.restartAudio(pendingStart.autoplay, pendingStart.startTime, pendingStart.startSpeed);
                pendingStart = null;
            }
            else {
                applyPlayState(playing);
            }

            // The play button, disabled in bindViews, becomes usable on the first connection.
            if ( !playButton.isEnabled() ) {
                playButton.setEnabled(true);
            }
        }

        @Override
        public void onPositionChanged(long currentPos) {
            if ( seeking ) {
                return;
            }

            updateElapsedTime(currentPos);
            updateSeekBar(currentPos);
        }

        @Override
        public void onStateChanged(int state) {
            // State 6 resets the time labels and the bar and returns before the controller check,
            // so this runs even without a controller.
            if ( state == 6 ) {
                updateElapsedTime(0L);
                updateSeekBar(0L);
                updateDurationTime(null);
                return;
            }

            if ( audioController == null ) {
                return;
            }

            // Only state 3 counts as playing. The position ticker runs only then, so
            // onPositionChanged updates stop while paused.
            playing = (state == 3);

            if ( playing ) {
                audioController.startPositionTicker();
            }
            else {
                audioController.stopPositionTicker();
            }

            setPlayButtonSelected(playing);
        }

        @Override
        public void onConnectedFromNotification(boolean playing) {
            // Applies the play state passed in, rather than the fragment's own flag, and enables
            // the play button as onConnected does.
            applyPlayState(playing);

            if ( !playButton.isEnabled() ) {
                playButton.setEnabled(true);
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            final LessonItem lesson = LessonItem.fromMediaMetadata(metadata);

            ListenFragment.this.lesson = lesson;

            bindLesson(getContext(), ListenFragment.this.lesson);

            // Without a positive duration, the time labels and the bar are reset so the previous
            // track's values do not linger.
            if ( ListenFragment.this.lesson.duration > 0 ) {
                updateDurationTime(ListenFragment.this.lesson.duration);
            }
            else {
                updateDurationTime(null);
                updateElapsedTime(0l);
                updateSeekBar(0l);
            }

            final String lessonId = metadata.getString("ITEM_LESSON_ID");
            final String courseId = metadata.getString("ITEM_COURSE_ID");

            // Both indices are narrowed from long to int and saved later, so a rebuilt controller
            // resumes this item.
            chapterIndex = (int)metadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER);
            currentIndex = (int)metadata.getLong("PLAYLIST_INDEX");

            ListenFragment.this.courseId = courseId != null ? courseId : lessonId;
        }
    };

    private void showLockedDialog(Context context) {
        // Replaces the static reference. The dismiss listener clears it only while it still points
        // at this dialog. Each showing is logged to analytics.
        lockedDialog = new PremiumInfoDialog(context, R.string.title_dialog_listen_locked, R.string.message_dialog_listen_locked);
        lockedDialog.show();
        lockedDialog.setOnDismissListener(ListenFragment::onLockedDialogDismissed);

        Analytics.logPremiumInfoShown(context, PremiumCategory.LISTEN);
    }

    private String formatTime(long timeMillis) {
        // Zero-padded minutes and remaining seconds, with minutes uncapped. 754000 ms gives 12
        // minutes and 754 - 720 = 34 seconds, so "12:34"; 3725000 ms gives "62:05".
        return String.format(
                Locale.US,
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timeMillis),
                TimeUnit.MILLISECONDS.toSeconds(timeMillis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeMillis)));
    }

    private void updateSeekBar(Long currentPos) {
        // Skipped while the user presses the bar, so ticks do not fight a drag, and when there is
        // no controller.
        if ( seekBar.isPressed() ) {
            return;
        }

        if ( audioController == null ) {
            return;
        }

        final long duration = audioController.getDuration();

        double progress = 0;
        if ( currentPos != null && duration != 0 ) {
            // A null position or zero duration gives progress 0. 65000 of 260000 ms gives 0.25 *
            // 10000 = 2500.
            progress = ((double) currentPos / (double)duration) * 10000;
        }

        // API 24 and later animate the change.
        if ( Build.VERSION.SDK_INT >= 24 ) {
            seekBar.setProgress((int)progress, true);
        }
        else {
            seekBar.setProgress((int) progress);
        }
    }

    private void updateElapsedTime(Long currentPos) {
        // Null shows a blank of the same width as "00:00".
        final String elapsedTime = currentPos == null ? "     " : formatTime(currentPos);
        elapsedTimeText.setText(elapsedTime);
    }

    private void updateDurationTime(Long duration) {
        // Null shows the "--:--" placeholder used when the duration is unknown.
        final String durationTime = duration == null ? "--:--" : formatTime(duration);
        durationText.setText(durationTime);
    }

    private void updatePlayButtonImage(Context context) {
        if ( context == null ) {
            return;
        }

        // The image is chosen from the subscription state when this runs.
        if ( !UserManager.isSubscribed(context) ) {
            playButton.setImageResource(R.drawable.listen_locked_button_play);
        }
        else {
            playButton.setImageResource(R.drawable.listen_button_play);
        }
    }

    private void setPlayButtonSelected(boolean selected) {
        playButton.setSelected(selected);
    }

    private void updateRepeatIcon() {
        // Each of the three repeat modes sets its own drawable resource id; any other value leaves
        // the image unchanged.
        switch ( repeatMode ) {
            case REPEAT_MODE_ALL:
                repeatImage.setImageResource(2131231077);
                break;

            case REPEAT_MODE_ONE:
                repeatImage.setImageResource(2131231076);
                break;

            case REPEAT_MODE_NONE:
                repeatImage.setImageResource(2131231075);
                break;
        }
    }

    private void updateSpeedText() {
        // The speed's label followed by a multiplication sign.
        final String speed = String.format("%s×", playbackSpeed.getLabel());
        speedText.setText(speed);
    }
}
