/*
 * Shows the saved lessons and courses from FavoriteStore.queryFavorites in a RecyclerView through
 * FavoriteAdapter, and reloads them when the favorites content URI changes. onAttach takes the
 * click listener from the host. onCreateView builds the cursor, the adapter and the observer. Each
 * notification swaps a fresh cursor into the adapter, which closes the old one. No empty title or
 * body is set here, so the placeholder keeps the layout's own text.
 */
package org.pridara.duchinese.ui.fragments.favorite;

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

import org.pridara.yomuyomu.R;

public class FavoriteFragment extends Fragment {

	/**
	 * Taken from the host in onAttach and cleared in onDetach. The adapter calls it for card
	 * clicks and the empty-view button.
	 */
	private FavoriteAdapter.OnFavoriteInteractionListener listener;
    
    // Adapter setup
    private Cursor cursor;
    private FavoriteAdapter adapter;
    private RecyclerView recyclerView;
    
    private Cursor loadCursor() {
        FavoriteStore store = FavoriteStore.getInstance(getActivity());
        return store.queryFavorites();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    
        // Stops further notifications. The adapter is then cleared so that any notification
        // already posted to the handler finds it null and does nothing.
        if (observer != null) {
            getActivity().getContentResolver().unregisterContentObserver(observer);
        }
        adapter = null;
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    
        // Removing the adapter triggers its onDetachedFromRecyclerView, which drops its
        // read-documents observer.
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
		// The host must implement the listener, or attaching fails with a RuntimeException.
		if (context instanceof FavoriteAdapter.OnFavoriteInteractionListener) {
			listener = (FavoriteAdapter.OnFavoriteInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
		}
	}

	@Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Analytics.logFavoritesOpened(getActivity());
    }
    
    private ContentChangeObserver observer;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.fragment_favorite_list, container, false);

		if (view instanceof RecyclerView) {
			Context context = view.getContext();
            recyclerView = (RecyclerView) view;
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
            
            // The field tracks the cursor the adapter currently holds, so onDestroyView closes the
            // right one.
            cursor = loadCursor();
            ReadStore progressStore = ReadStore.getInstance(context);
            adapter = new FavoriteAdapter(cursor, progressStore, listener);
            adapter.setSectionType(Analytics.Source.favorites);
            adapter.setSectionTitle(getString(R.string.section_saved_lessons));
            recyclerView.setAdapter(adapter);
            
            // The Handler uses the looper of the thread running onCreateView. Passing true also
            // reports changes below the favorites URI.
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
            // Skips reloading after the view is destroyed, or when the layout root was not a
            // RecyclerView, because the adapter is null in both cases.
            if (adapter != null) {
                // changeCursor closes the previous cursor, so the field is updated to follow the
                // new one.
                cursor = loadCursor();
                adapter.changeCursor(cursor);
            }
        }
    }
}
