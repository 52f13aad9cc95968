/*
 * Hosts the word-list fragment, titled by the list type in the launching intent, and hands user
 * actions to it. onCreate finds the fragment after the layout is inflated. Only after that do back
 * presses and the edit menu item reach it. The back key first gives the fragment a chance to
 * consume the press. Choosing a word opens the dictionary screen for that word's id and logs the
 * opening.
 */
package org.pridara.duchinese.ui.views.words.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.core.Analytics;

import app.study.StudyItem;

import org.pridara.duchinese.ui.fragments.wordList.WordListFragment;
import org.pridara.duchinese.ui.views.dictionary.DictionaryActivity;
import org.pridara.yomuyomu.R;

public class WordListActivity extends AppCompatActivity implements WordListFragment.WordActionListener {
    /**
     * Set in onCreate from the layout's fragment container; stays null if that container holds no
     * fragment.
     */
    WordListFragment fragment;

    @Override
    public void onBackPressed() {
        WordListFragment f = this.fragment;
        // Default back handling runs only when there is no fragment or the fragment reports that
        // it did not consume the press.
        if (f == null || !f.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_list);
        setTitle(titleForListType());
        Fragment found = getSupportFragmentManager().findFragmentById(R.id.fragment);
        this.fragment = (WordListFragment) found;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_word_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item gets the default handling; the edit item flips the fragment's edit mode
        // and reports the event as consumed.
        if (item.getItemId() != R.id.action_edit) {
            return super.onOptionsItemSelected(item);
        }
        WordListFragment wordListFragment = this.fragment;
        wordListFragment.setEditMode(!wordListFragment.isEditing());
        return true;
    }

    private String titleForListType() {
        // A missing extra gives an empty title, and so does a type with no case below.
        WordListFragment.FilterType listType = (WordListFragment.FilterType) getIntent()
                .getSerializableExtra("org.pridara.duchinese.EXTRA_LIST_TYPE");
        if (listType == null) {
            return "";
        }
        switch (listType) {
            case ALL_SAVED:
                return "All saved words";
            case WEAK:
                return "Weak words";
            case STRONG:
                return "Strong words";
            case NOT_STUDIED:
                return "Not studied words";
            default:
                return "";
        }
    }

    @Override
    public void onWordSelected(StudyItem word) {
        Intent intent = new Intent(this, DictionaryActivity.class);
        // Only the word's id is passed on, under the dictionary screen's own extra key.
        intent.putExtra(DictionaryActivity.Companion.getWordIdExtraKey(), word.getId());
        Analytics.logWordDetailsOpened(Analytics.Source.wordList);
        startActivity(intent);
    }
}
