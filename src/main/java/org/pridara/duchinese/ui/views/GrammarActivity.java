package org.pridara.duchinese.ui.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import app.core.GrammarArticle;
import grammar.GrammarFragment;
import kotlin.Unit;

import org.pridara.yomuyomu.R;
import org.pridara.duchinese.util.ContentfulRepository;
import org.pridara.duchinese.util.Result;

/**
 * Shows the grammar article with the slug of the intent, loaded from the content service.
 */
public class GrammarActivity extends AppCompatActivity {
    private static final String EXTRA_KEY = "org.pridara.duchinese.GRAMMAR_KEY";
    private static final String STATE_TITLE = "org.pridara.duchinese.GRAMMAR_TITLE";

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public Intent intentFor(Context context, String key) {
            Intent intent = new Intent(context, GrammarActivity.class);
            intent.putExtra(EXTRA_KEY, key);
            return intent;
        }
    }

    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        container.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentById(container.getId()) != null) {
            setTitle(savedInstanceState.getCharSequence(STATE_TITLE));
            return;
        }
        // Readers with a Chinese system language get the article in Chinese.
        boolean useEnglish = !"zh".equals(Locale.getDefault().getLanguage());
        // The deep link readerapp://grammarArticles/<slug> names the article in its path.
        String key = getIntent().getData() != null ? getIntent().getData().getLastPathSegment()
                : getIntent().getStringExtra(EXTRA_KEY);
        ContentfulRepository.queries.fetchGrammarArticle(key, useEnglish, result -> {
            // The content service answers on its own thread.
            runOnUiThread(() -> onArticleLoaded(result));
            return Unit.INSTANCE;
        });
    }

    private void onArticleLoaded(Result<GrammarArticle, ? extends Throwable> result) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (result instanceof Result.SuccessResult) {
            GrammarArticle article = (GrammarArticle) ((Result.SuccessResult) result).getValue();
            setTitle(article.getTitle());
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), GrammarFragment.Factory.newInstance(article))
                    .commitAllowingStateLoss();
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence(STATE_TITLE, getTitle());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
