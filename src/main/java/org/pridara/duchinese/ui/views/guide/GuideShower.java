/*
 * Deferred step that shows a loaded guide: GuideActivity.showGuide hands it to the loading
 * fragment's fadeOut, and when invoked it builds a GuideOverviewFragment for the guide and puts it
 * in fragment_container in place of the loading fragment, committing with commitAllowingStateLoss
 * so the swap still goes through after state has been saved.
 */
package org.pridara.duchinese.ui.views.guide;

import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.FragmentTransaction;

import app.content.GuideOverviewFragment;
import app.core.Guide;

import kotlin.Unit;

import org.pridara.yomuyomu.R;

import kotlin.jvm.functions.Function0;

final class GuideShower extends Lambda implements Function0 {
    final Guide guide;
    final GuideActivity activity;

    public final void showGuideFragment() {
        GuideOverviewFragment guideFragment = GuideOverviewFragment.Companion.newInstance(this.guide);
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, guideFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public Object invoke() {
        this.showGuideFragment();
        return Unit.INSTANCE;
    }

    GuideShower(Guide guide, GuideActivity activity) {
        super(0);
        this.guide = guide;
        this.activity = activity;
    }
}
