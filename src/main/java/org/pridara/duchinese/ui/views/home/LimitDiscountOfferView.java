/*
 * Shows a live countdown for a stored introductory discount offer, ticking once a second on a
 * main-thread Handler. updateCountdown reads the offer fresh from IntroductoryOfferStore on every
 * tick, shows the formatted remaining time and reposts itself. When the time runs out, it notifies
 * the listener and stops reposting. onFinishInflate starts the first tick, stopCountdown drops
 * pending ticks, and restartCountdown drops them before ticking again.
 */
package org.pridara.duchinese.ui.views.home;

import app.storage.IntroductoryOfferStore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.pridara.duchinese.models.json.JsonIntroductoryOffer;
import org.pridara.yomuyomu.R;

import app.study.UserManager;

/**
 * A button that displays a discount offer of a limited duration, displaying
 * a live counter
 */
public final class LimitDiscountOfferView extends LinearLayout {

    public interface OfferListener {
        void onOfferClicked(LimitDiscountOfferView view);
        void onOfferExpired(LimitDiscountOfferView view);
    }

    /**
     * Bound to the main looper so each tick updates the TextView on the UI thread.
     */
    private final Handler handler;
    private TextView remainingTimeView;
    private OfferListener listener;

    public LimitDiscountOfferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * With no stored offer, the loop ends without reposting and without an expiry callback.
     */
    private void updateCountdown() {
        JsonIntroductoryOffer offer = getMDiscountOffer();
        if (offer == null) {
            return;
        }

        long remainingTime = offer.getRemainingTime();
        // On expiry, onOfferExpired fires once and nothing is reposted. A tick from
        // onFinishInflate runs before any listener could be set, so expiry at that moment goes
        // unreported.
        if (remainingTime <= 0) {
            if (listener != null) {
                listener.onOfferExpired(this);
            }
            return;
        }

        remainingTimeView.setText(formatRemainingTime(remainingTime));
        // Each tick schedules exactly one next tick; restartCountdown's stop step keeps two chains
        // from running at once.
        handler.postDelayed(this::updateCountdown, 1000);
    }

    /**
     * Treats remainingTime as seconds. For example, 3725 gives "01:02:05", 125 gives "02:05" and
     * 42 gives "00:42". Hours wrap at 24, so 90000 gives "01:00:00" and 86400 gives "00:00".
     */
    private String formatRemainingTime(long remainingTime) {
        long seconds = remainingTime % 60;
        long minutes = (remainingTime / 60) % 60;
        long hours = (remainingTime / 60 / 60) % 24;

        String time = "";

        if (hours > 0) {
            time = String.format("%02d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}, 3));
        }
        else if (minutes > 0) {
            time = String.format("%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}, 2));
        }
        else if (seconds > 0) {
            time = String.format("00:%02d", Arrays.copyOf(new Object[]{Long.valueOf(seconds)}, 1));
        }
        else {
            time = "00:00";
        }

        return time;
    }

    private static final void notifyListenerClicked(LimitDiscountOfferView offerView, View view) {
        if (offerView.listener != null) {
            offerView.listener.onOfferClicked(offerView);
        }
    }

    private final JsonIntroductoryOffer getMDiscountOffer() {
        IntroductoryOfferStore.Companion companion = IntroductoryOfferStore.Companion;
        Context context = getContext();
        return companion.get(context).read();
    }

    public final void restartCountdown() {
        stopCountdown();
        updateCountdown();
    }

    public final void stopCountdown() {
        // A null token removes every pending callback and message on this handler, which cancels
        // the next tick.
        this.handler.removeCallbacksAndMessages(null);
    }

    public final boolean getHasActiveOffer() {
        JsonIntroductoryOffer offer = getMDiscountOffer();
        if (offer == null) {
            return false;
        }

        // True only for a discount offer with time left, shown to a user who is not subscribed.
        return offer.isDiscount() && !UserManager.isSubscribed(getContext()) && offer.getRemainingTime() > 0L;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        View viewById = findViewById(R.id.remaining_time_text_view);
        this.remainingTimeView = ((TextView) viewById);

        setOnClickListener(view -> notifyListenerClicked(this, view));
        // The countdown starts as soon as the child views are bound.
        updateCountdown();
    }

    public final void setListener(OfferListener listener) {
        this.listener = listener;
    }

}
