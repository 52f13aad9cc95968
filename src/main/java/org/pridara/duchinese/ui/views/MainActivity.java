package org.pridara.duchinese.ui.views;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.home.HomeFragment;
import app.review.ProgressViewModel;
import app.review.ProgressViewModelFactory;
import app.storage.LocalWordRepository;
import app.storage.ReadingStatsStore;
import app.study.UserManager;
import app.typography.WordsTabViewKt;
import app.ui.SettingsFragment;
import kotlin.Unit;
import lesson.LessonPresentingActivity;
import statistics.ExpandMode;

import org.pridara.duchinese.ui.fragments.home.MyPageFragment;
import org.pridara.duchinese.ui.fragments.statistics.ReadStatisticsFragment;
import org.pridara.duchinese.ui.views.download.MarkedDownloadedActivity;
import org.pridara.duchinese.ui.views.favorite.FavoriteActivity;
import org.pridara.duchinese.ui.views.guide.GuideActivity;
import org.pridara.duchinese.ui.views.lesson.LessonListActivity;
import org.pridara.duchinese.ui.views.settings.UserAccountActivity;
import org.pridara.duchinese.ui.views.settings.UserLoginActivity;
import org.pridara.duchinese.ui.views.settings.UserSignUpActivity;
import org.pridara.yomuyomu.R;

/**
 * The launcher: hosts the app's tabs, chosen by the extra {@code org.pridara.duchinese.TAB}: the
 * home feed, the words tab, the study tab (favourites, downloads, studied lessons, reading
 * statistics) and the settings with the account. The introduction runs first, once.
 */
