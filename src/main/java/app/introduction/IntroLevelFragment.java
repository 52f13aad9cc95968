/*
 * Lets the user choose one of four study levels. A click highlights that option, writes its key to
 * the user settings, resets sync, logs the choice and enables Next, whose click calls notifyNext
 * to advance the pager.
 */
package app.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.core.Analytics;
import app.study.UserManager;

import org.pridara.yomuyomu.R;

public class IntroLevelFragment extends IntroPageFragment {

    /**
     * Matched by index with levelKeys, so R.id.level_intermediate at index 2 saves "intermediate";
     * reordering one array without the other saves the wrong level.
     */
    private final int[] buttonIds = {
            R.id.level_newbie,
            R.id.level_beginner,
            R.id.level_intermediate,
            R.id.level_advanced
    };

    private final String[] levelKeys = {
            "newbie",
            "beginner",
            "intermediate",
            "advanced" };

    private View selectedView;

    @Override
    protected void onPageChanged() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_introduction_level, container, false);

        Button nextButton = v.findViewById(R.id.button_next);
        nextButton.setOnClickListener(this::onNextClicked);

        for (int i = 0; i < buttonIds.length; i++) {
            final int idx = i;
            v.findViewById(buttonIds[i]).setOnClickListener(layoutView -> onLevelClicked(idx, nextButton, layoutView));
        }

        return v;
    }

    private void onNextClicked(View view) {
        notifyNext();
    }

    private void onLevelClicked(int index, Button nextButton, View layout) {
        selectView(layout);
        saveLevel(levelKeys[index]);
        nextButton.setEnabled(true);
    }

    private void saveLevel(String level) {
        // getSettings() can return null. In that case nothing is stored or reset, but the choice
        // is still logged and Next still becomes enabled.
        UserManager settings = getSettings();
        if (settings != null) {
            settings.setLevel(level);
            settings.resetSync();
        }

        Analytics.logChooseLevel(getContext(), level);
    }

    /**
     * Clears the highlight on the previously chosen view before highlighting the new one, so at
     * most one option is selected.
     */
    private void selectView(View view) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        selectedView = view;
        selectedView.setSelected(true);
    }
}
