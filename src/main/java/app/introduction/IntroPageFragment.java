/*
 * Base for the introduction pages. It holds the page's pager position, the next listener set by
 * the adapter and the finish listener taken from the host, and it fetches UserManager lazily.
 * While attached it listens for local INTRODUCTION_PAGE_DID_CHANGE broadcasts and calls
 * onPageChanged only when the broadcast position equals its own; subclasses advance through
 * notifyNext and finish through notifyFinished.
 */
package app.introduction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;

import app.study.UserManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class IntroPageFragment extends Fragment {

    public interface NextListener {
        void onNext();
    }

    public interface FinishListener {
        void onFinish();
    }
    private UserManager settings = null;
    /**
     * Defaults to 0 until setPagePosition is called, so before that only broadcasts for position 0
     * reach onPageChanged.
     */
    private int pagePosition;

    private NextListener nextListener;
    private FinishListener finishListener;

    /**
     * Handler for page changed event. When its page is selected, the fragment is notified
     * through onPageChanged().
     */
    private final BroadcastReceiver pageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra yields -1, which matches no position the adapter sets,
            // so the broadcast is ignored.
            int selectedPagePosition = intent.getIntExtra("EXTRA_PAGE_POSITION", -1);
            if (selectedPagePosition == pagePosition) {
                onPageChanged();
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs only when getContext() is non-null, and passes the same receiver instance that onAttach
        // hands to c.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pageReceiver);
        }
    }

    protected void notifyFinished() {
        if (finishListener != null) finishListener.onFinish();
    }

    protected abstract void onPageChanged();

    public UserManager getSettings() {
        if (settings == null) {
            // Fetched once and cached; if the lookup yields null, it is retried on the next call.
            settings = UserManager.getInstance(getContext());
        }
        return settings;
    }

    protected void notifyNext() {
        if (nextListener != null) nextListener.onNext();
    }

    public void setPagePosition(int pagePosition) {
        this.pagePosition = pagePosition;
    }

    public void setNextListener(NextListener nextListener) {
        this.nextListener = nextListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(pageReceiver, new IntentFilter("INTRODUCTION_PAGE_DID_CHANGE"));
        // The host context must implement FinishListener, otherwise attaching throws; the receiver
        // is registered before this check.
        if (context instanceof FinishListener) {
            finishListener = (FinishListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFinishListener");
        }
    }
}
