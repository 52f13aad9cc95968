package app.content;

import app.core.Article;

import mc.a_2;

/**
 * v1 uses its Type to parse the article from the arguments.
 */
public final class ArticleTypeToken extends a_2<Article> {
    ArticleTypeToken() {

    }
}
