/*
 * Shows a looping Lottie loading animation that starts invisible and is faded in and out by the
 * host. onCreateView inflates the layout, sets the view to alpha 0, and configures looping
 * playback and color overrides for two fill paths. fadeIn starts playback and animates alpha to 1
 * after a short delay. fadeOut animates alpha to 0, then pauses playback and runs the caller's
 * callback. Both fades act on the view from the latest onCreateView, so they do nothing visible
 * before it runs.
 */
package app.content;

import com.airbnb.lottie.value.LottieFrameInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

public final class LoadingFragment extends Fragment {
    public static final Companion Companion = new Companion(null);

    /**
     * Null until onCreateView, or if the layout lacks the id, so every use checks it first.
     */
    private LottieAnimationView animationView;

    private final void setupAnimation() {
        LottieAnimationView lottieAnimationView = this.animationView;
        if (lottieAnimationView != null) {
            // -1 is Lottie's infinite repeat and mode 1 is restart, so the animation loops from
            // its start at normal speed.
            lottieAnimationView.setRepeatCount(-1);
        }
        LottieAnimationView lottieAnimationView2 = this.animationView;
        if (lottieAnimationView2 != null) {
            lottieAnimationView2.setRepeatMode(1);
        }
        LottieAnimationView lottieAnimationView3 = this.animationView;
        if (lottieAnimationView3 != null) {
            lottieAnimationView3.setSpeed(1.0f);
        }
        LottieAnimationView lottieAnimationView4 = this.animationView;
        if (lottieAnimationView4 != null) {
            // Color overrides are registered only when the composition has loaded.
            lottieAnimationView4.addLottieOnCompositionLoadedListener(composition -> onCompositionLoaded(this, composition));
        }
    }

    // Once the composition is loaded, the fills of the "bk" layers are overridden.
    private static final void onCompositionLoaded(LoadingFragment loadingFragment, com.airbnb.lottie.LottieComposition composition) {
        LottieAnimationView lottieAnimationView3 = loadingFragment.animationView;
        if (lottieAnimationView3 != null) {
            // The first key path matches layer "bk", then "Rectangle 1", then "Fill 1". The second
            // targets the same shape nested under a "book" layer.
            lottieAnimationView3.addValueCallback(new com.airbnb.lottie.model.KeyPath("bk", "Rectangle 1", "Fill 1"), com.airbnb.lottie.LottieProperty.COLOR, frameInfo -> rectangleFillColor(frameInfo));
        }
        LottieAnimationView lottieAnimationView4 = loadingFragment.animationView;
        if (lottieAnimationView4 != null) {
            lottieAnimationView4.addValueCallback(new com.airbnb.lottie.model.KeyPath("book", "bk", "Rectangle 1", "Fill 1"), com.airbnb.lottie.LottieProperty.COLOR, frameInfo -> bookFillColor(frameInfo));
        }
    }

    private static final Integer rectangleFillColor(LottieFrameInfo frameInfo) {
        // Color int 0 has alpha 0, so this fill is fully transparent on every frame.
        return 0;
    }

    private static final Integer bookFillColor(LottieFrameInfo frameInfo) {
        // The same transparent color for the fill under the "book" layer.
        return 0;
    }

    public final void fadeIn() {
        LottieAnimationView lottieAnimationView = this.animationView;
        if (lottieAnimationView != null) {
            lottieAnimationView.playAnimation();
        }
        // The system short and long durations: the fade waits the short one and lasts the long
        // one.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        int longAnimTime = getResources().getInteger(android.R.integer.config_longAnimTime);
        View view = this.animationView;
        ViewPropertyAnimator animate;
        ViewPropertyAnimator alpha;
        ViewPropertyAnimator startDelay;
        // ViewPropertyAnimator keeps its listener between animations. Clearing it stops fadeOut's
        // end handler, which pauses and runs the callback, from firing when this fade-in ends.
        ViewPropertyAnimator duration = (view == null || (animate = view.animate().setListener(null)) == null || (alpha = animate.alpha(1.0f)) == null || (startDelay = alpha.setStartDelay((long) shortAnimTime)) == null) ? null : startDelay.setDuration((long) longAnimTime);
        if (duration != null) {
            duration.setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    /**
     * The callback may be null. When the view is missing or isAnimating() is false, it runs at once without
     * a fade, so callers still get a completion either way.
     */
    public final void fadeOut(kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
        LottieAnimationView lottieAnimationView = this.animationView;
        // Fades only while the animation is playing. Otherwise it goes straight to the callback.
        if (lottieAnimationView != null && lottieAnimationView.isAnimating()) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            View view = this.animationView;
            ViewPropertyAnimator animate;
            ViewPropertyAnimator alpha;
            ViewPropertyAnimator startDelay;
            ViewPropertyAnimator interpolator;
            // Starts at once and lasts the system short duration.
            ViewPropertyAnimator viewPropertyAnimator2 = (view == null || (animate = view.animate()) == null || (alpha = animate.alpha(0.0f)) == null || (startDelay = alpha.setStartDelay(0L)) == null) ? null : startDelay.setDuration((long) shortAnimTime);
            if (!(viewPropertyAnimator2 == null || (interpolator = viewPropertyAnimator2.setInterpolator(new AccelerateDecelerateInterpolator())) == null)) {
                // This listener stays on the view's animator until fadeIn clears it.
                interpolator.setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LottieAnimationView view = animationView;
                        if (view != null) {
                            // Stops the looping playback once the view is invisible.
                            view.pauseAnimation();
                        }
                        if (callback != null) {
                            callback.invoke();
                        }
                    }
                });
            }
        } else if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(org.pridara.yomuyomu.R.layout.fragment_guide_loading, container, false);
        LottieAnimationView lottieAnimationView = v.findViewById(org.pridara.yomuyomu.R.id.animation_view);
        this.animationView = lottieAnimationView;
        // Starts fully transparent, and stays that way until fadeIn runs.
        if (lottieAnimationView != null) {
            lottieAnimationView.setAlpha(0.0f);
        }
        setupAnimation();
        return v;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        @kotlin.jvm.JvmStatic
        public final LoadingFragment newInstance() {
            return new LoadingFragment();
        }
    }
}
