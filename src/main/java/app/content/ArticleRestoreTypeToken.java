package app.content;

import app.core.Article;

import com.google.gson.reflect.TypeToken;

/**
 * onCreate uses its Type to parse the article from saved state.
 */
public final class ArticleRestoreTypeToken extends TypeToken<Article> {
    ArticleRestoreTypeToken() {

    }
}
