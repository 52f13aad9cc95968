/*
 * Shows one reading lesson: it gets the lesson text from the offline store, the lesson cache or a
 * network request, in that order. It then builds a MarqueePresenter over the inflated views and
 * the MarqueeTracker player, and loads the lesson audio from offline bytes, a cached file or a
 * download. The fragment switches between the scrolling reading view and a finished-lesson panel
 * that hosts a DortaNiaFragment, and keeps ratings, read marks and reading progress in their
 * stores. Calls must come in order: onAttach sets the stores, onCreateView builds the views,
 * setReadingList supplies the list, and setDocumentArguments starts loading. The document callback
 * reads readingList, so the list must be set before a document finishes loading.
 */
package org.pridara.duchinese.ui.views.marquee;

import app.network.ApiUrlFactory;
import download.AudioCallbacks;
import com.android.volley.toolbox.StringRequest;

import com.android.volley.Response;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import app.storage.AudioDownloader;
import app.storage.RatingsStore;
import app.storage.LessonCache;
import app.storage.LocalWordRepository;
import app.storage.ReadStore;

import app.audio.playback.PlaybackSpeed;

import app.core.Analytics;
import app.core.JsonSupport;
import app.core.LinkHelper;
import app.core.OfflineMediaStore;

import app.fontsize.FontFamilyMenuFragment;
import app.fontsize.FontMenuData;
import app.fontsize.FontSizeMenuFragment;
import app.fontsize.DortaNiaFragment;
import app.fontsize.ReadingSettingsSheet;

import app.study.AppPreferences;
import app.study.CurrentStudiesStore;
import app.study.DocumentOpenSettings;
import app.study.MarqueeDocument;
import app.study.UserManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.core.JsonProcessingException;

import dortania.SaveWordsViewModel;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

import org.pridara.duchinese.FeatureToggles;
import org.pridara.duchinese.models.json.FinishedReadingChartResponse;
import org.pridara.duchinese.models.json.ReadWordList;
import org.pridara.duchinese.models.json.ReadingList;
import org.pridara.duchinese.models.marquee.BaseWord;
import org.pridara.duchinese.models.marquee.MarqueeWord;
import org.pridara.duchinese.models.marquee.MarqueeWord2;
import org.pridara.duchinese.ui.views.GrammarActivity;
import org.pridara.duchinese.ui.views.WindowedCoverView;
import org.pridara.duchinese.ui.views.dictionary.DictionaryActivity;
import org.pridara.duchinese.ui.views.lesson.ContextMenuView;
import org.pridara.duchinese.ui.views.lesson.FinishedReadingWordsActivity;
import org.pridara.duchinese.util.FontFace;

/**
 * Serves as the presenter's listener and as the listener for the finished-lesson chart, the
 * reading settings sheet and both font menus, so callbacks from all of them come back here and act
 * on the shared presenter and views.
 */
