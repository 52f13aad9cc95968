package app.content;

import app.core.Article;

import mc.a_2;

/**
 * v1 uses its Type to parse the article from saved state.
 */
public final class ArticleRestoreTypeToken extends a_2<Article> {
    ArticleRestoreTypeToken() {

    }
}
