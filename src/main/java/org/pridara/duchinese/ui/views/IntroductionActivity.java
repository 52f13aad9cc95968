package org.pridara.duchinese.ui.views;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.core.Analytics;
import app.core.PermissionHelper;
import app.introduction.IntroPageFragment;
import app.introduction.IntroPagerAdapter;
import app.study.UserManager;

import org.pridara.yomuyomu.R;

/**
 * The introduction shown once on first start: onboarding, level, character set, notifications and
 * registration, one page at a time; then the main screen.
 */
public class IntroductionActivity extends AppCompatActivity implements IntroPageFragment.FinishListener {
    private ViewPager pager;
    private IntroPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionHelper.register(this);
        // The registration page waits for this offer.
        UserManager.getInstance(this).fetchIntroductoryOffer();
        pager = new ViewPager(this);
        pager.setId(R.id.fragment_container);
        setContentView(pager);

        adapter = new IntroPagerAdapter(getSupportFragmentManager(), this, this::showNextPage);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyPageChanged(position);
                Analytics.logIntroductionSlideSwiped(String.valueOf(adapter.getPageTitle(position)));
            }
        });
        // The first page is shown without a page change, once its fragment is attached.
        pager.post(() -> notifyPageChanged(pager.getCurrentItem()));
    }

    /** Pages listen for this to start their own work when they are shown. */
    private void notifyPageChanged(int position) {
        Intent intent = new Intent("INTRODUCTION_PAGE_DID_CHANGE");
        intent.putExtra("EXTRA_PAGE_POSITION", position);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void showNextPage() {
        int next = pager.getCurrentItem() + 1;
        adapter.setVisibleCount(next);
        pager.setCurrentItem(next, true);
    }

    @Override
    public void onFinish() {
        Analytics.logIntroductionFinished(String.valueOf(adapter.getPageTitle(pager.getCurrentItem())));
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(MainActivity.PREF_INTRODUCTION_FINISHED, true).apply();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