public class MainActivity extends LessonPresentingActivity
        implements HomeFragment.HomeListener {

    public static final String TAB_HOME = "home";
    public static final String TAB_WORDS = "words";
    public static final String TAB_CLASS = "class";
    public static final String TAB_SETTINGS = "settings";

    /** The tab callers return to with a list of lessons. */
    public static final String tabForResult = TAB_HOME;

    static final String PREF_INTRODUCTION_FINISHED = "IntroductionFinished";

    private static final String[] TABS = {TAB_HOME, TAB_WORDS, TAB_CLASS, TAB_SETTINGS};
    private static final int[] TAB_TITLES = {R.string.tab_home, R.string.tab_words, R.string.tab_study, R.string.tab_settings};
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_words, R.id.main_tab_study, R.id.main_tab_settings};

    private final View[] tabViews = new View[TABS.length];
    private final TextView[] tabButtons = new TextView[TABS.length];
    private String currentTab;

    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateStatistics();
        }
    };

    /** The channels the app posts to; creating an existing channel changes nothing. */
    public static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("NewLessons",
                context.getString(R.string.channel_new_lessons), NotificationManager.IMPORTANCE_DEFAULT));
        manager.createNotificationChannel(new NotificationChannel("Listen",
                context.getString(R.string.channel_listen), NotificationManager.IMPORTANCE_LOW));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_INTRODUCTION_FINISHED, false)) {
            startActivity(new Intent(this, IntroductionActivity.class));
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(this);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout tabBar = new LinearLayout(this);
        root.addView(tabBar);
        for (int i = 0; i < TABS.length; i++) {
            FrameLayout tab = new FrameLayout(this);
            tab.setId(TAB_IDS[i]);
            tab.setVisibility(View.GONE);
            content.addView(tab);
            tabViews[i] = tab;

            TextView button = new TextView(this);
            button.setText(TAB_TITLES[i]);
            button.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            button.setPadding(0, padding, 0, padding);
            final String name = TABS[i];
            button.setOnClickListener(v -> selectTab(name));
            tabBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            tabButtons[i] = button;
        }
        setContentView(root);

        String tab = savedInstanceState != null ? savedInstanceState.getString("Tab") : null;
        selectTab(tab != null ? tab : getIntent().getStringExtra("org.pridara.duchinese.TAB"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("org.pridara.duchinese.TAB")) {
            selectTab(intent.getStringExtra("org.pridara.duchinese.TAB"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.hasExtra("org.pridara.duchinese.TAB")) {
            selectTab(data.getStringExtra("org.pridara.duchinese.TAB"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Tab", currentTab);
    }

    /** The stored statistics change with each sync, and a recreated study tab comes back without them. */
    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, new IntentFilter("UserDataSynced"));
        updateStatistics();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
    }

    private void updateStatistics() {
        Fragment statistics = getSupportFragmentManager().findFragmentById(R.id.main_statistics);
        if (statistics instanceof ReadStatisticsFragment) {
            ((ReadStatisticsFragment) statistics).updateStatistics(ReadingStatsStore.getInstance(this).loadStatistics());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The account may have changed while another screen was open.
        if (tabViews[3] != null && tabViews[3].findViewById(R.id.main_account) != null) {
            showAccount();
        }
    }

    /** The search entry: the platform's search, submitted to the lesson list. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setSearchableInfo(((SearchManager) getSystemService(SEARCH_SERVICE))
                .getSearchableInfo(new ComponentName(this, LessonListActivity.class)));
        return super.onCreateOptionsMenu(menu);
    }

    /** Shows the named tab (the home feed for an unknown name), creating its content once. */
    public void selectTab(String name) {
        int index = java.util.Arrays.asList(TABS).indexOf(name);
        if (index < 0) {
            index = 0;
        }
        currentTab = TABS[index];
        for (int i = 0; i < TABS.length; i++) {
            tabViews[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabButtons[i].setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
            tabButtons[i].setSelected(i == index);
        }
        FrameLayout tab = (FrameLayout) tabViews[index];
        if (tab.getChildCount() > 0 || getSupportFragmentManager().findFragmentById(tab.getId()) != null) {
            return;
        }
        switch (currentTab) {
            case TAB_HOME:
                addFragment(tab.getId(), HomeFragment.newInstance());
                break;
            case TAB_WORDS:
                addWordsTab(tab);
                break;
            case TAB_CLASS:
                addStudyTab(tab);
                break;
            default:
                addSettingsTab(tab);
                break;
        }
    }

    private void addFragment(int containerId, Fragment fragment) {
        Fragment found = getSupportFragmentManager().findFragmentById(containerId);
        if (found == null) {
            getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitNowAllowingStateLoss();
        } else if (found.getView() != null && found.getView().getParent() == null) {
            // Brought back by a recreation before this holder was built: its view is made again, in the holder.
            getSupportFragmentManager().beginTransaction().detach(found).commitNowAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().attach(found).commitNowAllowingStateLoss();
        }
    }

    private void addWordsTab(FrameLayout tab) {
        ProgressViewModel viewModel = new ViewModelProvider(this, new ProgressViewModelFactory(
                LocalWordRepository.selections.getInstance(this), UserManager.getInstance(this)))
                .get(ProgressViewModel.class);
        ComposeView view = new ComposeView(this);
        view.setContent(() -> {
            WordsTabViewKt.WordsTabView(viewModel, () -> {
                selectTab(TAB_HOME);
                return Unit.INSTANCE;
            }, () -> Unit.INSTANCE);
            return Unit.INSTANCE;
        });
        tab.addView(view);
    }

    private void addStudyTab(FrameLayout tab) {
        ScrollView scroll = new ScrollView(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(column);
        tab.addView(scroll);
        FrameLayout myPage = new FrameLayout(this);
        myPage.setId(R.id.main_my_page);
        column.addView(myPage);
        addFragment(R.id.main_my_page, MyPageFragment.newInstance());
        column.addView(button(R.string.button_open_favorites, new Intent(this, FavoriteActivity.class)));
        column.addView(button(R.string.button_open_downloads, new Intent(this, MarkedDownloadedActivity.class)));
        column.addView(button(R.string.section_studied_lessons,
                new Intent(this, LessonListActivity.class).putExtra(LessonListActivity.EXTRA_STUDIED, true)));
        View guide = getLayoutInflater().inflate(R.layout.main_guide_button, column, false);
        guide.setOnClickListener(v -> startActivity(GuideActivity.Companion.createIntent(this, getString(R.string.guide_slug))));
        column.addView(guide);
        FrameLayout statistics = new FrameLayout(this);
        statistics.setId(R.id.main_statistics);
        column.addView(statistics);
        addFragment(R.id.main_statistics, ReadStatisticsFragment.newInstance(ExpandMode.BASIC,
                ReadingStatsStore.getInstance(this).loadStatistics()));
    }

    private void addSettingsTab(FrameLayout tab) {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        FrameLayout account = new FrameLayout(this);
        account.setId(R.id.main_account);
        column.addView(account);
        FrameLayout settings = new FrameLayout(this);
        settings.setId(R.id.main_settings);
        column.addView(settings, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        tab.addView(column);
        showAccount();
        addFragment(settings.getId(), new SettingsFragment());
    }

    /** The account entry: the account screen when signed in, otherwise sign in and sign up. */
    private void showAccount() {
        FrameLayout account = findViewById(R.id.main_account);
        account.removeAllViews();
        if (UserManager.getInstance(this).hasEmail()) {
            account.addView(button(R.string.title_activity_user_account, new Intent(this, UserAccountActivity.class)));
        } else {
            LinearLayout row = new LinearLayout(this);
            row.addView(button(R.string.title_activity_user_login, new Intent(this, UserLoginActivity.class)),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(button(R.string.title_activity_user_sign_up, new Intent(this, UserSignUpActivity.class)),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            account.addView(row);
        }
    }

    private Button button(int title, Intent intent) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(v -> startActivityForResult(intent, 0));
        return button;
    }
}
