/*
 * Drives a paged, audio-synchronised reading view: positions from the MarqueeTracker become word
 * indexes through the document, and the matching word is highlighted, with its sentence
 * translation shown. Touches reported by the container move the interaction state from NORMAL to
 * TAPPING and, after a 150 ms hold on one word, to CONTEXT_MENU; meanwhile audio is paused, the
 * dictionary entry replaces the translation, and on release audio seeks to the chosen word. Page
 * changes go through goToPage, whose animated form holds ANIMATING until the container's
 * scroll-end callback. The constructor registers this object with the container, tracker and
 * control bar; setListener2 has to be called before touch or menu callbacks arrive, since several
 * of those paths use the listener without a null check.
 */
package org.pridara.duchinese.ui.views.marquee;

import app.storage.LocalWordRepository;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.Analytics;
import app.core.Version;

import dialogs.WordSaveDialog;

import org.pridara.duchinese.models.marquee.BaseWord;
import org.pridara.duchinese.ui.views.lesson.ContextMenuView;
import org.pridara.yomuyomu.R;

import app.study.AppPreferences;
import app.study.DocumentOpenSettings;
import app.study.MarqueeDocument;
import app.study.StudyItem;
import app.study.TextMarkerType;

import app.audio.playback.PlaybackSpeed;

public class MarqueePresenter implements MarqueeControlBar.ControlBarListener, MarqueeContainer.ContainerListener, MarqueeTracker.PositionListener, ContextMenuView.ContextMenuListener {

    public interface Listener {
        void showDialog(DialogFragment dialogFragment);

        void showMessage(String message);

        void editWord(BaseWord word);

        void setAnchorRect(Rect rect);

        void onAudioButtonClickWithDownload();

        void onNext();

        void onHskHintsChanged();

        void onPrevious();

        void onReadAgain();

        void onNextPage();

        void onPreviousPage();

        void showWord(String grammarId);

        void setPlaying(boolean shouldPlay);

        void onScrollEnd();

        void onScrollStart();

        ContextMenuView getContextMenu(int[] position);

        void onClose();
    }

    /**
     * Gate for every callback. onPosition acts only in NORMAL, touches start only from NORMAL,
     * ANIMATING lasts for an animated page scroll, and CONTEXT_MENU is entered only by the delayed
     * menu runnable.
     */
    private enum InteractionState {
        NORMAL,
        TAPPING,
        CONTEXT_MENU,
        ANIMATING
    }

    private MarqueeDocument document;
    private MarqueeTracker audioPlayer;
    private MarqueeControlBar controlBar;
    private MarqueeContainer container;
    private MarqueeTranslationView translationView;
    private MarqueeDictionaryView dictionaryView;
    private boolean controlsHidden = false;
    private LocalWordRepository wordStore;
    private boolean useTimestampMode;
    private long startPosition;
    private InteractionState interactionState = InteractionState.NORMAL;
    private PlaybackSpeed playbackSpeed = PlaybackSpeed.NORMAL;

    final Handler handler = new Handler();
    /**
     * Whether this presenter has asked the tracker to play. Taps and animated scrolls pause the
     * tracker without changing this flag, so they can resume afterwards by checking it.
     */
    boolean paused = true;
    /**
     * For all four indexes, -1 means none. highlightedIndex is the word drawn highlighted; while
     * selectedIndex is not -1, playback positions leave the highlight alone until audio passes
     * that word.
     */
    private int highlightedIndex = -1;
    private int selectedIndex = -1;
    /**
     * translationIndex caches the first word of the sentence whose translation is on screen;
     * dictionaryIndex caches the word bound to the dictionary view.
     */
    private int translationIndex = -1;
    private int dictionaryIndex = -1;
    private long lastTapTime;
    private boolean alwaysHideFinished;

    /**
     * Word the open or pending context menu refers to; the dictionary, save and edit actions read
     * it.
     */
    private int contextMenuIndex = -1;
    private Listener listener;
    /**
     * Pointer that opened the context menu; moves from any other pointer are forwarded to the menu
     * but cannot retarget it.
     */
    private int pointerId = -1;
    private Context appContext;
    private TransliterationMode transliterationMode;
    private boolean useTcHanzi;

