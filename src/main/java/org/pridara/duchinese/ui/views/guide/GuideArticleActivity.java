/*
 * Loads one guide article, by slug or by id, and shows it, retrying failed fetches with a growing
 * delay. onCreate turns a deep-link path or intent extras into an ArticleInput and an analytics
 * source, adds a LoadingFragment and calls loadInput, which picks fetchArticleBySlug or
 * fetchArticleById. Both handlers route success through onArticleLoaded to showArticle on the UI
 * thread and failure through onLoadFailed to scheduleRetry, whose runnable calls loadInput again
 * with the same input. showArticle sets the title and fades the loading fragment out with an
 * ArticleShower, which reads the source back through getSource.
 */
package org.pridara.duchinese.ui.views.guide;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.content.LoadingFragment;
import app.core.Analytics;
import app.core.Article;
import app.core.ParcelableUtilsKt;
import app.guide.ArticleInput;
import app.guide.IdInput;
import app.guide.SlugInput;
import app.network.ApiUrlFactory;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.pridara.duchinese.util.ContentfulRepository;
import org.pridara.duchinese.util.Result;
import org.pridara.yomuyomu.R;

import kotlin.jvm.functions.Function1;

public final class GuideArticleActivity extends AppCompatActivity {

    public static final Companion Companion = new Companion(null);

    /**
     * Decides what to fetch; set in onCreate and reused unchanged by every retry.
     */
    private ArticleInput input;
    /**
     * Passed to the article fragment; deepLink for VIEW intents unless EXTRA_SOURCE replaces it,
     * and null if neither applies.
     */
    private Analytics.Source source;
    /**
     * Never reset here, so each failure in this activity raises the delay: the first failure uses
     * retryDelay(1), the second retryDelay(2).
     */
    private int retryCount;
    private Handler retryHandler;
    private boolean isLoading;
    private LoadingFragment loadingFragment;

    public static final int BACKOFF_CAP = 8;

    /**
     * showArticle touches the action bar and fragments, so it is posted to the UI thread.
     */
    public static final void onArticleLoaded(GuideArticleActivity $this$onArticleLoaded, Article article) {
        $this$onArticleLoaded.runOnUiThread(() -> $this$onArticleLoaded.showArticle(article));
    }

    /**
     * An ArticleInput that is neither SlugInput nor IdInput starts no fetch, leaving the loading
     * fragment on screen.
     */
    private final void loadInput(ArticleInput input) {
        if (input instanceof SlugInput) {
            this.fetchArticleBySlug(((SlugInput)input).getSlug());
        } else if (input instanceof IdInput) {
            this.fetchArticleById(((IdInput)input).getId());
        }
    }

    /**
     * SuccessResult carries the Article on to onArticleLoaded, ErrorResult leads to a retry, and
     * other Result types are dropped.
     */
    private final void fetchArticleById(String id) {
        final class ByIdHandler extends Lambda implements Function1 {
            public final void onResult(Result<Article, ? extends Throwable> it) {
                Intrinsics.checkNotNullParameter(it, "it");
                if (it instanceof Result.SuccessResult) {
                    GuideArticleActivity.onArticleLoaded(GuideArticleActivity.this,
                            (Article) ((Result.SuccessResult) it).getValue());
                } else if (it instanceof Result.ErrorResult) {
                    GuideArticleActivity.onLoadFailed(GuideArticleActivity.this);
                }
            }

            @Override
            public Object invoke(Object o) {
                onResult((Result) o);
                return Unit.INSTANCE;
            }

            ByIdHandler() {
                super(1);
            }
        }
        ByIdHandler handler = new ByIdHandler();
        ContentfulRepository.queries.fetchArticleById(id, handler);
    }

