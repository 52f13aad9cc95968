package org.pridara.duchinese.ui.views.guide;

import ae.o_2;

import androidx.fragment.app.FragmentTransaction;

import app.content.GuideOverviewFragment;
import app.core.Guide;

import nd.c0_2;

import org.pridara.yomuyomu.R;

import zd.a_2;

/**
 * Callback that GuideActivity.showGuide passes to LoadingFragment.fadeOut. It replaces whatever is
 * in fragment_container with a GuideOverviewFragment for the loaded guide.
 */
final class GuideShower extends o_2 implements a_2 {
    final Guide guide;
    final GuideActivity activity;

    public final void showGuideFragment() {
        GuideOverviewFragment guideFragment = GuideOverviewFragment.Companion.newInstance(this.guide);
        FragmentTransaction transaction = this.activity.b0().l().q(R.id.fragment_container, guideFragment);
        transaction.j();
    }

    @Override
    public Object E() {
        this.showGuideFragment();
        return c0_2.a;
    }

    GuideShower(Guide guide, GuideActivity activity) {
        super(0);
        this.guide = guide;
        this.activity = activity;
    }
}
