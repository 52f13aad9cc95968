/*
 * Holds an intro page until the introductory offer has been dealt with and the user is registered.
 * onAttach reads the offer and receipt status from settings and subscribes to local broadcasts for
 * whatever is not ready yet. Those receivers, page changes and a 10 s timeout all call
 * updateState. It moves the state from syncing either to showing the offer activity or straight to
 * registering, and from registering to notifyFinished. A network monitor, alive between onStart
 * and onStop, toggles the offline container.
 */
package app.introduction;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlin.Unit;

import app.core.AppUtils;
import core.NetworkMonitor;

import org.pridara.duchinese.models.json.JsonIntroductoryOffer;
import org.pridara.duchinese.ui.views.IntroductoryOfferActivity;
import org.pridara.yomuyomu.R;

import app.storage.IntroductoryOfferStore;

import app.study.UserManager;

public class IntroductoryOfferRegistrationFragment extends IntroPageFragment {
    /**
     * SHOWING_INTRODUCTORY_OFFER is left only through the offer activity's result callback,
     * because updateState has no case for it.
     */
    enum RegistrationState {
        SYNCING_INTRODUCTORY_OFFER,
        SHOWING_INTRODUCTORY_OFFER,
        REGISTERING_USER
    }

    private View offlineContainer;

    private JsonIntroductoryOffer introductoryOffer;

    private NetworkMonitor networkMonitor;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ActivityResultLauncher<Intent> offerLauncher;

    private RegistrationState state = RegistrationState.SYNCING_INTRODUCTORY_OFFER;
    /**
     * Set by the timeout when registration is not done yet, so the registration broadcast can move
     * the state to REGISTERING_USER.
     */
    private boolean userRegistrationPending = false;
    /**
     * True when settings report no receipt verification in progress; together with a loaded offer
     * it allows the offer decision.
     */
    private boolean receiptPending = false;

    private void startRegistration() {
        state = RegistrationState.REGISTERING_USER;
        updateState();
    }

    /**
     * Kotlin callback adapter: returning null satisfies the Unit return type, and the flag is
     * forwarded unchanged so true hides the container.
     */
    private Unit onNetworkStateChanged(Boolean connected) {
        setOfflineVisible(connected);
        return null;
    }

    private void onRegistrationResult(ActivityResult result) {
        // Result code 1001 or a cancel moves on to registration. Any other code leaves the state
        // at SHOWING_INTRODUCTORY_OFFER with nothing else advancing it.
        if (result.getResultCode() == 1001 || result.getResultCode() == Activity.RESULT_CANCELED) {
            startRegistration();
        }
    }

    private void setOfflineVisible(boolean connected) {
        Context context = getContext();
        // Receivers and the monitor can fire after detach, so this returns early; offlineContainer
        // is also null until the view exists.
        if (context == null) {
            return;
        }

        if (this.offlineContainer != null) {
            this.offlineContainer.setVisibility(connected ? View.GONE : View.VISIBLE);
            this.offlineContainer.requestLayout();
        }
    }