    /**
     * Same flow as fetchArticleById but queried by slug; both handlers end in the same
     * onArticleLoaded and onLoadFailed.
     */
    private final void fetchArticleBySlug(String slug) {
        final class BySlugHandler extends Lambda implements Function1 {
            public final void onResult(Result<Article, ? extends Throwable> it) {
                Intrinsics.checkNotNullParameter(it, "it");
                if (it instanceof Result.SuccessResult) {
                    GuideArticleActivity.onArticleLoaded(GuideArticleActivity.this,
                            (Article) ((Result.SuccessResult) it).getValue());
                } else if (it instanceof Result.ErrorResult) {
                    GuideArticleActivity.onLoadFailed(GuideArticleActivity.this);
                }
            }

            @Override
            public Object invoke(Object o) {
                onResult((Result) o);
                return Unit.INSTANCE;
            }

            BySlugHandler() {
                super(1);
            }
        }
        BySlugHandler handler = new BySlugHandler();
        ContentfulRepository.queries.fetchArticleBySlug(slug, handler);
    }

    // Retries loading the article after a delay that grows with each attempt
    private final void scheduleRetry() {
        // A failure that arrives after the screen is gone schedules nothing.
        if (isDestroyed()) {
            return;
        }
        this.retryCount++;
        long backoffTime = ApiUrlFactory.retryDelay(this.retryCount);
        // Runs the retry on the main looper; the handler kept in retryHandler is the one onDestroy
        // clears.
        Handler handler = this.retryHandler = new Handler(this.getApplicationContext().getMainLooper());
        final GuideArticleActivity activity = this;
        Runnable runnable = new Runnable() {
            public final void run() {
                GuideArticleActivity.retryLoad(activity);
            }
        };
        handler.postDelayed(runnable, backoffTime);
    }

    private static final void retryLoad(GuideArticleActivity this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ArticleInput currentInput = this$0.input;
        // Throws UninitializedPropertyAccessException when input is missing, but onCreate finishes
        // the activity before any load if input is null, so a retry has one.
        if (currentInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("input");
        }

        this$0.loadInput(currentInput);
    }

    private final void showArticle(Article article) {
        this.isLoading = false;
        // A null title leaves the empty title set in onCreate.
        String title = article.getTitle();
        if (title != null) {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setTitle(title);
            }
        }