    private class AudioProgressClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onAudioButtonClickWithDownload();
        }
    }

    public void setAudioProgress2(float progress) {
        controlBar.setAudioProgress(progress);
    }

    @Override
    public void onPosition(long pos) {
        if (interactionState != InteractionState.NORMAL)
            return;

        int index = document.findWordIndexAtTime(pos);
        if (selectedIndex != -1) {
            // This means that the user tapped a word, so we should ignore playback position until we reach it
            if (index > selectedIndex)
                selectedIndex = -1;
        } else {
            selectWord(index);
        }
    }

    @Override
    public int getPreviousPage() {
        if (interactionState == InteractionState.NORMAL) {
            if (listener != null)
                listener.onPreviousPage();
            Analytics.logReadingScreenChangePage(container.getContext(), false);
            return container.getCurrentPage();
        }

        return -1;
    }

    @Override
    public void onPageChanged(int position) {
        controlBar.setPageCount(position);

        if (highlightedIndex != -1)
            selectWordAt(highlightedIndex, true, true);
    }

    @Override
    public boolean isTransliterationOn() {
        boolean isOn = container.getPinyinVisible();
        container.setPinyinVisible(!isOn);
        Analytics.logReadingScreenPinyinTapped(container.getContext());
        return !isOn;
    }

    @Override
    public int getNextPage() {
        if (interactionState == InteractionState.NORMAL) {
            if (listener != null)
                listener.onNextPage();
            Analytics.logReadingScreenChangePage(container.getContext(), true);
            return container.getCurrentPage();
        }

        return -1;
    }

    public void setAutoTransliteration(boolean shouldShow) {
        container.setAutoTransliterationEnabled(shouldShow);
    }

    @Override
    public void openMenu() {
        if (listener != null)
            listener.onClose();
    }

    /**
     * Start index -1 is treated as 0 and then moved forward to a playable word. Selecting it may
     * scroll to its page, and storing it in selectedIndex keeps early playback positions from
     * moving the highlight off it.
     */
    public MarqueePresenter(Context context,
                            MarqueeDocument document, MarqueeContainer container,
                            MarqueeTracker audioPlayer,
                            MarqueeTranslationView translationView,
                            MarqueeDictionaryView dictionaryView,
                            MarqueeControlBar controlBar,
                            LocalWordRepository wordStore,
                            int startIndex,
                            boolean useTcHanzi,
                            boolean alwaysHideFinished,
                            TransliterationMode transliterationMode,
                            DocumentOpenSettings initialState) {
        this.document = document;

        this.container = container;
        this.container.setListener(this);

        this.audioPlayer = audioPlayer;
        this.audioPlayer.setListener(this);

        this.translationView = translationView;
        this.dictionaryView = dictionaryView;
        this.alwaysHideFinished = alwaysHideFinished;
        this.transliterationMode = transliterationMode;

        this.useTcHanzi = useTcHanzi;

        this.controlBar = controlBar;
        this.controlBar.setListener(this);
        this.controlBar.setAudioProgressOnClickListener(new AudioProgressClickListener());

        this.container.setupWithMarqueeDocument(document);
        this.container.setHighlightVisible(false);
        this.container.setFocusVisible(false);
        this.container.setAlwaysHiddenFinishedLessonView(alwaysHideFinished);
        this.container.setUseTcHanzi(useTcHanzi);
        this.container.setTransliterationMode(transliterationMode);

        int pageCount = this.container.getPageCount();
        if (pageCount > 0)
            this.controlBar.setPageCount(pageCount);

        this.wordStore = wordStore;

        if (startIndex == -1)
            startIndex = 0;
        startIndex = findWordIndex(startIndex);

        selectWord(startIndex);
        this.selectedIndex = startIndex;

        appContext = context.getApplicationContext();

        applyInitialState(initialState);
    }

    /**
     * A null input keeps the defaults. Highlight ranges come either from search-term matches or
     * from the single emphasis range, depending on the marker type.
     */
    private void applyInitialState(DocumentOpenSettings input) {
        if (input == null)
            return;

        TextMarkerType markerType = input.getType();
        ArrayList<String> searchTerms = input.getSearchTerms();
        Version emphasisRange = input.getEmphasisRange();
        Boolean autoplay = input.getAutoplay();
        Long startTime = input.getStartTime();
        PlaybackSpeed speed = input.getPlaybackSpeed();

        List<Version> ranges = null;

        if (markerType.equals(TextMarkerType.SEARCH_TERMS) && searchTerms != null)
            ranges = document.findWordRanges(searchTerms);
        else if (markerType.equals(TextMarkerType.EMPHASIS_RANGE) && emphasisRange != null)
            ranges = Collections.singletonList(emphasisRange);

        if (ranges != null)
            highlightRanges(ranges);

        // The timing branch runs when autoplay, start time and speed are all present, or when
        // there are no ranges. Only when timing values are absent and ranges exist does the first
        // range's start word get highlighted, with an animated scroll to its page.
        if (autoplay != null && startTime != null && speed != null || ranges == null || ranges.size() <= 0) {
            if (autoplay != null && startTime != null && speed != null) {
                this.useTimestampMode = autoplay;
                // Without autoplay, the start time snaps back to its sentence start (not before
                // the first page's break), then to the next playable word. For example, a time
                // inside word 12 of a sentence that begins at word 9 gives word 9's time.
                if (!autoplay) {
                    int index = document.findWordIndexAtTime(startTime);
                    index = findWordIndexAt(index, 0);
                    startTime = (long)document.getWordTime(index);
                }

                // Kept for restoreAudioState, which does the seek and applies the speed.
                startPosition = startTime;
                playbackSpeed = speed;
            }
        } else {
            int index = ranges.get(0).major;
            if (index != -1)
                setHighlightedIndex(index, true, true, true);
        }
    }

    public void goToFirstPage(boolean animated) {
        goToPage(0, animated);
    }

    public void goToLastPage() {
        goToPage(container.getPageCount() - 1, false);
    }

    public void restoreDortaNiaView() {
        goToLastPage();
    }

    public void refreshDisplayOptions() {
        container.setHskHintsVisible(AppPreferences.isShowHskHints(container.getContext()));
    }

    public void goToNextPage(boolean animated) {
        goToPage(container.getCurrentPage() + 1, animated);
    }

    /**
     * Positions outside 0..pageCount-1 are ignored, so going next on the last page or previous on
     * page 0 does nothing.
     */
    private void goToPage(int position, boolean animated) {
        if (position >= 0 && position < container.getPageCount()) {

            this.controlBar.setCurrentPage(position);

            if (this.listener != null) {
                this.listener.onScrollStart();
            }

            if (animated) {
                // The tracker is paused but paused stays false, so the scroll-end callback can
                // tell whether to resume.
                if (!this.paused) {
                    this.audioPlayer.pause();
                }

                setInteractionState(InteractionState.ANIMATING);

                // The target page's first playable word is selected without a further scroll
                // (updateScrollPosition is false), and audio seeks to it so playback resumes from
                // the page start.
                int startIndex = findWordIndex(container.getPageBreakIndex(position));

                if (startIndex != -1)
                    selectWordAt(startIndex, false, false);

                this.selectedIndex = startIndex;
                setControlsHidden(false, false);
                seekToWord(startIndex);

                this.container.goToPage(position, true, new MarqueeContainer.ScrollEndListener() {
                    @Override
                    public void onScrollFinished() {
                        setInteractionState(InteractionState.NORMAL);
                        if (container.shouldShowFinishedLesson())
                            pauseAudio();
                        else if (!paused)
                            audioPlayer.start();

                        if (container.isOnLastPage() && listener != null)
                            listener.onScrollEnd();
                    }
                });
            } else {
                // The unanimated path only scrolls; highlight, selection and audio position stay
                // as they are.
                container.goToPage(position, false, null);

                if (container.isOnLastPage() && listener != null)
                    listener.onScrollEnd();
            }
        }
    }

    private void seekToWord(int index) {
        // Seeks to the start time the document gives for that word.
        int position = document.getWordTime(index);
        audioPlayer.seekTo(position);
    }

    private void highlightRanges(List<Version> ranges) {
        // An empty list leaves the container's existing ranges untouched.
        if (ranges.size() == 0)
            return;

        this.container.setHighlightRanges(ranges);
    }

    public void goToPreviousPage(boolean animated) {
        goToPage(container.getCurrentPage() - 1, animated);
    }

    private void setHighlightVisible2(boolean isVisible) {
        this.container.setHighlightVisible(isVisible);
    }

    @Override
    public void onDictionaryRequested() {
        if (document != null && listener != null) {
            BaseWord word = document.getWord(contextMenuIndex);
            listener.showWord(word.getGrammarId());
        }
    }

    @Override
    public void onSaveClicked(boolean alreadySaved) {
        if (document != null && wordStore != null) {
            int index = contextMenuIndex;
            BaseWord word = document.getWord(index);
            if (alreadySaved) {
                showSaveDialog(word, index);
            } else {
                saveNewWord(word, index);
            }
        }
    }

    @Override
    public void onEditRequested() {
        if (document != null && listener != null) {
            BaseWord mutableWord = document.getWord(contextMenuIndex);
            listener.editWord(mutableWord);
        }
    }

    /**
     * Here "controls" means the translation view; hiding them shows the dictionary view in its
     * place. Unchanged requests return at once.
     */
    public void setControlsHidden(boolean hidden, boolean animated) {
        if (controlsHidden == hidden)
            return;

        this.controlsHidden = hidden;

        // toHide is applied to the dictionary view and toShow to the translation view, so they are
        // always opposite.
        final int toHide = hidden ? View.VISIBLE : View.GONE;
        final int toShow = hidden ? View.GONE : View.VISIBLE;

        // Only revealing the translation is animated: it fades in while the dictionary fades out
        // and goes GONE when the fade ends.
        if (!hidden && animated) {
            translationView.setAlpha(0);
            translationView.setVisibility(View.VISIBLE);
            translationView.animate()
                    .alpha(1)
                    .setDuration(300)
                    .setListener(null);

            dictionaryView
                    .animate()
                    .alpha(0)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            dictionaryView.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Running fades are cancelled so a late end listener cannot undo this state, and
            // dictionary alpha goes back to 1 in case a fade left it transparent.
            translationView.clearAnimation();
            translationView.animate().cancel();
            dictionaryView.clearAnimation();
            dictionaryView.animate().cancel();
            translationView.setVisibility(toShow);
            dictionaryView.setAlpha(1);
            dictionaryView.setVisibility(toHide);
        }
    }

    public void pauseAudio() {
        stopPlayback();
        this.controlBar.setIsPlaying(false);
    }

    public void onAudioPaused() {
        // Only acts when the tracker is still running.
        if (audioPlayer.isRunning()) {
            pauseAudio();
        }
    }

    @Override
    public void onMenuRequested() {
        if (listener != null)
            listener.onPrevious();
    }

    @Override
    public void onFinishedLessonRequested() {
        if (listener != null)
            listener.onReadAgain();
    }

    @Override
    public void onAudioRequested() {
        if (listener != null)
            listener.onNext();
    }

    public void onAudioPlay() {
        if (!this.audioPlayer.isRunning()) {
            startPlayback();
            this.controlBar.setIsPlaying(true);
        }
    }

    public void showPlayButton() {
        controlBar.resetAudioProgress();
    }

    public void showPauseButton() {
        controlBar.showAudioProgress();
    }

    public void resetAudioProgress() {
        controlBar.setAudioProgress(0f);
        controlBar.showAudioProgress();
    }

    public void restoreAudioState() {
        // Starts from the highlighted word's time, or 0 when word 0 is highlighted. A stored start
        // position beyond that wins and moves the highlight; for example, with word 0 highlighted
        // and startPosition 4000, audio seeks to 4000 and the word at 4000 is highlighted.
        long position = highlightedIndex != 0 ? document.getWordTime(highlightedIndex) : 0;
        if (startPosition > 0 && startPosition > position) {
            int index = document.findWordIndexAtTime(startPosition);
            this.selectWord(index);
            position = startPosition;
        }
        if (position > 0)
            audioPlayer.seekTo(position);

        controlBar.setSpeedButtonVisible(audioPlayer.isReady());
        controlBar.hideAudioProgress();

        // Autoplays only in timestamp mode and when the selected word is not the document's last
        // marked word.
        if (useTimestampMode && !isSelectedWordOnPage()) {
            startPlayback();
            controlBar.setIsPlaying(true);
        }

        // Applies the speed captured by applyInitialState: its factor goes to the tracker and the
        // button shows "×" plus its label.
        if (playbackSpeed != null) {
            audioPlayer.setVolume(playbackSpeed.getSpeedFactor());
            String speedLabel = String.format("×%s", playbackSpeed.getLabel());
            controlBar.setSpeedButtonTitle(speedLabel);
        }
    }

    public void toggleHskHints() {
        boolean hintsShown = container.getHskHintsVisible();
        container.setHskHintsVisible(!hintsShown);
        Analytics.logReadingScreenHskTapped(container.getContext());
    }

    public void toggleGrammarHighlight() {
        boolean isGrammarVisible = container.getGrammarHighlightVisible();
        container.setGrammarHighlightVisible(!isGrammarVisible);
        Analytics.logReadingScreenGrammarTapped(container.getContext());
    }

    public void setUseTcHanzi2(boolean useTcHanzi) {
        this.useTcHanzi = useTcHanzi;
        container.setUseTcHanzi(useTcHanzi);
    }

    // Touch handler

    @Override
    public void onFling2(boolean isRightSwipe) {
        // Any pending or open menu goes first so the swipe is not taken as a hold. A right swipe
        // goes to the next page, animated.
        cancelPendingMenu();
        dismissContextMenu();

        if (isRightSwipe)
            goToNextPage(true);
        else
            goToPreviousPage(true);

        if (paused) {
            setFocusVisible2(false);
        }
    }

    @Override
    public void onTouchStarted(int index, int pointerId) {
        if (interactionState != InteractionState.NORMAL)
            return;

        selectedIndex = index;
        if (index != -1) {

            selectWord(index);
            setFocusVisible2(true);

            showDictionaryEntry(index);
            scheduleContextMenu(index, pointerId);
        }

        this.lastTapTime = System.nanoTime();

        if (!paused)
            audioPlayer.pause();

        setInteractionState(InteractionState.TAPPING);
    }

    /**
     *
     * @param index is the closest word to the pointer, or -1
     * @param position is the position of the pointer in the marquee
     * @param pointerId is the id of the tracked pointer
     */
    @Override
    public void onTouchMoved(int index, Point position, int pointerId, boolean allowMenu) {
        // In TAPPING, moving onto a different word reselects it and restarts the 150 ms menu
        // timer, so the menu opens only after the pointer rests on one word; moving off all words
        // cancels the timer.
        if (interactionState != InteractionState.TAPPING && interactionState != InteractionState.CONTEXT_MENU) {
            return;
        }

        if (interactionState == InteractionState.TAPPING) {

            if (index != -1) {
                if (selectedIndex != index) {
                    selectedIndex = index;
                    selectWord(index);
                    showDictionaryEntry(index);
                }
                if (contextMenuIndex != index) {
                    contextMenuIndex = index;
                    scheduleContextMenu(index, pointerId);
                }
                setFocusVisible2(true);
            } else if (contextMenuIndex != index) {
                contextMenuIndex = index;
                cancelPendingMenu();
            }
        } else if (interactionState == InteractionState.CONTEXT_MENU) {
            // If the menu stays on the same word, the pointer is off words, menu use is not
            // allowed, or another pointer moved, the position is forwarded to the menu in its own
            // coordinates; otherwise the menu is moved to the new word.
            if (contextMenuIndex == index || index == -1 || !allowMenu || this.pointerId != pointerId) {
                // getContextMenu fills this array with the menu's offset, which is subtracted to
                // turn marquee coordinates into menu coordinates.
                int[] containerOffset = new int[2];
                listener.getContextMenu(containerOffset).onTouchMoved(new Point(
                        position.x - containerOffset[0], position.y - containerOffset[1]));
                return;
            }

            contextMenuIndex = index;
            Point targetPoint = this.container.toScreenPoint(index, null);

            BaseWord word = document.getWord(contextMenuIndex);

            StudyItem hit = wordStore.findMatchingWord(word, false, false);

            String grammarId = word.getGrammarId();
            boolean hasGrammar = grammarId != null && !grammarId.equals("");

            showContextMenu(targetPoint, word, hit != null, hasGrammar);

            if (selectedIndex != index) {
                selectedIndex = index;
                selectWord(index);
                showDictionaryEntry(index);
            }

            int[] containerOffset = new int[2];
            listener.getContextMenu(containerOffset).onTouchMoved(new Point(
                    position.x - containerOffset[0], position.y - containerOffset[1]));
        }
    }

    @Override
    public void onTouchEnded(boolean cancelled, int index, Point position) {
        setFocusVisible2(false);

        if (interactionState != InteractionState.TAPPING && interactionState != InteractionState.CONTEXT_MENU)
            return;

        if (!cancelled && interactionState == InteractionState.TAPPING && index != -1) {
            selectedIndex = index;
            selectWord(index);
        }

        if (!cancelled && selectedIndex != -1) {
            // A quick tap while paused moves to the start of the sentence on the current page
            if (paused && (System.nanoTime() - lastTapTime) <= 150000000L) {
                selectedIndex = findWordIndexAt(selectedIndex, container.getCurrentPage());
                selectWord(selectedIndex);
            }

            seekToWord(selectedIndex);
        }

        // Resumes a tracker that the touch paused while playback was on.
        if (!paused)
            this.audioPlayer.start();

        // A release inside the menu is forwarded so the menu can act on the item under the
        // pointer.
        if (!cancelled && interactionState == InteractionState.CONTEXT_MENU) {
            int[] containerOffset = new int[2];
            listener.getContextMenu(containerOffset).onTouchEnded(new Point(
                    position.x - containerOffset[0], position.y - containerOffset[1]));
        }

        // Cleanup happens before the state returns to NORMAL because dismissContextMenu only
        // notifies while the state is still CONTEXT_MENU. showDictionaryEntry(-1) brings the
        // translation back.
        cancelPendingMenu();
        dismissContextMenu();
        showDictionaryEntry(-1);
        setInteractionState(InteractionState.NORMAL);
    }

    public PlaybackSpeed getSpeed() {
        return playbackSpeed;
    }

    public int getHighlightedIndex() {
        return highlightedIndex;
    }

    private void setInteractionState(InteractionState interactionState) {
        this.interactionState = interactionState;
    }

    private void selectWord(int index) {
        this.selectWordAt(index, true, false);
    }

    private void selectWordAt(int index, boolean updateScrollPosition, boolean force) {
        setHighlightedIndex(index, updateScrollPosition, force, false);
    }

    /**
     * Skips unchanged indexes unless forced. Page scrolling here goes through goToPage, so an
     * animated scroll also pauses audio and enters ANIMATING.
     */
    private void setHighlightedIndex(int index, boolean updateScrollPosition, boolean force, boolean animated) {
        if (this.highlightedIndex == index && !force)
            return;

        if (updateScrollPosition) {
            int scrollPosition = this.container.getPageForIndex(index);
            if (scrollPosition != this.container.getCurrentPage()) {
                goToPage(scrollPosition, animated);
            }
        }

        updateTranslation(index);
        this.container.setHighlightIndex(index);
        this.highlightedIndex = index;
    }

    private void updateTranslation(int index) {
        // The translation text is reset only when the sentence changes. For example, if words 9–14
        // form one sentence, moving the highlight from 9 to 12 keeps the text.
        Version sentenceRange = document.getSentenceRange(index);
        if (sentenceRange.major != translationIndex) {
            String translation = document.getTranslation(index);
            translationView.setText(translation);
            translationIndex = sentenceRange.major;
        }
    }

    private void setFocusVisible2(boolean isVisible) {
        this.container.setFocusVisible(isVisible);
    }

    private void stopPlayback() {
        // When playing, pauses and rewinds to the start of the word being spoken, and marks it
        // selected so the next play starts from it.
        if (!paused) {
            audioPlayer.pause();
            int index = document.findWordIndexAtTime(audioPlayer.getPosition());
            seekToWord(index);
            selectedIndex = index;
            paused = true;
        }

        // The highlight is hidden only in NORMAL, so it stays during taps, menus and scrolls.
        if (interactionState == InteractionState.NORMAL)
            setHighlightVisible2(false);
    }

    private void startPlayback() {
        // The highlight only moves forward: if the tracker is behind the highlighted word, the
        // highlight stays until positions catch up.
        if (paused) {
            int index = document.findWordIndexAtTime(audioPlayer.getPosition());
            if (index > highlightedIndex) {
                selectWord(index);
                selectedIndex = index;
            }

            audioPlayer.start();
            paused = false;
        }

        setHighlightVisible2(true);
    }

    private void showContextMenu(Point targetPoint, BaseWord word, boolean isHit, boolean hasGrammar) {
        // Words with a meaning stop the listener's playback state and get the menu positioned on
        // them; other words set it to playing, and no menu is positioned. targetPoint is shifted
        // in place into menu coordinates.
        if (word.hasMeaning()) {
            listener.setPlaying(false);
            int[] containerOffset = new int[2];
            ContextMenuView contextMenuView = listener.getContextMenu(containerOffset);

            targetPoint.offset(-containerOffset[0], -containerOffset[1]);
            contextMenuView.setPosition(targetPoint);
            contextMenuView.setWordSaved(isHit);
            contextMenuView.setHasGrammar(hasGrammar);
        } else {
            listener.setPlaying(true);
        }
    }

    private void showSaveDialog(final BaseWord word, final int index) {
        // Audio paused here restarts after whichever action the dialog reports.
        final boolean wasPlaying = audioPlayer.isRunning();
        if (wasPlaying)
            audioPlayer.pause();

        // The fallback lookup runs only when the strict match fails, and the dialog is told to
        // offer a new save only when that fallback also finds nothing.
        StudyItem exactMatch = wordStore.findMatchingWord(word, true, true);
        final StudyItem exactHit = exactMatch == null ? wordStore.findMatchingWord(word, true, false) : null;

        DialogFragment dialog = WordSaveDialog.newInstance(exactHit == null, new WordSaveDialog.OnActionListener() {
            @Override
            public void onAction(WordSaveDialog.SaveAction action) {
                switch (action) {
                    case NEW: {
                        saveNewWord(word, index);
                        break;
                    }
                    case UPDATE: {
                        if (exactHit != null) {
                            StudyItem mutableWord = exactHit;
                            updateWord(mutableWord, index, document);
                        }
                        break;
                    }
                    case DELETE: {
                        // Deletion prefers the strict match and otherwise uses the lookup with the
                        // first flag false and the second true.
                        StudyItem hsk = wordStore.findMatchingWord(word, true, true);
                        StudyItem deletedWord = hsk != null ? hsk : wordStore.findMatchingWord(word, false, true);
                        deleteSavedWord(deletedWord);
                        break;
                    }
                }

                if (wasPlaying)
                    audioPlayer.start();
            }
        });

        if (listener != null)
            listener.showDialog(dialog);
    }

    private void updateWord(StudyItem word, int index, MarqueeDocument lessonContext) {
        wordStore.updateWordFromDocument(word, index, lessonContext);

        if (this.listener != null) {
            String message = String.format(container.getContext().getString(R.string.word_save_updated),
                    word.getDisplayText());
            this.listener.showMessage(message);
        }
    }

    private void deleteSavedWord(StudyItem entity) {
        this.wordStore.markDeleted(entity.getId());

        if (this.listener != null) {
            String message = String.format(container.getContext().getString(R.string.word_save_deleted),
                    entity.getDisplayText());
            this.listener.showMessage(message);
        }
    }

    /**
     * Scans forward to the first non-skippable word, then advances through the following words
     * that share its sort index and stops on the last of them. Example: with 2 skippable, 3–5 at
     * sort index 7 and 6 at 8, start 2 gives 5. Reaching the end of the list gives -1.
     */
    private int findWordIndex(int index) {
        List<BaseWord> words = this.document.marqueeWords;
        int sortIndex = -1;
        for (; index < words.size(); index++) {
            BaseWord word = words.get(index);
            if (word.isNotSkippable()) {
                sortIndex = word.getSortIndex();
                break;
            }
        }

        // Move on to the last of the following words that share the same sort index.

        if (sortIndex != -1) {
            for (; index < words.size(); index++) {
                BaseWord word = words.get(index);
                if (sortIndex != word.getSortIndex()) {
                    index--;
                    break;
                }
            }
        }

        if (index >= words.size())
            index = -1;
        return index;
    }

    private int findWordIndexAt(int startIndex, int page) {
        // Example: a sentence starting at word 9 on a page whose break index is 11 searches from
        // 11.
        Version range = document.getSentenceRange(startIndex);
        int pageBreak = this.container.getPageBreakIndex(page);
        int start = Math.max(range.major, pageBreak);
        return findWordIndex(start);
    }

    private void saveNewWord(BaseWord word, int index) {
        this.wordStore.insertWord(index, document);

        if (this.listener != null) {
            String message = String.format(container.getContext().getString(R.string.word_save_saved),
                    word.getLookupKey());
            this.listener.showMessage(message);
        }

        Analytics.logSaveWord(appContext, document.level);
    }

    private void cancelPendingMenu() {
        // Clears every callback on this handler, and the only ones posted are menu runnables.
        handler.removeCallbacksAndMessages(null);
    }

    private void scheduleContextMenu(final int index, final int pointerId) {
        this.cancelPendingMenu();

        // The 150 ms hold separates a tap from a press. showWordMenu runs before the state becomes
        // CONTEXT_MENU, so its own state check lets it through.
        int delay = 150;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWordMenu(index);
                MarqueePresenter.this.pointerId = pointerId;
                contextMenuIndex = index;
                setInteractionState(InteractionState.CONTEXT_MENU);
            }
        }, delay);
    }

    private void showDictionaryEntry(int index) {
        // Rebinds only when the word changes; any non -1 index shows the dictionary, and -1 brings
        // the translation back.
        if (index != -1) {
            if (index != dictionaryIndex) {
                // We have an index - update the entry
                BaseWord word = document.getWord(index);
                if (word != null)
                    this.dictionaryView.bindWord(word);
                dictionaryIndex = index;
            }
            // Hide the controls so the dictionary entry is shown
            setControlsHidden(true, true);
        } else {
            setControlsHidden(false, true);
        }
    }

    private void dismissContextMenu() {
        // Closing is signalled only while the menu is in use, through the listener's
        // onHskHintsChanged.
        if (interactionState == InteractionState.CONTEXT_MENU)
            if (listener != null)
                listener.onHskHintsChanged();
    }

    private void showWordMenu(int index) {
        if (interactionState == InteractionState.CONTEXT_MENU || listener == null)
            return;

        Rect sourceRect = new Rect();
        // toScreenPoint fills sourceRect with the word's bounds, which anchor the menu.
        Point targetPoint = this.container.toScreenPoint(index, sourceRect);

        listener.setAnchorRect(sourceRect);

        BaseWord word = document.getWord(index);
        StudyItem hit = wordStore.findMatchingWord(word, false, false);

        // An empty grammar id counts as having no grammar.
        String grammarId = word.getGrammarId();
        boolean hasGrammar = grammarId != null && !grammarId.equals("");

        showContextMenu(targetPoint, word, hit != null, hasGrammar);
    }

    private boolean isSelectedWordOnPage() {
        if (document == null)
            return false;

        // True only when the selected word is the document's last marked word.
        return document.getLastMarkedWordIndex() == selectedIndex;
    }

    @Override
    public boolean togglePlayPause() {
        // Returns true when this call started playback.
        boolean shouldPlay = paused;
        if (shouldPlay)
            startPlayback();
        else
            stopPlayback();

        return shouldPlay;
    }

    @Override
    public String getSpeedTitle() {
        // Each call advances to the next speed, hands its factor to the tracker, logs the tap, and
        // returns the new "×label" title.
        playbackSpeed = playbackSpeed.next();
        float factor = playbackSpeed.getSpeedFactor();
        String speedLabel = String.format("×%s", playbackSpeed.getLabel());
        audioPlayer.setVolume(factor);
        Analytics.logReadingScreenSpeedTapped(container.getContext());
        return speedLabel;
    }

    public void setListener2(Listener listener) {
        this.listener = listener;

        if (listener != null) {
            // Registers this presenter for menu actions; no offset array is passed because only
            // the view is needed.
            ContextMenuView contextMenuView = listener.getContextMenu(null);
            contextMenuView.setListener(this);
        }
    }

}
