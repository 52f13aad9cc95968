package app.content;

import app.core.Article;

import com.google.gson.reflect.TypeToken;

/**
 * onCreate uses its Type to parse the article from the arguments.
 */
public final class ArticleTypeToken extends TypeToken<Article> {
    ArticleTypeToken() {

    }
}
