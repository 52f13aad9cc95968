/*
 * A control bar for paging, audio and display that asks a ControlBarListener for the result of
 * each tap and redraws itself from the answer. The page buttons get the new page number back and
 * refresh the label and arrow states. The play/pause and transliteration buttons show the state
 * the listener returns, and the speed button shows the title it returns. currentPage and pageCount
 * are kept here and pushed in through setCurrentPage and setPageCount. Views are bound in
 * onFinishInflate, so setters need inflation to have finished.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.study.AppPreferences;

import org.pridara.duchinese.ui.views.common.CircularLoadingView;
import org.pridara.yomuyomu.R;

public class MarqueeControlBar extends LinearLayout {
    /**
     * The page methods return the page moved to, or -1 to leave the bar unchanged; togglePlayPause
     * returns whether audio is playing after the toggle, and isTransliterationOn the state the
     * icon should show.
     */
    public interface ControlBarListener {
        int getPreviousPage();
        int getNextPage();
        boolean togglePlayPause();
        String getSpeedTitle();
        boolean isTransliterationOn();
        void openMenu();
    }

    /**
     * Application context, used only to read the page label format string.
     */
    private Context appContext;

    private TextView pageLabel;
    private View arrowLeft;
    private View leftButton;
    private View arrowRight;
    private View rightButton;
    private ImageView playPauseButton;
    private Button speedButton;
    private ImageButton translitButton;
    private ImageButton openMenuButton;
    private CircularLoadingView audioProgressView;

    private ControlBarListener listener;

    /**
     * The bar starts as page 0 of 1, so both page directions are disabled until real values
     * arrive.
     */
    private int currentPage = 0;
    private int pageCount = 1;

    public MarqueeControlBar(Context c, AttributeSet attr) {
        super(c, attr);
        appContext = c.getApplicationContext();
    }

    /**
     * Left controls are disabled on the first page and right ones on the last; with one page both
     * are off. The label is 1-based, so currentPage 2 of 5 fills the format with 3 and 5.
     */
    private void refreshPageControls() {
        arrowLeft.setEnabled(currentPage != 0);
        arrowRight.setEnabled(currentPage != pageCount - 1);
        leftButton.setEnabled(currentPage != 0);
        rightButton.setEnabled(currentPage != pageCount - 1);

        String pageText = String.format(appContext.getString(R.string.marquee_control_bar_page), currentPage + 1, pageCount);
        pageLabel.setText(pageText);

        // requestLayout runs on a later turn of the UI thread's message queue, after this refresh
        // has returned.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    private void setIsShowingTransliteration(boolean isShowingTranslit) {
        if (isShowingTranslit) {
            translitButton.setImageResource(R.drawable.translit_button_on);
        } else {
            translitButton.setImageResource(R.drawable.translit_button_off);
        }
    }

    public void resetAudioProgress() {
        audioProgressView.reset();
    }

    /**
     * Swaps the play/pause button for the progress view; hideAudioProgress swaps them back.
     */
    public void showAudioProgress() {
        audioProgressView.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.GONE);
    }

    public void hideAudioProgress() {
        audioProgressView.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Re-reads the stored pinyin preference, for when it was changed outside this bar.
     */
    public void refreshTransliterationIcon() {
        boolean isShowingTranslit = AppPreferences.isShowPinyin(getContext());
        setIsShowingTransliteration(isShowingTranslit);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pageLabel = findViewById(R.id.marquee_control_bar_page);

        arrowLeft = findViewById(R.id.marquee_control_bar_arrow_left);
        // Arrows start disabled; refreshPageControls enables them once page values are set.
        arrowLeft.setEnabled(false);

        leftButton = findViewById(R.id.marquee_control_bar_button_left);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int newPage = listener.getPreviousPage();
                    // Only a real page number updates the local page and redraws the controls.
                    if (newPage != -1) {
                        currentPage = newPage;
                        refreshPageControls();
                    }
                }
            }
        });

        arrowRight = findViewById(R.id.marquee_control_bar_arrow_right);
        arrowRight.setEnabled(false);

        rightButton = findViewById(R.id.marquee_control_bar_button_right);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int newPage = listener.getNextPage();
                    if (newPage != -1) {
                        currentPage = newPage;
                        refreshPageControls();
                    }
                }
            }
        });

        playPauseButton = findViewById(R.id.marquee_control_bar_button_play_pause);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    boolean isPlaying = listener.togglePlayPause();
                    setIsPlaying(isPlaying);
                }
            }
        });

        speedButton = findViewById(R.id.marquee_control_bar_button_speed);
        speedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title the listener returns becomes the button text.
                String speedTitle = listener.getSpeedTitle();
                setSpeedButtonTitle(speedTitle);
            }
        });

        translitButton = findViewById(R.id.marquee_control_bar_button_translit);
        translitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    boolean isShowingTranslit = listener.isTransliterationOn();
                    setIsShowingTransliteration(isShowingTranslit);
                }
            }
        });

        // The first icon comes from stored preferences, before any listener is attached.
        boolean isShowingTranslit = AppPreferences.isShowPinyin(getContext());
        setIsShowingTransliteration(isShowingTranslit);

        openMenuButton = findViewById(R.id.marquee_control_bar_button_open_menu);
        openMenuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openMenu();
                }
            }
        });

        audioProgressView = findViewById(R.id.audio_progress_view);
    }

    public void setAudioProgress(float progress) {
        audioProgressView.setProgress(progress);
    }

    public void setAudioProgressOnClickListener(OnClickListener listener) {
        audioProgressView.setOnClickListener(listener);
    }

    public void setCurrentPage(int index) {
        currentPage = index;
        refreshPageControls();
    }

    public void setIsPlaying(boolean isPlaying) {
        if (isPlaying) {
            playPauseButton.setImageResource(R.drawable.pause_button);
        } else {
            playPauseButton.setImageResource(R.drawable.play_button);
        }
    }

    public void setListener(ControlBarListener listener) {
        this.listener = listener;
    }

    /**
     * Does not clamp currentPage to the new count.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        refreshPageControls();
    }

    void setSpeedButtonTitle(String title) {
        speedButton.setText(title);
    }

    public void setSpeedButtonVisible(boolean visible) {
        // INVISIBLE keeps the button's space, so the other controls stay in place.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        speedButton.setVisibility(visibility);
    }
}