public class MarqueeActivityFragment extends Fragment implements MarqueePresenter.Listener,
        DortaNiaFragment.ChartListener,
        ReadingSettingsSheet.ReadingSettingsListener,
        FontSizeMenuFragment.OnFragmentInteractionListener,
        FontFamilyMenuFragment.OnFragmentInteractionListener {

    private MarqueeContainer marqueeContainer;
    /**
     * A new tracker is created in each onCreateView and released in onDestroyView, so it lives
     * only as long as the view hierarchy.
     */
    private MarqueeTracker audioPlayer;
    private MarqueeTranslationView translationView;
    private MarqueeDictionaryView dictionaryView;
    private MarqueeControlBar controlBar;
    private WindowedCoverView coverView;
    private ContextMenuView contextMenuView;
    private FrameLayout contextMenuContainer;
    private FrameLayout marqueeContent;

    private String documentId;
    private String documentTitle;
    private String documentLevel;
    private MarqueeDocument document;
    private String documentText;
    /**
     * URL that requestDocument fetches when neither the offline store nor the lesson cache holds
     * the document.
     */
    private String fetchUrl;
    /**
     * Key that, together with documentId, reads and writes the document text in LessonCache.
     */
    private String lessonKey;
    /**
     * Identifies the audio in AudioDownloader for availability checks, in-progress checks and the
     * download itself; it is set from the downloadUrl argument.
     */
    private String audioKey;
    /**
     * Passed with documentId to LessonCache.audioEntry to find the cached audio file; it is set
     * from the downloadKey argument.
     */
    private String sourceKey;
    private Analytics.Source sessionMode = Analytics.Source.unknown;
    private OfflineMediaStore offlineStore;
    private MarqueeDocument.Listener documentLoadListener;
    private AudioCallbacks.DownloadListener audioListener;
    /**
     * Highlighted word to restore, or -1 for none; it is read back from saved state and handed to
     * the presenter when it is built.
     */
    private int wordIndex = -1;
    /**
     * Whether audio was running at the last pause or save; onResume uses it to resume playback,
     * and it is saved across recreation.
     */
    private boolean isPlaying;
    private MarqueePresenter marqueePresenter;
    private RatingsStore ratingsStore;
    private ReadStore readStore;
    /**
     * Rating shown in the finished-lesson panel. It starts at 0 and is changed only by a stored
     * rating other than -1 or by onRatingChanged.
     */
    private int lessonPosition;
    private ReadingList readingList;
    private FrameLayout finishedLessonContainer;

    private DortaNiaFragment dortaNiaFragment;
    private ProgressDialog progressDialog;
    private DocumentOpenSettings openSettings;

    /**
     * Tracks which of the two views is showing, so it can be saved as an ordinal and restored
     * after recreation.
     */
    private ViewState viewState = ViewState.MARQUEE_VIEW;

    private enum ViewState {
        MARQUEE_VIEW, GREAT_JOB_VIEW;

        /**
         * Maps a saved ordinal back to a state. Any unknown value maps to MARQUEE_VIEW, including
         * the -1 default used when the key was never saved.
         */
        static ViewState fromInt(int ordinal) {
            switch (ordinal) {
                case 0:
                    return MARQUEE_VIEW;
                case 1:
                    return GREAT_JOB_VIEW;
                default:
                    return MARQUEE_VIEW;
            }
        }
    }

    @Override
    public void showDialog(DialogFragment fragment) {
        // Shows the dialog on this fragment's FragmentManager with no tag.
        fragment.show(getFragmentManager(), null);
    }

    @Override
    public void onDestroyView() {
        // Dismisses any loading dialog, releases the audio player and cancels the reading list's
        // work, so none of them outlive the views they report to.
        super.onDestroyView();
        dismissProgress();
        audioPlayer.release();
        if (readingList != null) {
            readingList.cancel();
        }

        if (marqueeContainer != null) {
            marqueeContainer.resetMarqueeView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves what onCreateView reads back: the highlighted word, whether audio was playing, the
        // view state and open settings. Open settings hold the highlighted word's time, which is 0
        // when there is no document or no highlight (index -1), and the current speed. When open
        // settings already exist they are copied with these three values, so their other fields
        // carry over.
        super.onSaveInstanceState(outState);
        if (marqueePresenter != null) {
            outState.putInt("wordIndex", marqueePresenter.getHighlightedIndex());
        }

        if (audioPlayer != null) {
            outState.putBoolean("isPlaying", isPlaying);
        }

        if (viewState != null) {
            outState.putInt("viewState", viewState.ordinal());
        }

        if (marqueePresenter != null) {
            outState.putInt("startSpeed", marqueePresenter.getSpeed().ordinal());
        }

        if (marqueePresenter != null) {
            long position = 0;
            if (document != null && marqueePresenter.getHighlightedIndex() != -1) {
                position = document.getWordTime(marqueePresenter.getHighlightedIndex());
            }

            outState.putParcelable("openSettings", openSettings == null ?
                    new DocumentOpenSettings(position, isPlaying, marqueePresenter.getSpeed()) :
                    openSettings.copy(position, isPlaying, marqueePresenter.getSpeed()));
        }
    }

    @Override
    public void onSentenceTranslationsToggled(boolean isOn) {
        // The translation view crossfades to the opposite of the toggle.
        translationView.crossfade(!isOn);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getDifficultSubtitle() {
        if (FeatureToggles.isDisabled()) {
            return getString(org.pridara.yomuyomu.R.string.reading_screen_menu_difficult_characters_only_disabled);

        } else if (document != null && "Beginner I".equals(document.level)) {
            return getString(org.pridara.yomuyomu.R.string.reading_screen_menu_difficult_characters_only_disabled);
        } else {
            return getString(org.pridara.yomuyomu.R.string.reading_screen_menu_difficult_kanji_disabled);
        }
    }

    public boolean isAudioPlaying() {
        return audioPlayer.isRunning();
    }

    @Override
    public void onFontSizeRequested(ReadingSettingsSheet sheet) {
        sheet.dismiss();
        FontSizeMenuFragment fragment = FontSizeMenuFragment.newInstance();
        fragment.show(getChildFragmentManager(), fragment.getTag());
    }

    @Override
    public boolean isDifficultOnlyEnabled() {
        // With the feature toggle disabled, this is true only for documents whose level is
        // "newbie". Otherwise it is true for "Beginner I" documents or whenever reading mode is
        // off.
        if (FeatureToggles.isDisabled()) {
            return document != null && "newbie".equals(document.level);
        } else {
            return (document != null && "Beginner I".equals(document.level)) ||
                    !AppPreferences.requireInstance().isReadingModeOn();
        }
    }

    public void loadAudioForLesson(boolean allowDownload) {
        // Tries sources in order. A lesson ready in the offline store plays from its audio bytes,
        // and nothing happens if those bytes are null. Otherwise the LessonCache file plays if it
        // exists. If it does not, a download starts when downloads are allowed or one for this
        // audio key is already running. If neither holds, the pause button is shown instead.
        if (offlineStore.isLessonReady(documentId, false)) {
            byte[] data = offlineStore.readAudioBytes(documentId);
            if (data != null) {
                playAudioBytes(data);
            }
        } else {
            LessonCache cache = LessonCache.getInstance(getContext());
            if (cache != null) {
                LessonCache.AudioCacheEntry entry = cache.audioEntry(documentId, sourceKey);
                if (entry.exists()) {
                    playAudioFile(entry);
                } else if (allowDownload || AudioDownloader.isDownloading(audioKey)) {
                    startAudioDownload(entry);
                } else {
                    marqueePresenter.showPauseButton();
                }
            }
        }
    }

    public void playAudioFile(LessonCache.AudioCacheEntry entry) {
        // Restores the presenter's audio state only when the tracker loaded the file; a failed
        // load leaves the controls as they were.
        if (audioPlayer.load(getContext(), entry)) {
            marqueePresenter.restoreAudioState();
        }
    }

    @Override
    public void editWord(BaseWord word) {
        try {
            String wordContent;
            if (FeatureToggles.isDisabled()) {
                wordContent = JsonSupport.getWriter().writeValueAsString((MarqueeWord2) word);
            } else {
                wordContent = JsonSupport.getWriter().writeValueAsString((MarqueeWord) word);
            }

            if (TextUtils.isEmpty(wordContent)) {
                return;
            }

            Intent dictionaryIntent = new Intent(getContext(), DictionaryActivity.class)
                    .putExtra(DictionaryActivity.Companion.getMarqueeWordStateExtraKey(), wordContent);
            Analytics.logWordDetailsOpened(Analytics.Source.readingScreen);
            startActivity(dictionaryIntent);

        } catch (JsonProcessingException e) {
            // Do nothing
        }
    }

    @Override
    public void onPause() {
        // Records reading progress at the current audio position and remembers whether audio was
        // running, so onResume can restart it before the presenter pauses.
        super.onPause();
        if (marqueePresenter != null) {
            if (audioPlayer != null) {
                recordReadingProgress(readingList, audioPlayer.getPosition());
                isPlaying = audioPlayer.isRunning();
            }
            marqueePresenter.onAudioPaused();
        }
    }

    public void playAudioBytes(byte[] data) {
        if (audioPlayer.loadFromBytes(getContext(), data)) {
            marqueePresenter.restoreAudioState();
        }
    }

    /**
     * If the offline store reports the lesson ready, only its copy is used: a null read loads
     * nothing and makes no network request. The cache is checked next, and only a miss in both
     * leads to requestDocument.
     */
    public void loadDocumentOrRequest() {
        if (offlineStore.isLessonReady(documentId, false)) {
            String cachedDocument = offlineStore.readCrd(documentId);
            if (cachedDocument != null) {
                loadReadingDocument(cachedDocument);
            }
            return;
        }

        LessonCache cache = LessonCache.getInstance(getContext());
        if (cache != null) {
            String cachedDocument = cache.readCrd(documentId, lessonKey);
            if (cachedDocument != null) {
                loadReadingDocument(cachedDocument);
                return;
            }
        }

        requestDocument();
    }

    private void handleAudioResult(boolean success) {
        // Download callbacks can arrive after the fragment has detached, so each handler stops
        // when there is no context.
        if (getContext() == null) return;

        // The play button is restored whether or not the download succeeded. A failure also shows
        // an alert and logs the failure.
        marqueePresenter.showPlayButton();
        if (!success) {
            showAudioFailedDialog();
            Analytics.logAudioDownloadFailed(getContext());
        }
    }

    private void handleDownloadedAudio(LessonCache.AudioCacheEntry entry) {
        if (getContext() == null) return;

        playAudioFile(entry);
    }

    /**
     * Runs when the document request fails, and shows the network error dialog, which closes the
     * activity.
     */
    private void handleAudioError() {
        if (getContext() == null) return;

        showDocumentError(true);
    }

    /**
     * Handles the fetched document text. A non-null response is written to the lesson cache, so
     * the next open skips the network, and is then loaded. A null response, or a missing cache,
     * shows the invalid-document error.
     */
    private void handleRemoteAudio(String response) {
        if (getContext() == null) return;

        LessonCache cache = LessonCache.getInstance(getContext());
        if (response != null && cache != null) {
            cache.writeCrd(documentId, lessonKey, response);
            loadReadingDocument(response);

        } else {
            showDocumentError(false);
        }
    }

    /**
     * Returns false when there is no rating store or no current lesson. readingList must be
     * non-null whenever readStore is set.
     */
    private boolean isLessonStudied() {
        // Read state is looked up by the current lesson's identifier.
        return readStore != null && readingList.getCurrentLesson() != null ?
                readStore.isRead(readingList.getCurrentLesson().getIdentifier()) : false;
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setAnchorRect(Rect rect) {
        // Converts the rect from screen coordinates to the cover view's own coordinates by
        // subtracting the cover's screen position. For example, a left edge at 200 on a cover
        // placed at x 50 becomes 150. The cover then cuts its window there, and the menu and cover
        // fade in.
        int[] loc = new int[2];
        coverView.getLocationOnScreen(loc);
        rect.offset(-loc[0], -loc[1]);
        coverView.setWindowRect(rect);

        setContextMenuVisible(true);
        setCoverVisible(true);
    }

    private DortaNiaFragment getDortaNiaFragment() {
        // Created once with the document's kanji count and whether the list is not ratable. The
        // document must already be loaded at that point.
        if (dortaNiaFragment == null) {
            dortaNiaFragment = DortaNiaFragment.newInstance(document.countKanji(), !isRatable());
            dortaNiaFragment.setChartListener(this);
        }

        // The flags are refreshed on every call because read state can change after creation.
        // Charts are hidden for a lesson that is studied and is not the most recent read. The
        // panel is locked until the lesson is studied.
        dortaNiaFragment.setNoCharts(!isLessonUnfinished());
        dortaNiaFragment.setLocked(!isLessonStudied());
        if (readingList != null) {
            dortaNiaFragment.setReadingList(readingList);
        }
        return dortaNiaFragment;
    }

    @Override
    public void onGrammarHighlightToggled(boolean isOn) {
        marqueePresenter.toggleGrammarHighlight();
    }

    public void setContextMenuVisible(boolean isVisible) {
        animateFade(isVisible, contextMenuContainer);
    }

    @Override
    public void onHanziFontSizeChanged(int heightSp) {
        marqueeContainer.setHanziSize(heightSp);
    }

    public void setCoverVisible(boolean isVisible) {
        animateFade(isVisible, coverView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page indicator is refreshed. Playback restarts only if audio was running when the
        // fragment last paused.
        updatePageIndicator();

        if (marqueePresenter != null && audioPlayer != null && isPlaying) {
            marqueePresenter.onAudioPlay();
        }
    }

    private void restoreViewState() {
        switchView(viewState, false);
    }

    public void setDocumentArguments(String id,
                                     String title,
                                     String level,
                                     String url,
                                     String key,
                                     String downloadUrl,
                                     String downloadKey) {

        // The arguments are stored and loading starts at once. Loading dereferences offlineStore,
        // so this must come after onAttach.
        this.documentId = id;
        this.documentTitle = title;
        this.documentLevel = level;
        this.fetchUrl = url;
        this.lessonKey = key;
        this.audioKey = downloadUrl;
        this.sourceKey = downloadKey;

        loadDocumentOrRequest();
    }

    @Override
    public void onFontSizeMenuVisibilityChanged(boolean isVisible) {
        marqueeContainer.setPinyinVisible(isVisible);
    }

    private void updateLessonPosition() {
        // Multi-lesson lists use the course rating; other lists use the current lesson's rating. A
        // stored -1 means no rating, so the earlier position stays.
        if (!isRatable()) return;

        int rating;
        if (readingList.isMultiLesson()) {
            rating = ratingsStore.getCourseRating(readingList.getCourse());
        } else {
            rating = ratingsStore.getLessonRating(readingList.getCurrentLesson());
        }

        if (rating != -1) {
            lessonPosition = rating;
        }
    }

    private boolean isRatable() {
        // A list is rated only when it is open for rating and was not opened from listen mode.
        return readingList != null && readingList.isOpenForRating() && !readingList.isFromListen();
    }

    private boolean isLessonUnfinished() {
        // True when the lesson is not studied, or when it is the first entry in the read-lesson
        // list. Example: studied, reads [A, B], documentId A gives true; the same lesson with
        // reads [B, A] gives false. This needs readStore, so it must come after onAttach.
        List<String> recentReads = readStore.getReadLessonIds();

        return !isLessonStudied() || (!recentReads.isEmpty() && Objects.equals(documentId, recentReads.get(0)));
    }

    private void showAudioFailedDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(org.pridara.yomuyomu.R.string.title_dialog_audio_failed)
                .setMessage(org.pridara.yomuyomu.R.string.message_dialog_audio_failed)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void showDocumentError(boolean atNetworkFault) {
        // atNetworkFault chooses the network-failure strings over the invalid-document strings.
        // The dialog cannot be cancelled, and its OK button finishes the activity, so the reader
        // is never left without a document.
        int title = atNetworkFault ? org.pridara.yomuyomu.R.string.title_dialog_crd_failed_network : org.pridara.yomuyomu.R.string.title_dialog_crd_failed_invalid;
        int message = atNetworkFault ? org.pridara.yomuyomu.R.string.message_dialog_crd_failed_network : org.pridara.yomuyomu.R.string.message_dialog_crd_failed_invalid;

        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                })
                .show();
    }

    private void showLoadingDialog() {
        String title = getString(org.pridara.yomuyomu.R.string.title_lesson_load_progress);
        String message = getString(org.pridara.yomuyomu.R.string.message_lesson_load_progress);

        // Indeterminate and cancelable; cancelling it finishes the activity instead of leaving an
        // empty screen while the request continues.
        progressDialog = ProgressDialog.show(
                getContext(), title, message, true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
    }

    /**
     * Recomputes lessonPosition right away. When the list is ratable, this uses
     * ratingsStore, so it must come after onAttach.
     */
    public void setReadingList(ReadingList readingList) {
        this.readingList = readingList;
        updateLessonPosition();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setSessionMode(Analytics.Source sessionMode) {
        this.sessionMode = sessionMode;
    }

    @Override
    public void onTransliterationModeChanged(TransliterationMode mode) {
        marqueeContainer.setTransliterationMode(mode);
    }

    private void loadReadingDocument(String value) {
        // The raw text is kept so the word-list screens can receive the whole document.
        this.documentText = value;
        documentLoadListener = new MarqueeDocument.Listener() {
            @Override
            public void onLoaded(MarqueeDocument result) {
                // The result can arrive after detach, so a missing context drops it.
                if (getContext() == null) return;

                if (result != null) {
                    // Identifier, title and level come from the arguments rather than the parsed
                    // text, and the level drives isDifficultOnlyEnabled and getDifficultSubtitle.
                    result.identifier = documentId;
                    result.title = documentTitle;
                    result.level = documentLevel;

                    document = result;
                    LocalWordRepository wordRepository = LocalWordRepository.getInstance(getContext());

                    AppPreferences prefs = AppPreferences.requireInstance();
                    boolean useTcHanzi2 = prefs.isSimplifiedCharacters();
                    TransliterationMode mode = AppPreferences.getTransliterationMode(getContext());

                    // The presenter is created only here, so any method that uses it before a
                    // document has loaded finds it null. readingList must be non-null at this
                    // point.
                    marqueePresenter = new MarqueePresenter(getContext(), document, marqueeContainer, audioPlayer,
                            translationView, dictionaryView, controlBar, wordRepository, wordIndex, useTcHanzi2,
                            readingList.isFromListen(), mode, openSettings);

                    marqueePresenter.setListener2(MarqueeActivityFragment.this);

                    // A restored finished-lesson state asks the presenter to restore that view as
                    // well.
                    if (viewState != null) {
                        switch (viewState) {
                            case MARQUEE_VIEW:
                                break;
                            case GREAT_JOB_VIEW:
                                marqueePresenter.restoreDortaNiaView();
                                break;
                        }
                    }

                    // Audio downloads start automatically only when the preference allows it.
                    // Cached or offline audio plays regardless.
                    loadAudioForLesson(isAutoStartDownloads());
                    marqueeContainer.setLessonStudied(isLessonStudied());
                    // If the document opens on its last page, no scroll-end event will come, so
                    // the next-lesson fetch is started here.
                    if (marqueeContainer.isOnLastPage()) {
                        onScrollEnd();
                    }

                } else {
                    showDocumentError(false);
                }
                // Runs for both success and failure, so the saved view state is applied once
                // loading ends.
                restoreViewState();
            }
        };

        MarqueeDocument.load(value, usesSimplifiedCharacters(), documentLoadListener);
    }

    @Override
    public void onAudioButtonClickWithDownload() {
        // Only forces a download when the audio is not already available; otherwise the tap does
        // nothing here.
        if (!AudioDownloader.isAudioAvailable(audioKey)) {
            loadAudioForLesson(true);
        }
    }

    public boolean isFromListen2() {
        return readingList != null && readingList.isFromListen();
    }

    @Override
    public void onDifficultOnlyToggled(boolean isOn) {
        marqueePresenter.setAutoTransliteration(isOn);
    }

    public int getAudioDuration() {
        return audioPlayer.getDuration();
    }

    @Override
    public void onChartToggled(boolean isChecked) {
        // Checking the chart marks the lesson unread and clears the studied flag. In every case
        // the reading view comes back.
        if (isChecked && readStore != null && readingList.getCurrentLesson() != null) {
            readStore.markUnread(readingList.getCurrentLesson().getIdentifier());
            marqueeContainer.setLessonStudied(false);
        }
        switchView(ViewState.MARQUEE_VIEW, true);
    }

    @Override
    public void onNext() {
        // Shows the finished panel without marking the lesson read; onPrevious below also marks it
        // read.
        switchView(ViewState.GREAT_JOB_VIEW, true);
        if (getContext() != null) {
            Analytics.logReadingScreenFinishTapped(getContext());
        }
    }

    @Override
    public void onHskHintsChanged() {
        // Hides the context menu and the cover together, so no cut-out is left behind without its
        // menu.
        setContextMenuVisible(false);
        setCoverVisible(false);
    }

    @Override
    public void onPrevious() {
        switchView(ViewState.GREAT_JOB_VIEW, true);
        if (readStore != null && readingList.getCurrentLesson() != null) {
            readStore.markRead(readingList.getCurrentLesson().getIdentifier());
        }
        if (getContext() != null) {
            Analytics.logReadingScreenMarkReadTapped(getContext());
        }
    }

    @Override
    public void onCharacterSetToggled(boolean isOn) {
        marqueePresenter.setUseTcHanzi2(isOn);
    }

    @Override
    public void onReadAgain() {
        // Brings the reading view back if it is hidden before moving to the first page.
        onScrollStart();
        marqueePresenter.goToFirstPage(true);

        if (getContext() != null) {
            Analytics.logReadingScreenReadAgainTapped(getContext());
        }
    }

    @Override
    public void onSwipeRight() {
        // A right swipe only leaves the finished panel; in the reading view it does nothing here.
        if (viewState == ViewState.GREAT_JOB_VIEW) {
            switchView(ViewState.MARQUEE_VIEW, true);
        }
    }

    @Override
    public void onNextPage() {
        marqueePresenter.goToNextPage(true);
    }

    @Override
    public void showWord(String key) {
        // Needs both an activity and a key; a missing one is ignored.
        if (getActivity() == null || key == null) return;
        Intent intent = GrammarActivity.companion.intentFor(getActivity(), key);
        startActivity(intent);
    }

    @Override
    public void onPinyinFontSizeChanged(int heightSp) {
        marqueeContainer.setPinyinSize(heightSp);
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        // Hides the context menu while audio plays and shows it when it stops. The visibility
        // checks skip calls that would change nothing.
        if (isPlaying && contextMenuView.getVisibility() != View.GONE) {
            contextMenuView.setVisibility(View.GONE);
        } else if (!isPlaying && contextMenuView.getVisibility() != View.VISIBLE) {
            contextMenuView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCharacterReadingsToggled(boolean isOn) {
        marqueePresenter.isTransliterationOn();
        controlBar.refreshTransliterationIcon();
    }

    @Override
    public void onUnderlineHskToggled(boolean isOn) {
        marqueePresenter.refreshDisplayOptions();
    }

    @Override
    public void onFontFamilyRequested(ReadingSettingsSheet sheet) {
        // Closes the settings sheet and opens the font menu, filled with the subscription status,
        // the character set and the current font.
        FragmentActivity context = getActivity();
        if (context == null) return;

        sheet.dismiss();
        boolean simplified = AppPreferences.requireInstance().isSimplifiedCharacters();
        FontFace font = AppPreferences.getFontFamily(context);
        boolean subscribed = UserManager.isSubscribed(context);
        FontMenuData data = new FontMenuData(subscribed, simplified, font);
        FontFamilyMenuFragment fragment = FontFamilyMenuFragment.newInstance(data);
        fragment.show(getChildFragmentManager(), fragment.getTag());
    }

    @Override
    public void onPreviousPage() {
        // In the finished panel, going back returns to the reading view instead of turning a page.
        if (viewState == ViewState.GREAT_JOB_VIEW) {
            switchView(ViewState.MARQUEE_VIEW, true);
        } else if (viewState == ViewState.MARQUEE_VIEW) {
            marqueePresenter.goToPreviousPage(true);
        }
    }

    @Override
    public void onFontSelected(FontFace font) {
        FragmentActivity context = getActivity();
        if (context == null) return;
        // The font is persisted before it is applied, so it stays after this screen closes.
        AppPreferences.setFontFamily(context, font);

        marqueeContainer.setFont(font);
    }

    private void switchView(ViewState state, boolean shouldAnimate) {
        // The state is set first, so a saved state matches the target even while animations run.
        viewState = state;

        if (state == ViewState.MARQUEE_VIEW) {
            onScrollStart();
            updatePageIndicator();

        } else if (state == ViewState.GREAT_JOB_VIEW) {
            // The panel fragment is rebuilt or refreshed and put into the container on every
            // switch, so its rating and flags are current.
            DortaNiaFragment fragment = getDortaNiaFragment();
            fragment.setRating(lessonPosition);
            fragment.setShouldAnimate(shouldAnimate);

            getParentFragmentManager().beginTransaction().replace(org.pridara.yomuyomu.R.id.finished_lesson_container, fragment).commit();

            // The slide and pause run only when the panel was not already visible, so repeat
            // switches do not replay them.
            if (finishedLessonContainer.getVisibility() != View.VISIBLE) {
                finishedLessonContainer.setVisibility(View.VISIBLE);

                if (shouldAnimate) {
                    TranslateAnimation slide = LinkHelper.createTranslateAnimation(finishedLessonContainer, 300, 1, 0);
                    finishedLessonContainer.startAnimation(slide);
                }

                if (shouldAnimate) {
                    // With animation, audio pauses when the reading view finishes sliding out;
                    // without it, audio pauses at once.
                    TranslateAnimation slide = LinkHelper.createTranslateAnimationWithListener(marqueeContent, 300, 0, -1, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            marqueePresenter.pauseAudio();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    marqueeContent.startAnimation(slide);
                } else {
                    marqueePresenter.pauseAudio();
                }

                // The reading content is hidden at once, while the slide-out animation still
                // plays.
                marqueeContent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStart() {
        // Acts only when the reading content is hidden, that is, while the finished panel is
        // showing. It swaps the two views back with animations, resets the state and refreshes the
        // studied flag.
        if (marqueeContent.getVisibility() != View.VISIBLE) {
            viewState = ViewState.MARQUEE_VIEW;
            finishedLessonContainer.setVisibility(View.GONE);
            TranslateAnimation slideIn = LinkHelper.createTranslateAnimation(finishedLessonContainer, 300, 0, 1);
            finishedLessonContainer.startAnimation(slideIn);
            TranslateAnimation slideOut = LinkHelper.createTranslateAnimation(finishedLessonContainer, 300, -1, 0);
            marqueeContent.startAnimation(slideOut);
            marqueeContent.setVisibility(View.VISIBLE);
            marqueeContainer.setLessonStudied(isLessonStudied());
        }
    }

    @Override
    public void onScrollEnd() {
        // A fetch starts only for a list with no known next lesson and no course, so course
        // lessons never trigger one.
        Context context = getContext();
        if (context != null && readingList != null && readingList.getNextLesson() == null && readingList.getCourse() == null) {
            readingList.startFetchNextLesson(context);
        }
    }

    @Override
    public ContextMenuView getContextMenu(int[] rect) {
        // When given an array, it is filled with the menu container's screen position as x and y.
        if (rect != null) {
            contextMenuContainer.getLocationOnScreen(rect);
        }

        return contextMenuView;
    }

    @Override
    public void onClose() {
        ReadingSettingsSheet sheet = ReadingSettingsSheet.newInstance();
        sheet.show(getChildFragmentManager(), sheet.getTag());
    }

    public int getAudioPosition() {
        return audioPlayer.getPosition();
    }

    private void updatePageIndicator() {
        // Copies the container's current page and page count into the control bar.
        controlBar.setCurrentPage(marqueeContainer.getCurrentPage());
        controlBar.setPageCount(marqueeContainer.getPageCount());
    }

    private void recordReadingProgress(ReadingList document, long position) {
        // Progress is not recorded for listen mode. Course lists store the course, its lessons,
        // the lesson index and the position; single lessons store only the lesson and the
        // position.
        if (document == null || document.isFromListen()) return;
        CurrentStudiesStore currentStore = CurrentStudiesStore.getInstance(getContext());
        if (document.getCourse() != null) {
            currentStore.setCourse(document.getCourse(), document.getCourseLessons(),
                    document.getCurrentLessonIndex(), position);
        } else {
            currentStore.setLesson(document.getCurrentLesson(), position);
        }
    }

    private boolean usesSimplifiedCharacters() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The character set counts as simplified only when the preference is the string "1"; a
        // missing value defaults to "0", which is false.
        return prefs != null && "1".equals(prefs.getString("pref_key_character_set", "0"));
    }

    private void animateFade(boolean isVisible, final View target) {
        // To show a view, it is made transparent and visible before fading in. To hide it, it
        // fades first and becomes GONE only at the end. Both branches set a new listener because
        // View.animate() reuses one animator per view; an old hide listener would otherwise set
        // GONE after a show.
        if (isVisible) {
            target.setAlpha(0f);
            target.setVisibility(View.VISIBLE);
            target.animate()
                    .alpha(1f)
                    .setDuration(150)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            target.setAlpha(1f);
                        }
                    });
        } else {
            target.animate()
                    .alpha(0f)
                    .setDuration(150)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            target.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private boolean isAutoStartDownloads() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Automatic downloads are on when the preference has never been set.
        return prefs != null && prefs.getBoolean("pref_key_auto_start_downloads", true);
    }

    private void startAudioDownload(LessonCache.AudioCacheEntry entry) {

        // The progress display is reset before the new download reports progress.
        marqueePresenter.resetAudioProgress();

        // Each callback forwards to a handler or the presenter, and every path checks the context
        // first.
        audioListener = new AudioCallbacks.DownloadListener() {
            @Override
            public void onFinished(boolean success) {
                handleAudioResult(success);
            }

            @Override
            public void onProgress(float progress) {
                if (getContext() == null) return;
                marqueePresenter.setAudioProgress2(progress);
            }

            @Override
            public void onDownloaded(LessonCache.AudioCacheEntry entry) {
                handleDownloadedAudio(entry);
            }
        };

        // If a download for this key is already running, the same call is made.
        AudioDownloader.download(audioKey, entry, audioListener);
    }

    private void requestDocument() {
        showLoadingDialog();
        // Request method 0 is Volley's GET. The loading dialog is shown before the request is
        // queued, and both response paths dismiss it.
        ApiUrlFactory.getRequestQueue(getContext()).add(new StringRequest(0, fetchUrl,
                new Response.Listener<String>() {
                    private WeakReference<MarqueeActivityFragment> fragmentRef = new WeakReference<>(MarqueeActivityFragment.this);

                    @Override
                    public void onResponse(String response) {
                        if (fragmentRef.get() != null) {
                            fragmentRef.get().dismissProgress();
                            fragmentRef.get().handleRemoteAudio(response);
                        }
                    }
                }, new Response.ErrorListener() {
            private WeakReference<MarqueeActivityFragment> fragmentRef = new WeakReference<>(MarqueeActivityFragment.this);

            @Override
            public void onErrorResponse(VolleyError error) {
                if (fragmentRef.get() != null) {
                    fragmentRef.get().dismissProgress();
                    fragmentRef.get().handleAudioError();
                }
            }
        }) {
            @Override
            public Request.Priority getPriority() {
                // Immediate priority puts the document request ahead of other queued requests.
                return Request.Priority.IMMEDIATE;
            }
        });
    }

    public PlaybackSpeed getPresenterState() {
        // Returns null until a document has loaded and the presenter exists.
        if (marqueePresenter != null) {
            return marqueePresenter.getSpeed();
        } else {
            return null;
        }
    }

    @Override
    public void onAttach(Context context) {
        // The stores are set here, before any loading or rating method can use them.
        super.onAttach(context);
        offlineStore = OfflineMediaStore.getInstance(context);
        ratingsStore = RatingsStore.getInstance(context);
        readStore = ReadStore.getInstance(context);
    }

    @Override
    public void onNewWordsRequested(List<FinishedReadingChartResponse.ReadWord> words) {
        // An empty list opens nothing. Otherwise the words, the raw document text, the NEW list
        // type and the document's identifier, title and level go to the word-list screen; the
        // document must be loaded.
        if (words.size() == 0) {
            return;
        }

        Intent intent = new Intent(getContext(), FinishedReadingWordsActivity.class);
        intent.putExtra("reading_words", new ReadWordList(words));
        intent.putExtra("reading_words_document", documentText);
        intent.putExtra("list_type", SaveWordsViewModel.WordListType.NEW.name());
        intent.putExtra("doc_id", document.identifier);
        intent.putExtra("doc_title", document.title);
        intent.putExtra("doc_level", document.level);
        intent.putExtra("org.pridara.duchinese.PARENT", "reading_screen");
        startActivity(intent);

        if (getContext() != null) {
            Analytics.logLessonNewWordsTapped(getContext());
        }
    }

    @Override
    public void onLearnedWordsRequested(List<FinishedReadingChartResponse.ReadWord> words) {
        // Same as for new words, but with the LEARNED list type and its own analytics event.
        if (words.size() == 0) {
            return;
        }

        Intent intent = new Intent(getContext(), FinishedReadingWordsActivity.class);
        intent.putExtra("reading_words", new ReadWordList(words));
        intent.putExtra("reading_words_document", documentText);
        intent.putExtra("list_type", SaveWordsViewModel.WordListType.LEARNED.name());
        intent.putExtra("doc_id", document.identifier);
        intent.putExtra("doc_title", document.title);
        intent.putExtra("doc_level", document.level);
        intent.putExtra("org.pridara.duchinese.PARENT", "reading_screen");
        startActivity(intent);

        if (getContext() != null) {
            Analytics.logLessonLearnedWordsTapped(getContext());
        }
    }

    @Override
    public void onRatingChanged(int rating) {
        // The rating is kept locally so the panel shows it on the next switch. It is stored per
        // course for multi-lesson lists, or per current lesson when one exists.
        lessonPosition = rating;

        if (readingList.isMultiLesson()) {
            ratingsStore.setCourseRating(readingList.getCourse(), rating);
        } else if (readingList.getCurrentLesson() != null) {
            ratingsStore.setLessonRating(readingList.getCurrentLesson(), rating);
        }
    }

    public void setOpenSettings(DocumentOpenSettings openSettings) {
        this.openSettings = openSettings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the views, a new tracker and, when a saved state exists, restores it. The
        // restored open settings replace any set through setOpenSettings.
        View rootView = inflater.inflate(org.pridara.yomuyomu.R.layout.fragment_marquee, container, false);

        marqueeContainer = rootView.findViewById(org.pridara.yomuyomu.R.id.marquee_container);
        audioPlayer = new MarqueeTracker();
        translationView = rootView.findViewById(org.pridara.yomuyomu.R.id.marquee_translation_view);
        dictionaryView = rootView.findViewById(org.pridara.yomuyomu.R.id.marquee_dictionary_view);
        controlBar = rootView.findViewById(org.pridara.yomuyomu.R.id.marquee_control_bar);
        coverView = rootView.findViewById(org.pridara.yomuyomu.R.id.cover_view);
        contextMenuView = rootView.findViewById(org.pridara.yomuyomu.R.id.context_menu_view);
        contextMenuContainer = rootView.findViewById(org.pridara.yomuyomu.R.id.context_menu_container);
        marqueeContent = rootView.findViewById(org.pridara.yomuyomu.R.id.marquee_content);
        finishedLessonContainer = rootView.findViewById(org.pridara.yomuyomu.R.id.finished_lesson_container);

        // The grammar info dialog is bound only when the user's grammar info flag is set.
        if (UserManager.getInstance(getContext()).isGrammarInfoShown()) {
            ComposeView info = rootView.findViewById(org.pridara.yomuyomu.R.id.grammar_info_dialog);
            GrammarInfoDialogKt.bindGrammarInfo(info);
        }

        if (savedInstanceState != null) {
            wordIndex = savedInstanceState.getInt("wordIndex", -1);
            isPlaying = savedInstanceState.getBoolean("isPlaying", false);
            openSettings = (DocumentOpenSettings) savedInstanceState.getParcelable("openSettings");
            // A missing key gives -1, which fromInt turns into MARQUEE_VIEW.
            viewState = ViewState.fromInt(savedInstanceState.getInt("viewState", -1));
        }
        // Lists opened from listen mode hide the finished-lesson part of the container.
        if (isFromListen2()) {
            marqueeContainer.hideFinishedLesson();
        }

        return rootView;
    }
}
