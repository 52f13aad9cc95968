/*
 * An end-of-lesson panel with a read-again button and one toggle button. The toggle reports
 * marking studied or unstudied depending on lessonStudied, which setLessonStudied sets while also
 * changing the button's label.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.pridara.yomuyomu.R;

public class MarqueeFinishedLessonView extends FrameLayout {
    public interface FinishedLessonListener {
        void onReadAgain();

        void onMarkStudied();

        void onMarkUnstudied();
    }

    private TextView markStudiedLabel;

    private FinishedLessonListener listener;

    private View readAgainButton;
    private View markStudiedButton;

    /**
     * Starts false, so a tap reports onMarkStudied until setLessonStudied says otherwise.
     */
    private boolean lessonStudied = false;

    public MarqueeFinishedLessonView(Context c, AttributeSet attr) {
        super(c, attr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        readAgainButton = findViewById(R.id.read_again_button);
        readAgainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onReadAgain();
            }
        });

        markStudiedButton = findViewById(R.id.mark_studied_button);
        markStudiedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reads the flag at tap time, so the reported action follows the latest
                    // setLessonStudied call.
                    if (lessonStudied) {
                        listener.onMarkUnstudied();
                    } else {
                        listener.onMarkStudied();
                    }
                }
            }
        });

        markStudiedLabel = findViewById(R.id.mark_studied_button_text);
    }

    public void setLessonStudied(boolean isStudied) {
        // Needs inflation to have finished, since the label view is bound in onFinishInflate.
        this.lessonStudied = isStudied;
        int labelResId = isStudied ? R.string.lesson_finished_button : R.string.lesson_finished_mark_studied;
        markStudiedLabel.setText(labelResId);
    }

    public void setListener(FinishedLessonListener listener) {
        this.listener = listener;
    }
}
