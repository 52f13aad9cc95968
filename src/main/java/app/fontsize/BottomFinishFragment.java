/*
 * Inflates a two-button bottom sheet and hands each tap to the ChapterNavigationListener given
 * through setListener; it keeps no other state, and taps are ignored while the listener is null.
 */
package app.fontsize;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Bottom sheet shown when no lesson follows. The finish button calls onPrevious, which
 * DortaNiaFragment maps to onFinishReading.
 */
public class BottomFinishFragment extends Fragment {
    private ChapterNavigationListener listener;

    public BottomFinishFragment() {
        // Required empty public constructor
    }

    public static BottomFinishFragment newInstance() {
        return new BottomFinishFragment();
    }

    /**
     * May be called before or after onCreateView, because the click handlers read the field when
     * tapped rather than capturing it.
     */
    public void setListener(ChapterNavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(org.pridara.yomuyomu.R.layout.fragment_bottom_without_lesson, container, false);

        View takeMeHomeButton = root.findViewById(org.pridara.yomuyomu.R.id.button_finish);
        takeMeHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPrevious();
                }
            }
        });

        // The go-back tap goes to onGoBack, which DortaNiaFragment turns into the host's
        // onBackPressed2.
        View goBackButton = root.findViewById(org.pridara.yomuyomu.R.id.button_goback);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onGoBack();
                }
            }
        });

        return root;
    }
}