    private void registerOfferLauncher() {
        // Called from onCreateView, since AndroidX requires result launchers to be registered
        // before the fragment reaches STARTED.
        this.offerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onRegistrationResult);
    }

    private void launchIntroductoryOfferActivity() {
        Intent intent = new Intent(getContext(), IntroductoryOfferActivity.class);
        offerLauncher.launch(intent);
        // Replaces the default window transition with the slide animations for the launched
        // activity.
        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    /**
     * Runs 10 s (10 * 1000 ms) after the view is created or the fragment resumes. It does nothing
     * unless the sync is still pending.
     */
    private void onSyncTimeout() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (this.state == RegistrationState.SYNCING_INTRODUCTORY_OFFER) {    // Still syncing
            if (UserManager.isSubscribed(context)) {    // Already subscribed
                // A subscribed user gets no offer, so any stored offer data is discarded.
                IntroductoryOfferStore.get(context).clear();
            }

            if (getSettings().isRegistered()) {    // Already registered
                startRegistration();
            } else {    // Wait for registration to finish
                // Registration is still running, so the move to REGISTERING_USER is deferred to
                // userRegistrationReceiver.
                this.userRegistrationPending = true;
            }

            // Stop waiting for the intro offer
            getSettings().cancelIntroOfferRequest();
        }
    }

    private void updateState() {
        FragmentActivity activity = this.getActivity();
        // Every caller may run while detached; without an activity there is nothing to launch or
        // finish.
        if (activity == null || this.getSettings() == null) {
            return;
        }

        switch (this.state) {
            case SYNCING_INTRODUCTORY_OFFER:
                if (UserManager.isSubscribed(activity)) {
                    // Subscribers skip the offer check entirely, even before the offer has synced.
                    startRegistration();
                } else if (introductoryOffer != null && receiptPending) {
                    if (introductoryOffer.shouldShow()) {
                        launchIntroductoryOfferActivity();
                        this.state = RegistrationState.SHOWING_INTRODUCTORY_OFFER;
                    } else {
                        startRegistration();
                    }
                }
                break;
            case REGISTERING_USER:
                // If registration is still running, this waits for the UserRegistrationFinished
                // broadcast, which calls updateState again.
                if (this.getSettings().isRegistered()) {
                    notifyFinished();
                }
                break;
        }
    }

    private final BroadcastReceiver userRegistrationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without the timeout's flag the broadcast only re-evaluates the current state. A
            // REGISTERING_USER state entered earlier can then finish here.
            if (userRegistrationPending) {
                state = RegistrationState.REGISTERING_USER;
            }
            updateState();
        }
    };

    private final BroadcastReceiver offerSyncedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the offer that the sync stored in settings, so the syncing case can now see
            // it.
            introductoryOffer = getSettings().getIntroductoryOffer();
            updateState();
        }
    };

    private final BroadcastReceiver receiptVerifiedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            receiptPending = !getSettings().isReceiptVerifying();

            updateState();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Restart the timeout dropped in onPause while the offer is still syncing
        this.handler.removeCallbacksAndMessages(null);
        if (this.state == RegistrationState.SYNCING_INTRODUCTORY_OFFER) {
            this.handler.postDelayed(this::onSyncTimeout, 10 * 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Drops the pending timeout. It is posted again from onResume while still syncing.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(userRegistrationReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(offerSyncedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiptVerifiedReceiver);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Context context = getContext();
        if (context != null) {
            // A new monitor per start; onStop stops it, so callbacks only arrive while the
            // fragment is visible.
            this.networkMonitor = new NetworkMonitor(context);
            this.networkMonitor.observeOfflineState(this::onNetworkStateChanged);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (networkMonitor != null) {
            this.networkMonitor.stop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.offlineContainer = view.findViewById(R.id.offlineContainer);

        if (getContext() != null) {
            // Sets the initial banner from current connectivity before any monitor callback
            // arrives.
            setOfflineVisible(AppUtils.isNetworkConnected(getContext()));
        }

        // Timeout waiting for the introductory offer
        this.handler.postDelayed(this::onSyncTimeout, 10 * 1000);
    }

    @Override
    protected void onPageChanged() {
        // Re-checks the state when this page becomes current, for example if a broadcast arrived
        // earlier.
        updateState();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each receiver is registered only if its data is not ready yet; otherwise the value read
        // here already satisfies updateState.
        if (!this.getSettings().isRegistered()) {
            LocalBroadcastManager.getInstance(context).registerReceiver(userRegistrationReceiver, new IntentFilter("UserRegistrationFinished"));
        }

        this.introductoryOffer = this.getSettings().getIntroductoryOffer();
        if (this.introductoryOffer == null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(offerSyncedReceiver, new IntentFilter("IntroductoryOfferSynced"));
        }

        this.receiptPending = !this.getSettings().isReceiptVerifying();
        if (!receiptPending) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiptVerifiedReceiver, new IntentFilter("ReceiptVerified"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction_registration, container, false);

        // Starts registration as soon as the view is built; updateState later checks the
        // registered flag before finishing.
        this.getSettings().registerUser();

        this.registerOfferLauncher();
        return view;
    }
}
