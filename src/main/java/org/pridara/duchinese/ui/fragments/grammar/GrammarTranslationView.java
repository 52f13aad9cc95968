/*
 * Shows a translation string in a TextView inflated from a layout resource. Both constructors
 * inflate right away, so the TextView is found before any setter call. setTranslation writes the
 * text to that view and also stores it for getTranslation.
 */
package org.pridara.duchinese.ui.fragments.grammar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.pridara.yomuyomu.R;

public final class GrammarTranslationView extends FrameLayout {
    /**
     * Holds the last value given to setTranslation, so getTranslation never reads the TextView.
     */
    private String translation = "";
    private TextView translationView;

    public GrammarTranslationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public GrammarTranslationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private final void inflateLayout() {
        View.inflate(getContext(), R.layout.view_grammar_translation, this);
        this.translationView = findViewById(R.id.translation);
    }

    public final String getTranslation() {
        return this.translation;
    }

    public final void setTranslation(String value) {
        TextView textView = this.translationView;
        // The field is null if the layout has no view with that id; the value is still stored
        // below.
        if (textView != null) {
            textView.setText(value);
        }
        this.translation = value;
    }
}
