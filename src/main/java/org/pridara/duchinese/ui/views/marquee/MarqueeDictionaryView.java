/*
 * Shows one word's hanzi, pinyin, meaning and level badge, or clears all four when the word has no
 * meaning.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.pridara.duchinese.models.marquee.BaseWord;
import org.pridara.duchinese.ui.views.common.LevelBadgeView;
import org.pridara.yomuyomu.R;

public class MarqueeDictionaryView extends LinearLayout {
    private TextView wordView;
    private TextView pinyinView;
    private TextView meaningView;
    private LevelBadgeView levelBadge;

    public MarqueeDictionaryView(Context c, AttributeSet attr) {
        super(c, attr);
    }

    public void bindWord(BaseWord word) {
        if (word.hasMeaning()) {
            wordView.setText(word.getDisplayHanzi());
            String displayedPinyin;
            // Pinyin is left empty when its text equals the hanzi text, so the same string does
            // not appear twice.
            if (!word.getDisplayHanzi().equals(word.getDisplayPinyin())) {
                displayedPinyin = word.getDisplayPinyin();
            } else {
                displayedPinyin = "";
            }
            pinyinView.setText(displayedPinyin);
            meaningView.setText(word.getMeaning());

            levelBadge.setLevel(word.getLevel());
        } else {
            // Null text leaves the views empty, and a null level goes to the badge.
            wordView.setText(null);
            pinyinView.setText(null);
            meaningView.setText(null);

            levelBadge.setLevel(null);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        wordView = findViewById(R.id.marquee_dictionary_word_view);

        pinyinView = findViewById(R.id.marquee_dictionary_pinyin_view);
        // The pinyin line gets the regular typeface from MarqueeActivity once, at inflation.
        pinyinView.setTypeface(MarqueeActivity.getRegularTypeface(getContext()));

        meaningView = findViewById(R.id.marquee_dictionary_meaning_view);
        levelBadge = findViewById(R.id.levelBadge);
    }
}
