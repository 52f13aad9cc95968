/*
 * Loads a guide by slug and shows its overview, retrying on failure. onCreate reads the slug from
 * the intent, adds a LoadingFragment and starts loadGuide; the fetch callback sends success to
 * showGuide on the UI thread and failure to scheduleRetry, which posts retryLoad on the main
 * looper after a growing delay. showGuide fades the loading fragment out with a GuideShower that
 * puts the overview in its place. retryCount and isLoading tie these steps together, onDestroy
 * drops any pending retry, and picking an article opens GuideArticleActivity by id.
 */
package org.pridara.duchinese.ui.views.guide;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.content.GuideOverviewFragment;
import app.content.LoadingFragment;
import app.core.Analytics;
import app.core.Guide;
import app.network.ApiUrlFactory;

import kotlin.Unit;

import org.pridara.duchinese.util.ContentfulRepository;
import org.pridara.duchinese.util.Result;
import org.pridara.yomuyomu.R;

import kotlin.jvm.functions.Function1;

public final class GuideActivity extends AppCompatActivity implements GuideOverviewFragment.OnArticleSelectedListener {

    public static final Companion Companion = new Companion(null);

    /**
     * Added in onCreate before the first fetch, so showGuide finds it; were it null, the loaded
     * guide would not be shown.
     */
    private LoadingFragment loadingFragment;
    private String guideSlug;
    /**
     * Counts failed attempts in the current load and sets the delay through
     * ApiUrlFactory.retryDelay.
     */
    private int retryCount;
    private Handler retryHandler;
    /**
     * True from the first loadGuide until showGuide; while it stays true, the loadGuide calls made
     * by retries keep retryCount instead of zeroing it.
     */
    private boolean isLoading;

    public static final int BACKOFF_CAP = 8;

    /**
     * Example: the first call sets isLoading and retryCount 0; one failure makes retryCount 1, the
     * retry's loadGuide leaves it at 1, and a second failure makes it 2, so the next delay is
     * retryDelay(2).
     */
    private final void loadGuide(String slug) {
        if (!isLoading) {
            isLoading = true;
            this.retryCount = 0;
        }
        final class GuideLoadHandler extends Lambda implements Function1 {
            public final void onResult(Result<Guide, ? extends Throwable> result) {
                Intrinsics.checkNotNullParameter(result, "result");
                if (result instanceof Result.SuccessResult) {
                    GuideActivity.onGuideLoaded(GuideActivity.this, (Guide) ((Result.SuccessResult) result).getValue());
                } else if (result instanceof Result.ErrorResult) {
                    GuideActivity.onLoadFailed(GuideActivity.this);
                }
            }

            @Override
            public Object invoke(Object o) {
                onResult((Result) o);
                return Unit.INSTANCE;
            }

            GuideLoadHandler() {
                super(1);
            }
        }
        GuideLoadHandler handler = new GuideLoadHandler();

        // The result reaches the activity only through the handler above; an ErrorResult schedules
        // a retry and any other Result type is ignored.
        ContentfulRepository.queries.fetchGuideBySlug(slug, handler);
    }

    // Retries loading the guide after a delay that grows with each attempt
    private final void scheduleRetry() {
        // A failure that arrives after the screen is gone schedules nothing.
        if (isDestroyed()) {
            return;
        }
        this.retryCount++;
        long backoffTime = ApiUrlFactory.retryDelay(this.retryCount);
        // A new Handler on the application's main looper is stored each time, so the retry runs on
        // the main thread and onDestroy clears the handler holding the latest pending retry.
        Handler handler = this.retryHandler = new Handler(this.getApplicationContext().getMainLooper());
        final GuideActivity activity = this;
        Runnable runnable = new Runnable() {
            public final void run() {
                GuideActivity.retryLoad(activity);
            }
        };
        handler.postDelayed(runnable, backoffTime);
    }

    private static final void retryLoad(GuideActivity this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A null slug means onCreate never started a load, so there is nothing to retry.
        String slug = this$0.guideSlug;
        if (slug != null) {
            this$0.loadGuide(slug);
        }

    }

    private final void showGuide(Guide guide) {
        // Marks the load finished, so a later loadGuide starts counting retries from zero again.
        this.isLoading = false;
        LoadingFragment fragment = this.loadingFragment;
        if (fragment != null) {
            fragment.fadeOut(new GuideShower(guide, this));
        }

    }

    /**
     * Runs once the transaction adding the loading fragment commits, and fades that fragment in.
     */
    private static final void dismissLoading(LoadingFragment $loadingFragment) {
        Intrinsics.checkNotNullParameter($loadingFragment, "$loadingFragment");
        $loadingFragment.fadeIn();
    }

    public static final void onLoadFailed(GuideActivity $this$onLoadFailed) {
        $this$onLoadFailed.scheduleRetry();
    }

    public static final void onGuideLoaded(GuideActivity $this$onGuideLoaded, Guide guide) {
        // showGuide replaces fragments, so it is posted to the UI thread whichever thread the
        // fetch callback used.
        $this$onGuideLoaded.runOnUiThread(() -> $this$onGuideLoaded.showGuide(guide));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_guide);

        Intent intent = this.getIntent();
        this.guideSlug = intent.getStringExtra("org.pridara.duchinese.GUIDE_SLUG");
        LoadingFragment loadingFragment = LoadingFragment.Companion.newInstance();
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, loadingFragment);
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.b…ntainer, loadingFragment)");
        // Registered before commit, so the fade-in starts only after the fragment has been added.
        transaction.runOnCommit(() -> dismissLoading(loadingFragment));
        transaction.commit();
        this.loadingFragment = loadingFragment;
        String guideSlug = this.guideSlug;
        // Without a GUIDE_SLUG extra no fetch starts and the loading fragment stays on screen.
        if (guideSlug != null) {
            this.loadGuide(guideSlug);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending retry would hold this screen and fetch again after it is gone.
        if (this.retryHandler != null) {
            this.retryHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onArticleSelected(String articleId) {
        Intrinsics.checkNotNullParameter(articleId, "articleId");
        GuideArticleActivity.Companion companion = GuideArticleActivity.Companion;
        Analytics.Source source = Analytics.Source.guide;
        Intrinsics.checkNotNullExpressionValue(source, "Guide");
        // The Guide source travels as EXTRA_SOURCE, which GuideArticleActivity keeps as its
        // analytics source.
        this.startActivity(companion.createIntentById(this, articleId, source));
    }

    public static final class Companion {
        /**
         * Stores the slug under GUIDE_SLUG, the key onCreate reads.
         */
        public final Intent createIntent(Context context, String slug) {
            Intrinsics.checkNotNullParameter(slug, "slug");
            Intent intent = new Intent(context, GuideActivity.class);
            intent.putExtra("org.pridara.duchinese.GUIDE_SLUG", slug);
            return intent;
        }

        private Companion() {
        }

        /**
         * Used by the static Companion field, which passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
