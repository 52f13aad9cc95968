/*
 * Switches on tap between the translation text child and a hidden-state child, crossfading the two
 * over 200 ms, storing the outcome in AppPreferences and logging when the translation is hidden.
 * Both children are looked up in onFinishInflate, so setText and crossfade need that to have run
 * first.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.pridara.yomuyomu.R;

import app.core.Analytics;
import app.study.AppPreferences;

public class MarqueeTranslationView extends FrameLayout {
    TextView translationView;
    TextView hiddenView;

    public MarqueeTranslationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void crossfade(final boolean shown) {
        // With shown true the hidden-state view fades in and the translation fades out; with false
        // the reverse.
        final View triggeredView = shown ? hiddenView : translationView;
        final View notTriggeredView = shown ? translationView : hiddenView;

        triggeredView.setAlpha(0);
        triggeredView.setVisibility(View.VISIBLE);
        triggeredView.animate().alpha(1F).setDuration(200).setListener(null);
        notTriggeredView.animate().alpha(0F).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                notTriggeredView.setVisibility(View.GONE);
            }
        });
        if (shown && getContext() != null) {
            Analytics.logReadingScreenTranslationHidden(getContext());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        translationView = findViewById(R.id.marquee_translation_text_view);
        hiddenView = findViewById(R.id.marquee_translation_hidden_view);

        // A stored true starts with the translation hidden, matching the click handler, which
        // stores true when it hides the translation.
        if (AppPreferences.isShowTranslation(getContext())) {
            translationView.setVisibility(View.GONE);
            hiddenView.setVisibility(View.VISIBLE);
        }

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visibility before the fade decides the direction: tapping while the
                // translation is visible hides it and stores true.
                boolean triggered = (translationView.getVisibility() == View.VISIBLE);
                crossfade(triggered);
                AppPreferences.setShowTranslation(getContext(), triggered);

            }
        });
    }

    public void setText(CharSequence text) {
        this.translationView.setText(text);
    }
}
