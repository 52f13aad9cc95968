/*
 * Deferred step that brings the article into view: GuideArticleActivity.showArticle hands it to
 * the loading fragment's fadeOut, and when invoked it builds a GuideArticleFragment from the
 * article and the activity's analytics source and puts it in fragment_container in place of the
 * loading fragment.
 */
package org.pridara.duchinese.ui.views.guide;

import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.FragmentTransaction;

import app.content.GuideArticleFragment;
import app.core.Article;

import kotlin.Unit;

import org.pridara.yomuyomu.R;

import kotlin.jvm.functions.Function0;

final class ArticleShower extends Lambda implements Function0 {
    final Article article;
    final GuideArticleActivity activity;

    public final void showArticleFragment() {
        GuideArticleFragment articleFragment = GuideArticleFragment.Companion.newInstance(this.article, GuideArticleActivity.getSource(this.activity));
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, articleFragment);
        // commitAllowingStateLoss lets the swap go through even after the activity's state was
        // saved, at the cost that the change can be lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public Object invoke() {
        this.showArticleFragment();
        return Unit.INSTANCE;
    }

    ArticleShower(Article article, GuideArticleActivity activity) {
        super(0);
        this.article = article;
        this.activity = activity;
    }
}
