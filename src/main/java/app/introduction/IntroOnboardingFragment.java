/*
 * Shows the onboarding intro slide as Compose content inside a ComposeView and advances the pager
 * when the slide invokes its callback. onCreateView wraps ScreenContent, and ScreenContent wraps
 * SlideContent in AppTheme.Theme. SlideContent keeps one NextCallback in the composer, rebuilds it
 * when the fragment changes, and passes it to OnboardingIntroSlide.
 */
package app.introduction;

import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;

import dictionaryviews.AppTheme;

import j0.n_2;

import kotlin.Unit;

import onboarding.intro.OnboardingIntroSlideView;

public final class IntroOnboardingFragment extends IntroPageFragment {
    @Override
    protected void onPageChanged() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireContext() throws rather than returning null when no context is attached.
        Context c = requireContext();
        ComposeView composeView = new ComposeView(c);

        // The same number 205188412 is passed again inside ScreenContent.content, and 810881103
        // likewise pairs SlideContent's wrapper with its body.
        composeView.setContent((kotlin.jvm.functions.Function2) q0.c_2.c(205188412, true, new ScreenContent()));
        return composeView;
    }

    private final class ScreenContent extends Lambda implements kotlin.jvm.functions.Function2 {
        ScreenContent() {
            super(2);
        }

        public final void content(j0.l_2 composer, int changed) {
            // Only when the masked bits of changed equal 2 and composer.s() is true does it call
            // A() and skip emitting the theme. For changed = 2 the mask gives 2; for changed = 0
            // it gives 0, so the content is built.
            if ((changed & 0b1011) == 2 && composer.s()) {
                composer.A();
            } else {
                if (n_2.O()) {
                    n_2.Z(205188412, changed, -1, "org.pridara.duchinese.ui.fragments.introduction.OnboardingIntroSlideFragment.onCreateView.<anonymous>.<anonymous> (OnboardingIntroSlideFragment.kt:18)");
                }

                // The theme receives SlideContent, so the slide is drawn inside AppTheme.
                AppTheme.Theme((kotlin.jvm.functions.Function2) q0.c_2.b(composer, 810881103, true, new SlideContent()), composer, 6);
                if (n_2.O()) {
                    n_2.Y();
                }
            }
        }

        @Override
        public Object invoke(Object p1, Object p2) {
            this.content((j0.l_2) p1, ((Number) p2).intValue());
            return Unit.INSTANCE;
        }
    }

    private final class SlideContent extends Lambda implements kotlin.jvm.functions.Function2 {
        SlideContent() {
            super(2);
        }

        public final void content(j0.l_2 composer, int changed) {
            if ((changed & 0b1011) == 2 && composer.s()) {
                composer.A();
            } else {
                if (n_2.O()) {
                    n_2.Z(810881103, changed, -1, "org.pridara.duchinese.ui.fragments.introduction.OnboardingIntroSlideFragment.onCreateView.<anonymous>.<anonymous>.<anonymous> (OnboardingIntroSlideFragment.kt:19)");
                }

                // Captures the outer fragment so the remembered callback can compare it and hold
                // it.
                IntroOnboardingFragment fragment = IntroOnboardingFragment.this;

                // Remembered callback, recreated only when the fragment changes
                composer.e(1157296644);
                boolean fragmentChanged = composer.O(fragment);
                Object callback = composer.f();
                // A new NextCallback is built and stored only when O(fragment) returns true or f()
                // returns the same object as j0.l_2.a.a(); otherwise the object that f() returned
                // is reused.
                if (fragmentChanged || callback == j0.l_2.a.a()) {
                    callback = new NextCallback(fragment);
                    composer.H(callback);
                }

                composer.L();
                OnboardingIntroSlideView.OnboardingIntroSlide((kotlin.jvm.functions.Function0) callback, composer, 0, 0);
                if (n_2.O()) {
                    n_2.Y();
                }
            }
        }

        @Override
        public Object invoke(Object p1, Object p2) {
            this.content((j0.l_2) p1, ((Number) p2).intValue());
            return Unit.INSTANCE;
        }
    }

    /**
     * Static with an explicit fragment field. invoke() ends in notifyNext, which does nothing until the
     * adapter has set a listener.
     */
    private static final class NextCallback extends Lambda implements kotlin.jvm.functions.Function0 {
        private final IntroOnboardingFragment fragment;

        NextCallback(IntroOnboardingFragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        public final void onNext() {
            fragment.notifyNext();
        }

        @Override
        public Object invoke() {
            this.onNext();
            return Unit.INSTANCE;
        }
    }
}
