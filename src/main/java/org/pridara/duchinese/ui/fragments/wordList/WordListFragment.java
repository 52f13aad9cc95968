/*
 * Lists saved words from the local word repository through a Cursor built from three inputs: the
 * filter taken from the activity intent, the chosen SortOrder and the search text. Changes to any
 * of these go through reloadCursor, which re-queries and hands the new cursor to the adapter. So
 * do a confirmed delete and a change notification under the words content URI. A long press
 * toggles selection mode, which shows a toolbar for select all, clear selection and delete; delete
 * asks for confirmation first. Sort order, edit mode and selected ids are kept in the saved-state
 * bundle across recreation, and the host must implement WordActionListener to receive tapped
 * words.
 */
package org.pridara.duchinese.ui.fragments.wordList;

import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SearchView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.core.Analytics;

import app.study.StudyItem;

import org.pridara.duchinese.BuildToggles;
import org.pridara.yomuyomu.R;

import app.storage.LocalWordRepository;

public class WordListFragment extends Fragment implements WordListRecyclerViewAdapter.WordActionListener {
   private LocalWordRepository wordDatabase;

   /**
    * The current result set. Each reloadCursor replaces it, and onDestroyView closes it if it is
    * still open.
    */
   private Cursor cursor;

   /**
    * Null until the user types; passed as it is to the repository search.
    */
   private String searchQuery;

   /**
    * Overwritten in onCreateView from the intent extra, falling back to ALL_SAVED when the extra
    * is absent.
    */
   private FilterType filterType = FilterType.ALL_SAVED;

   /**
    * Set in onCreateView, either from saved state or to SAVED_AT. It is saved as its ordinal.
    */
   private SortOrder sortOrder;

   private WordActionListener actionListener;

   private WordListRecyclerViewAdapter adapter;

   private RecyclerView recyclerView;

   private Toolbar toolbar;
   View deleteButton;
   /**
    * new Handler() uses the looper of the thread that builds the fragment, so onChange is
    * delivered on that thread.
    */
   private final ContentChangeObserver contentObserver = new ContentChangeObserver(new Handler());

   /**
    * Does nothing when no word is selected. Otherwise it passes the ids to the repository,
    * re-queries so the list reflects the change, and leaves edit mode.
    */
   private final void deleteSelectedWords() {
      int[] idsToDelete = this.adapter.getSelectedWordIds();
      if (idsToDelete.length > 0) {
         this.wordDatabase.markDeletedByIds(idsToDelete);
         this.reloadCursor();
         this.setEditMode(false);
      }
   }

   /**
    * Turns both enums into query fragments for the repository. Example: WEAK with DUE_ASC passes
    * the hard-word selection and "due_at ASC".
    */
   private final Cursor queryCursor(FilterType filterType, SortOrder sortOrder, String searchText) {
      String filterClause = filterType.getFilterClause();
      String orderByClause = sortOrder.getOrderByClause();
      return this.wordDatabase.searchWords(filterClause, searchText, orderByClause);
   }

   private final void selectAllWords() {
      this.adapter.selectAll();
   }