        LoadingFragment fragment = this.loadingFragment;
        if (fragment != null) {
            // ArticleShower replaces the loading fragment when fadeOut invokes it; with no loading
            // fragment the article would not be shown.
            fragment.fadeOut(new ArticleShower(article, this));
        }

    }

    /**
     * Runs when the add transaction commits and fades the loading fragment in.
     */
    private static final void dismissLoading(LoadingFragment $loadingFragment) {
        Intrinsics.checkNotNullParameter($loadingFragment, "$loadingFragment");
        $loadingFragment.fadeIn();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_guide_article);

        Intent intent = this.getIntent();
        // Enables the up arrow, handled in onSupportNavigateUp, and clears the title until the
        // article's own title arrives.
        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setTitle((CharSequence)"");
        }

        // Inputs are applied in order, each later one replacing the earlier: deep-link slug, then
        // ARTICLE_ID, then ARTICLE_SLUG, so an intent carrying both extras loads by slug.
        if (Intrinsics.areEqual("android.intent.action.VIEW", intent.getAction())) {
            Uri data = intent.getData();
            String path;
            List pathParts;
            ArrayList nonEmptyParts;
            // Deep link: the first non-empty path segment is the article slug
            if (data != null && (path = data.getPath()) != null
                    && (pathParts = kotlin.text.StringsKt.split(path, new String[]{"/"}, false, 0)) != null) {
                // Example: the path "/abc/def/" splits on "/" into "", "abc", "def" and ""; the
                // empty pieces are dropped, leaving abc and def, and abc becomes the slug.
                nonEmptyParts = new ArrayList<>();
                for (Object part : (Iterable) pathParts) {
                    if (((String) part).length() > 0) {
                        nonEmptyParts.add(part);
                    }
                }
            } else {
                // No URI or no path gives no slug, so input stays unset unless an extra below sets
                // it.
                nonEmptyParts = null;
            }

            String slug;
            if (nonEmptyParts != null) {
                slug = (String) kotlin.collections.CollectionsKt.firstOrNull(nonEmptyParts);
            } else {
                slug = null;
            }
            // A path such as "/" leaves no non-empty parts, firstOrNull returns null, and the link
            // sets no input.
            if (slug != null) {
                this.input = new SlugInput(slug);
            }

            // Set for any VIEW intent, even one that yielded no slug; EXTRA_SOURCE below can still
            // replace it.
            this.source = Analytics.Source.deepLink;
        }

        if (intent.hasExtra("org.pridara.duchinese.ARTICLE_ID")) {
            String articleId = intent.getStringExtra("org.pridara.duchinese.ARTICLE_ID");
            // An extra present with a null value is skipped and keeps the earlier input.
            if (articleId != null) {
                this.input = new IdInput(articleId);
            }
        }

        if (intent.hasExtra("org.pridara.duchinese.ARTICLE_SLUG")) {
            String articleSlug = intent.getStringExtra("org.pridara.duchinese.ARTICLE_SLUG");
            if (articleSlug != null) {
                this.input = new SlugInput(articleSlug);
            }
        }

        if (intent.hasExtra("org.pridara.duchinese.EXTRA_SOURCE")) {
            Intrinsics.checkNotNullExpressionValue(intent, "intent");
            // Replaces the source with the Parcelable stored by the Companion's intent builders.
            this.source = ParcelableUtilsKt.getParcelableExtraCompat(intent, "org.pridara.duchinese.EXTRA_SOURCE", Analytics.Source.class);
        }

        LoadingFragment fragment = LoadingFragment.Companion.newInstance();
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment);
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.b…ntainer, loadingFragment)");
        // Registered before commit, so the fade-in runs only after the loading fragment is in the
        // container.
        transaction.runOnCommit(() -> dismissLoading(fragment));
        transaction.commit();
        this.loadingFragment = fragment;
        // loadInput needs an input from the deep link, ARTICLE_ID or ARTICLE_SLUG by this point;
        // without one there is no article to load, and the screen closes.
        ArticleInput currentInput = this.input;
        if (currentInput == null) {
            finish();
            return;
        }

        this.loadInput(currentInput);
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
    public boolean onSupportNavigateUp() {
        // Up navigation acts like Back through the dispatcher, and true reports it handled.
        this.getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    /**
     * Lets ArticleShower read the private source field.
     */
    public static final Analytics.Source getSource(GuideArticleActivity activity) {
        return activity.source;
    }

    public static final void onLoadFailed(GuideArticleActivity activity) {
        activity.scheduleRetry();
    }

    public static final class Companion {
        /**
         * Writes the ARTICLE_ID and EXTRA_SOURCE keys onCreate reads, with Analytics.Source stored
         * as a Parcelable.
         */
        public final Intent createIntentById(Context context, String articleId, Analytics.Source source) {
            Intrinsics.checkNotNullParameter(articleId, "articleId");
            Intrinsics.checkNotNullParameter(source, "source");
            Intent intent = new Intent(context, GuideArticleActivity.class);
            intent.putExtra("org.pridara.duchinese.ARTICLE_ID", articleId);
            intent.putExtra("org.pridara.duchinese.EXTRA_SOURCE", (Parcelable)source);
            return intent;
        }

        /**
         * Like createIntentById but with ARTICLE_SLUG, which onCreate checks after ARTICLE_ID and
         * so wins when both are present.
         */
        public final Intent createIntentBySlug(Context context, String articleSlug, Analytics.Source source) {
            Intrinsics.checkNotNullParameter(articleSlug, "articleSlug");
            Intrinsics.checkNotNullParameter(source, "source");
            Intent intent = new Intent(context, GuideArticleActivity.class);
            intent.putExtra("org.pridara.duchinese.ARTICLE_SLUG", articleSlug);
            intent.putExtra("org.pridara.duchinese.EXTRA_SOURCE", (Parcelable)source);
            return intent;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
