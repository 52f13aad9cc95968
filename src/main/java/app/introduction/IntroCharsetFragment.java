/*
 * Lets the user pick one of two reading modes on an introduction page. A click on either option
 * container highlights it, stores its key as the mode preference, resets sync and enables Next,
 * and Next then asks the pager to advance through notifyNext.
 */
package app.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.core.Analytics;
import app.study.AppPreferences;
import app.study.UserManager;

import org.pridara.duchinese.FeatureToggles;
import org.pridara.yomuyomu.R;

public class IntroCharsetFragment extends IntroPageFragment {

    /**
     * Parallel to charsetKeys: the container at index i stores the key at index i, so both arrays
     * must keep the same length and order.
     */
    private final int[] buttonIds = {
            R.id.reading_mode_container_0, R.id.reading_mode_container_1
    };

    private final String[] charsetKeys = {
            "0", "1"
    };

    /**
     * Only one container is highlighted at a time; this is null until the first click.
     */
    private View selectedView;

    @Override
    protected void onPageChanged() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_introduction_charset, container, false);

        Button nextButton = v.findViewById(R.id.button_next);
        nextButton.setOnClickListener(this::onNextClicked);

        for (int i = 0; i < buttonIds.length; i++) {
            final int idx = i;
            // idx is copied on each pass so that every listener keeps its own index; clicking
            // container 1 passes 1, which saves key "1".
            v.findViewById(buttonIds[i]).setOnClickListener(layoutView -> onCharsetClicked(idx, nextButton, layoutView));
        }

        return v;
    }

    private void onNextClicked(View view) {
        notifyNext();
    }

    private void onCharsetClicked(int index, Button nextButton, View layout) {
        selectView(layout);
        saveCharset(charsetKeys[index]);
        nextButton.setEnabled(true);

        if (FeatureToggles.isEnabled()) {
            // Index 1 is reported as KANJI, and every other index, which here is only 0, is
            // reported as KANA.
            Analytics.logChooseReadingMode(index == 1 ? Analytics.ReadingMode.KANJI : Analytics.ReadingMode.KANA);
        }
    }

    private void saveCharset(String charset) {
        // When getActivity() is null, nothing is saved and sync is not reset, yet the caller still selects
        // the view and enables Next.
        if (getActivity() != null) {
            AppPreferences.requireInstance().setModePreference(charset);
            UserManager settings = getSettings();
            if (settings != null) {
                settings.resetSync();
            }
        }
    }

    private void selectView(View view) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        selectedView = view;
        selectedView.setSelected(true);
    }
}
