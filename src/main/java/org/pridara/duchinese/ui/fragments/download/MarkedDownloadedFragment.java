/*
 * Shows the downloaded lessons and courses from FavoriteStore in a RecyclerView through
 * FavoriteAdapter, and keeps the list current by watching the favorites content URI. onAttach
 * takes the click listener from the host activity. onCreateView loads the cursor, builds the
 * adapter and registers the observer. Each change notification queries a fresh cursor and hands it
 * to the adapter, which closes the previous one. onDestroyView undoes this: it stops the observer,
 * clears the adapter so late notifications do nothing, closes the current cursor and detaches the
 * adapter from the list.
 */
package org.pridara.duchinese.ui.fragments.download;

import app.core.Analytics;
import app.storage.FavoriteStore;
import app.storage.ReadStore;
import app.study.FavoritesContract;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.pridara.duchinese.ui.fragments.favorite.FavoriteAdapter;
import org.pridara.yomuyomu.R;

public class MarkedDownloadedFragment extends Fragment {

	/**
	 * The host activity, cast in onAttach. It is passed to the adapter for card clicks and the
	 * empty-view button, and cleared in onDetach.
	 */
	private FavoriteAdapter.OnFavoriteInteractionListener listener;
    
    // Adapter setup
    private Cursor cursor;
    private FavoriteAdapter adapter;
    private RecyclerView recyclerView;
    
    /**
     * Queries the downloaded favorites through the store singleton of the host activity. It is
     * called when the view is created and again on each content change.
     */
    private Cursor loadCursor() {
        FavoriteStore store = FavoriteStore.getInstance(getActivity());
        return store.queryDownloads();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        if (observer != null) {
            getActivity().getContentResolver().unregisterContentObserver(observer);
        }
        adapter = null;
        
        // Closes whichever cursor the observer installed last, since the field is replaced on
        // every reload.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    
        // Clearing the adapter makes RecyclerView call the adapter's onDetachedFromRecyclerView,
        // which unregisters its read-documents observer.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    @Override
	public void onDetach() {
		super.onDetach();

		getActivity().getContentResolver().unregisterContentObserver(observer);

		listener = null;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement the listener. Any other host fails at attach time with a
		// RuntimeException.
		if (context instanceof FavoriteAdapter.OnFavoriteInteractionListener) {
			listener = (FavoriteAdapter.OnFavoriteInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
		}
	}

	@Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Analytics.logDownloadsOpened(getActivity());
    }
    
    private ContentChangeObserver observer;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.fragment_marked_downloaded_list, container, false);

		if (view instanceof RecyclerView) {
			Context context = view.getContext();
            recyclerView = (RecyclerView) view;
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
            
            // The adapter holds this cursor. The field keeps a reference so that onDestroyView can
            // close it.
            cursor = loadCursor();
            ReadStore progressStore = ReadStore.getInstance(context);
            adapter = new FavoriteAdapter(cursor, progressStore, listener);
            adapter.setSectionType(Analytics.Source.downloads);
            adapter.setEmptyTitle(getString(R.string.marked_downloaded_empty_title));
            adapter.setEmptyBody(getString(R.string.marked_downloaded_empty_body));
            adapter.setSectionTitle(getString(R.string.section_downloaded_lessons));
            recyclerView.setAdapter(adapter);
    
            // new Handler() takes the looper of the thread running onCreateView, so onChange runs
            // on that thread. Passing true also reports changes to URIs below the favorites URI.
            observer = new ContentChangeObserver(new Handler());
            getActivity().getContentResolver().registerContentObserver(FavoritesContract.FavoritesColumns.contentUri, true, observer);
        }
		return view;
	}
    
    private class ContentChangeObserver extends ContentObserver {
        public ContentChangeObserver(Handler handler) {
            super(handler);
        }
        
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // The adapter is null when the layout root was not a RecyclerView or the view is destroyed.
            if (adapter != null) {
                // changeCursor swaps in the new cursor and closes the old one, so the field is
                // updated to keep pointing at the open cursor.
                cursor = loadCursor();
                adapter.changeCursor(cursor);
            }
        }
    }
}
