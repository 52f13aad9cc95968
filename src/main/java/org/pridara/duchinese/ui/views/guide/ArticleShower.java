package org.pridara.duchinese.ui.views.guide;

import ae.o_2;

import androidx.fragment.app.FragmentTransaction;

import app.content.GuideArticleFragment;
import app.core.Article;

import nd.c0_2;

import org.pridara.yomuyomu.R;

import zd.a_2;

/**
 * Callback that GuideArticleActivity.showArticle passes to LoadingFragment.fadeOut. It replaces
 * the contents of fragment_container with a GuideArticleFragment built from the article and the
 * activity's source.
 */
final class ArticleShower extends o_2 implements a_2 {
    final Article article;
    final GuideArticleActivity activity;

    public final void showArticleFragment() {
        GuideArticleFragment articleFragment = GuideArticleFragment.Companion.newInstance(this.article, GuideArticleActivity.getSource(this.activity));
        FragmentTransaction transaction = this.activity.b0().l().q(R.id.fragment_container, articleFragment);
        transaction.j();
    }

    @Override
    public Object E() {
        this.showArticleFragment();
        return c0_2.a;
    }

    ArticleShower(Article article, GuideArticleActivity activity) {
        super(0);
        this.article = article;
        this.activity = activity;
    }
}
