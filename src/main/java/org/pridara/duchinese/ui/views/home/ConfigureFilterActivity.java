/*
 * Shows one switch per study level plus a hide-studied switch, loads their states from the shared
 * UserManager filter settings on creation, and writes them back when the user leaves by the back
 * key or the toolbar home button. The level switches are built first and paired with their levels,
 * so loading and saving both walk the same list. Saving writes only the values that differ from
 * what is stored. If any did, it sends a local broadcast so listening screens can reload their
 * lesson filters.
 */
package org.pridara.duchinese.ui.views.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.Analytics;
import app.study.StudyItem;
import app.study.UserManager;
import level.LevelFilterView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.pridara.yomuyomu.R;

public class ConfigureFilterActivity extends AppCompatActivity {

    /**
     * Null when UserManager.getInstance returns null; every read and write of filters is skipped
     * then.
     */
    private UserManager filterStore;
    /**
     * Filled once by addLevelFilters in the order of StudyItem.Level.getAllLevels; its size is the
     * total level count used to detect the all-selected state.
     */
    private final ArrayList<Pair<StudyItem.Level, SwitchCompat>> levelSwitches = new ArrayList<>();
    private SwitchCompat hideStudiedSwitch;

    private void saveFilters() {
        if (filterStore == null) {
            return;
        }
        boolean changed = false;
        List<String> newLevels = new ArrayList<>();

        for (Pair<StudyItem.Level, SwitchCompat> entry : levelSwitches) {
            StudyItem.Level itemLevel = entry.first;
            SwitchCompat itemSwitch = entry.second;
            if (itemSwitch.isChecked()) {
                newLevels.add(itemLevel.getLabel());
            }
        }

        // No filters are applied when no or all options are selected
        if (newLevels.size() == levelSwitches.size()) {
            // Example with four levels: four checked gives four labels, equal to the pair count,
            // so an empty list is stored; none checked also yields an empty list, so both mean no
            // level filter.
            newLevels.clear();
        }

        List<String> oldLevels = filterStore.getFilterLevels();
        // A missing stored list always counts as a change, even when the new list is empty.
        if (oldLevels == null) {
            changed = true;
            filterStore.setFilterLevels(newLevels);
        } else {
            // Compared as sets so a reordered or duplicated stored list counts as unchanged and is
            // not rewritten.
            Set<String> oldSet = new HashSet<>(oldLevels);
            Set<String> newSet = new HashSet<>(newLevels);
            if (!oldSet.equals(newSet)) {
                changed = true;
                filterStore.setFilterLevels(newLevels);
            }
        }

        boolean hideStudied = filterStore.isFilterHideStudied();
        boolean newHideStudied = hideStudiedSwitch.isChecked();
        if (hideStudied != newHideStudied) {
            changed = true;
            filterStore.setFilterHideStudied(newHideStudied);
        }

        // One broadcast covers both kinds of change; nothing is sent when neither the levels nor
        // the hide-studied flag differ.
        if (changed) {
            Intent intent = new Intent(getString(R.string.filter_action_lesson_filter_changed));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveFilters();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_filter);

        // The switches must exist before the stored levels are applied to them below.
        addLevelFilters();

        filterStore = UserManager.getInstance(this);

        // Returning here leaves hideStudiedSwitch unset, which is why saveFilters also returns
        // early on a null store.
        if (filterStore == null) {
            return;
        }

        List<String> currentLevels = filterStore.getFilterLevels();
        // With no stored list the switches keep the state LevelFilterView gives them; an empty
        // stored list, written for all or none selected, leaves every switch unchecked.
        if (currentLevels != null) {
            for (Pair<StudyItem.Level, SwitchCompat> entry : levelSwitches) {
                StudyItem.Level itemLevel = entry.first;
                SwitchCompat itemSwitch = entry.second;
                itemSwitch.setChecked(currentLevels.contains(itemLevel.getLabel()));
            }
        }

        boolean hideStudied = filterStore.isFilterHideStudied();

        hideStudiedSwitch = findViewById(R.id.hide_studied);
        hideStudiedSwitch.setChecked(hideStudied);

        Analytics.logConfigureMyLatestOpened(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            // The toolbar up button goes through onBackPressed so it saves the filters just like
            // the back key.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    public void addLevelFilters() {
        LinearLayout container = findViewById(R.id.level_filter_container);

        for (StudyItem.Level level : StudyItem.Level.getAllLevels()) {
            LevelFilterView levelFilterView = new LevelFilterView(this, null);
            levelFilterView.setLevel(level);
            levelSwitches.add(new Pair<>(level, levelFilterView.getSwitch()));
            container.addView(levelFilterView);
        }
    }

}