   private final void showDeleteConfirmation() {
      // Moves focus to the list before the dialog opens.
      this.recyclerView.requestFocus();

      (new AlertDialog.Builder(this.getActivity())).setTitle(R.string.words_list_confirm_delete_title).setMessage(R.string.words_list_confirm_delete_message).setNegativeButton(android.R.string.no, null).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // The adapter stays null when the layout had no list, and then there is nothing to
            // delete.
            if (WordListFragment.this.adapter == null) {
               return;
            }

            WordListFragment.this.deleteSelectedWords();
         }
      }).show();
   }

   private final void deselectAll() {
      this.adapter.clearSelection();
   }

   /**
    * Re-runs the query with the current filter, sort and search text and swaps the new cursor into
    * the adapter. Every list refresh in this class goes through here.
    */
   private final void reloadCursor() {
      this.cursor = this.queryCursor(this.filterType, this.sortOrder, this.searchQuery);
      this.adapter.changeCursor(this.cursor, this.sortOrder);
   }

   private final void setSearchQuery(String text) {
      // Every keystroke reaches here through onQueryTextChange, so the list re-queries once per
      // text change.
      this.searchQuery = text;
      this.reloadCursor();
   }

   private final void showSortDialog() {
      String[] sortOptions = SortOrder.getDisplayNames();
      (new AlertDialog.Builder(this.getActivity(), R.style.RoundedCornersDialog)).setSingleChoiceItems(sortOptions, this.sortOrder.ordinal(), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            if (WordListFragment.this.adapter == null) {
               return;
            }

            // Only an index inside the enum's range changes the order; the dialog is dismissed
            // either way.
            if (which >= 0 && which < SortOrder.values().length) {
               WordListFragment.this.sortOrder = SortOrder.values()[which];
               WordListFragment.this.reloadCursor();
               Analytics.logWordListSorted(WordListFragment.this.sortOrder);
            }

            WordListFragment.this.recyclerView.requestFocus();

            dialog.dismiss();
         }
      }).show();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      if (this.getActivity() != null) {
         // The intent extra decides which subset of words this screen shows.
         this.filterType = (FilterType) this.getActivity().getIntent().getSerializableExtra("org.pridara.duchinese.EXTRA_LIST_TYPE");
         if (this.filterType == null) {
            this.filterType = FilterType.ALL_SAVED;
         }
      }

      View view = inflater.inflate(R.layout.fragment_word_list, container, false);
      this.wordDatabase = LocalWordRepository.getInstance(this.getContext());
      RecyclerView list = view.findViewById(R.id.list);
      // Without a list in the layout, adapter and recyclerView stay null.
      if (list != null) {
         Context context = view.getContext();
         if (savedInstanceState != null) {
            // Restored by ordinal, so reordering the SortOrder constants changes which order a
            // saved index maps to.
            this.sortOrder = SortOrder.values()[savedInstanceState.getInt("SortOrder")];
         } else {
            this.sortOrder = SortOrder.SAVED_AT;
         }

         this.cursor = this.queryCursor(this.filterType, this.sortOrder, this.searchQuery);
         adapter = new WordListRecyclerViewAdapter(cursor, sortOrder, this);
         list.setAdapter(adapter);
         list.setLayoutManager(new LinearLayoutManager(context));
         ((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);

         this.recyclerView = list;
      }

      SearchView searchView = view.findViewById(R.id.search_view);
      searchView.setQueryHint("Search");
      searchView.setIconified(false);
      searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
         @Override
         public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView; the list already follows
            // each text change.
            return false;
         }

         @Override
         public boolean onQueryTextChange(String newText) {
            WordListFragment.this.setSearchQuery(newText);
            return false;
         }
      });
      View button = view.findViewById(R.id.sort_button);
      button.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            WordListFragment.this.showSortDialog();
         }
      });
      button = view.findViewById(R.id.toolbar_all);
      button.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            WordListFragment.this.selectAllWords();
         }
      });
      button = view.findViewById(R.id.toolbar_none);
      button.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            WordListFragment.this.deselectAll();
         }
      });
      this.deleteButton = view.findViewById(R.id.toolbar_delete);
      this.deleteButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            WordListFragment.this.showDeleteConfirmation();
         }
      });
      this.toolbar = view.findViewById(R.id.toolbar);
      // This runs after toolbar is assigned, because setEditMode shows and animates it. The
      // selected ids are restored only after the mode is set.
      if (savedInstanceState != null && savedInstanceState.getBoolean("IsEditing")) {
         this.setEditMode(true);
         this.adapter.setSelectedWordIds(savedInstanceState.getIntArray("SelectedIds"));
      }

      return view;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // The host must implement WordActionListener; otherwise attach fails with a
      // RuntimeException.
      if (context instanceof WordActionListener) {
         this.actionListener = (WordActionListener) context;
         if (this.getActivity() != null) {
            // notifyForDescendants is true, so changes to any URI under the words content URI also
            // trigger a reload.
            this.getActivity().getContentResolver().registerContentObserver(StudyItem.WordsContract.CONTENT_URI, true, this.contentObserver);
         }
      } else {
         throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
      }
   }

   @Override
   public void onDetach() {
      super.onDetach();
      this.actionListener = null;
      if (this.getActivity() != null) {
         // Unregistering here matches the registration in onAttach, so no reload fires for a
         // detached fragment.
         this.getActivity().getContentResolver().unregisterContentObserver(this.contentObserver);
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      if (this.cursor != null && !this.cursor.isClosed()) {
         this.cursor.close();
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      if (this.recyclerView != null) {
         this.recyclerView.requestFocus();
      }

   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putInt("SortOrder", this.sortOrder.ordinal());
      WordListRecyclerViewAdapter currentAdapter = this.adapter;
      // Edit mode is saved as false when there is no adapter.
      outState.putBoolean("IsEditing", currentAdapter != null && currentAdapter.isSelectionMode());
      outState.putIntArray("SelectedIds", this.adapter.getSelectedWordIds());
   }

   @Override
   public void onWordClick(StudyItem word) {
      if (this.actionListener != null) {
         this.actionListener.onWordSelected(word);
      }

   }

   @Override
   public void onWordLongClick(StudyItem word) {
      // A long press toggles the mode, so a second long press leaves selection mode.
      this.setEditMode(!this.isEditing());
   }

   @Override
   public void onSelectionChanged() {
      // INVISIBLE rather than GONE keeps the button's space in the toolbar while nothing is
      // selected.
      if (this.adapter.getSelectedWordIds().length > 0) {
         this.deleteButton.setVisibility(View.VISIBLE);
      } else {
         this.deleteButton.setVisibility(View.INVISIBLE);
      }

   }

   public boolean isEditing() {
      return adapter.isSelectionMode();
   }

   /**
    * Returns true when it used the back press to leave selection mode, and false so the host
    * handles it otherwise.
    */
   public boolean handleBackPressed() {
      if (this.adapter.isSelectionMode()) {
         this.setEditMode(false);
         return true;
      }

      return false;
   }

   /**
    * Shows the toolbar with the slide-up animation when enabling and hides it with slide-down when
    * disabling. It needs the adapter and toolbar from onCreateView.
    */
   public void setEditMode(boolean editingEnabled) {
      this.adapter.setSelectionMode(editingEnabled);
      this.toolbar.setVisibility(editingEnabled ? View.VISIBLE : View.GONE);
      Animation animation = AnimationUtils.loadAnimation(this.getContext(), editingEnabled ? R.anim.slide_up : R.anim.slide_down);
      this.toolbar.startAnimation(animation);
   }

   public enum FilterType {
      ALL_SAVED("All"),
      WEAK("Weak"),
      STRONG("Strong"),
      NOT_STUDIED("NotStudied");

      public final String label;

      FilterType(String label) {
         this.label = label;
      }

      /**
       * Each filter maps to one selection from LocalWordRepository, which is passed to searchWords
       * along with the search text.
       */
      String getFilterClause() {
         String filterClause;
         switch (this) {
         case ALL_SAVED:
            filterClause = LocalWordRepository.getActiveSelection();
            break;
         case WEAK:
            filterClause = LocalWordRepository.getHardSelection();
            break;
         case STRONG:
            filterClause = LocalWordRepository.getEasySelection();
            break;
         case NOT_STUDIED:
            filterClause = LocalWordRepository.getNewSelection();
            break;
         default:
            throw new IncompatibleClassChangeError();
         }

         return filterClause;
      }
   }

   /**
    * The ordinal serves both as the saved-state value and as the index in the sort dialog, so the
    * order of the constants matters.
    */
   public enum SortOrder {
      SAVED_AT,
      SOURCE,
      DUE_ASC,
      DUE_DESC,
      PINYIN_ASC,
      PINYIN_DESC;

      /**
       * Gives the column and direction used as the ORDER BY text. SAVED_AT lists the newest saves
       * first.
       */
      String getOrderByClause() {
         String orderByClause;
         switch (this) {
         case SAVED_AT:
            orderByClause = "saved_at DESC";
            break;
         case PINYIN_ASC:
            orderByClause = "translit_sort ASC";
            break;
         case PINYIN_DESC:
            orderByClause = "translit_sort DESC";
            break;
         case DUE_ASC:
            orderByClause = "due_at ASC";
            break;
         case DUE_DESC:
            orderByClause = "due_at DESC";
            break;
         case SOURCE:
            orderByClause = "document_title ASC";
            break;
         default:
            orderByClause = "";
         }

         return orderByClause;
      }

      String getDisplayName() {
         String displayName;
         switch (this) {
         case SAVED_AT:
            displayName = "Date saved";
            break;
         case PINYIN_ASC:
            displayName = BuildToggles.isChinese() ? "Pinyin A-Z" : "Romaji A-Z";
            break;
         case PINYIN_DESC:
            displayName = BuildToggles.isChinese() ? "Pinyin Z-A" : "Romaji Z-A";
            break;
         case DUE_ASC:
            displayName = "Due date - newest to oldest";
            break;
         case DUE_DESC:
            displayName = "Due date - oldest to newest";
            break;
         case SOURCE:
            displayName = "Source (lesson, story)";
            break;
         default:
            throw new IncompatibleClassChangeError();
         }

         return displayName;
      }

      /**
       * Names are built in values() order, so index i of the returned array belongs to
       * SortOrder.values()[i].
       */
      public static String[] getDisplayNames() {
         SortOrder[] orders = values();
         String[] names = new String[orders.length];

         for (int i = 0; i < orders.length; ++i) {
            names[i] = orders[i].getDisplayName();
         }

         return names;
      }
   }

   public interface WordActionListener {
      void onWordSelected(StudyItem word);
   }

   /**
    * Reloads on every change notification under the words URI, whatever the value of selfChange.
    */
   private class ContentChangeObserver extends ContentObserver {
      public ContentChangeObserver(Handler handler) {
         super(handler);
      }

      @Override
      public void onChange(boolean selfChange, Uri uri) {
         WordListFragment.this.reloadCursor();
      }
   }
}
