/*
 * Offers to turn on notifications. Allow requests the notification permission on Android 13 and
 * later and advances once the result arrives, while Skip, and Allow on older systems, advance
 * straight away through notifyNext.
 */
package app.introduction;

import kotlin.jvm.internal.Lambda;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.core.PermissionHelper;

import kotlin.Unit;

import org.pridara.yomuyomu.R;

public final class IntroNotificationFragment extends IntroPageFragment {
    private final void requestNotificationPermission() {
        // Below TIRAMISU there is no runtime notification permission to ask for, so the page
        // simply advances.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.requestPermission("android.permission.POST_NOTIFICATIONS", new PermissionCallback());
        } else {
            notifyNext();
        }
    }

    /**
     * Static helpers that take the fragment explicitly; the click listeners built in onCreateView
     * pass this and the clicked view, which is ignored.
     */
    private static final void onAllowClicked(IntroNotificationFragment fragment, View it) {
        fragment.requestNotificationPermission();
    }

    private static final void onSkipClicked(IntroNotificationFragment fragment, View it) {
        fragment.goNext();
    }

    private final void goNext() {
        notifyNext();
    }

    @Override
    protected void onPageChanged() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction_notification, container, false);
        Button allowButton = view.findViewById(R.id.button_allow_notification);
        allowButton.setOnClickListener(v -> onAllowClicked(this, v));
        Button skipButton = view.findViewById(R.id.button_skip_notification);
        skipButton.setOnClickListener(v -> onSkipClicked(this, v));
        return view;
    }

    // Moves on whatever the permission result is
    private final class PermissionCallback extends Lambda implements kotlin.jvm.functions.Function1 {
        /**
         * super(1) declares that this function takes one argument.
         */
        PermissionCallback() {
            super(1);
        }

        public final void onResult(boolean granted) {
            notifyNext();
        }

        /**
         * Receives the result as a boxed Boolean, unwraps it for onResult and returns Unit as the
         * Function1 contract requires.
         */
        public Object invoke(Object result) {
            this.onResult(((Boolean) result).booleanValue());
            return Unit.INSTANCE;
        }
    }
}
