/*
 * Shows one guide, with its title and description at the top and its sections as a list below, and
 * passes article taps out to the hosting activity. The guide comes from Companion.newInstance on
 * first creation and, after recreation, from the JSON written in onSaveInstanceState. onCreate
 * needs it already set, because it logs the guide slug at once. onCreateView flattens the sections
 * into header and entry holders for GuideAdapter, which calls back onGuideSelected. That method
 * forwards the id to the activity captured in onAttach and released in onDetach.
 */
package app.content;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.Analytics;
import app.core.Guide;
import app.core.GuideSection;
import app.core.GuideSectionItem;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class GuideOverviewFragment extends Fragment implements GuideAdapter.OnGuideSelectedListener {
    /**
     * Holds newInstance, which together with restoring in onCreate is where mGuide gets set.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Implemented by the hosting activity, which receives the id of the tapped article.
     */
    public interface OnArticleSelectedListener {
        void onArticleSelected(String str);
    }

    private GuideAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Read without a null check in onCreate and onCreateView, so it must be set before either
     * runs.
     */
    private Guide mGuide;
    private RecyclerView recyclerView;
    private OnArticleSelectedListener listener;

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, taps that still arrive reach no activity, because onGuideSelected skips a
        // null listener.
        this.listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The guide is stored as JSON under "guide" and read back in onCreate from the same key, so
        // Guide must round-trip through Gson.
        String json = new Gson().toJson((Object) this.mGuide);
        outState.putString("guide", json);
    }

    @Override
    public void onGuideSelected(String articleId) {
        OnArticleSelectedListener onArticleSelectedListener = this.listener;
        // Null between onDetach and the next onAttach, so a tap in that window is dropped.
        if (onArticleSelectedListener != null) {
            onArticleSelectedListener.onArticleSelected(articleId);
        }
    }

    @Override
    public void onAttach(Context context) {
        Object obj;
        super.onAttach(context);
        // Any host that does not implement the listener makes attach fail with a RuntimeException,
        // so a wrong host is caught as soon as the fragment attaches.
        if (context instanceof OnArticleSelectedListener) {
            obj = context;
        } else {
            obj = null;
        }
        OnArticleSelectedListener onArticleSelectedListener = (OnArticleSelectedListener) obj;
        if (onArticleSelectedListener != null) {
            this.listener = onArticleSelectedListener;
            return;
        }
        throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no saved state and mGuide comes from newInstance. A recreated
        // fragment is a new instance without that field, so the guide is rebuilt from the saved
        // JSON.
        if (savedInstanceState != null) {
            String json = savedInstanceState.getString("guide");
            Object fromJson = new Gson().fromJson(json, Guide.class);
            this.mGuide = (Guide) fromJson;
        }
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // Runs on every onCreate, so a recreation after a configuration change logs the open
        // again.
        Analytics.logGuideOpened(activity, this.mGuide.getSlug());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(org.pridara.yomuyomu.R.layout.fragment_guide_overview, container, false);
        TextView textView = v.findViewById(org.pridara.yomuyomu.R.id.title);
        textView.setText(this.mGuide.getTitle());
        TextView textView2 = v.findViewById(org.pridara.yomuyomu.R.id.description);
        textView2.setText(this.mGuide.getDescription());
        Context context = v.getContext();
        this.recyclerView = v.findViewById(org.pridara.yomuyomu.R.id.list);
        // Mixes header and entry holders in display order. For example, sections "Basics" with
        // items a and b, then an untitled section with item c, give header Basics, a, b, c.
        List data = new ArrayList();
        // Each section contributes an optional header followed by its entries.
        for (GuideSection next : this.mGuide.getSections()) {
            String title = next.getTitle();
            // A null or empty title adds no header, so that section's items follow the previous
            // section's items directly.
            if (!(title == null || title.length() == 0)) {
                data.add(new StringDataHolder(title));
            }
            for (GuideSectionItem guideSectionItem : next.getItems()) {
                data.add(new EntryDataHolder(guideSectionItem));
            }
        }
        this.layoutManager = new LinearLayoutManager(context);
        // The fragment itself is the adapter's listener, so row taps come back through
        // onGuideSelected.
        this.adapter = new GuideAdapter(data, this);
        RecyclerView recyclerView2 = this.recyclerView;
        // If the layout has no list id, these checks skip the list setup while the title and
        // description still show.
        if (recyclerView2 != null) {
            recyclerView2.setLayoutManager(this.layoutManager);
        }
        RecyclerView recyclerView3 = this.recyclerView;
        if (recyclerView3 != null) {
            recyclerView3.setAdapter(this.adapter);
        }
        RecyclerView recyclerView4 = this.recyclerView;
        if (recyclerView4 != null) {
            // Each onCreateView inflates a fresh RecyclerView, so decorations do not pile up
            // across view recreations.
            recyclerView4.addItemDecoration(new SectionSpacingDecoration());
        }
        return v;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        @kotlin.jvm.JvmStatic
        public final GuideOverviewFragment newInstance(Guide guide) {
            GuideOverviewFragment fragment = new GuideOverviewFragment();
            fragment.mGuide = guide;
            return fragment;
        }
    }
}
