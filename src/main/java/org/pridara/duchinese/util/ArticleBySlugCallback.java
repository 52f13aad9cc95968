/*
 * Turns the response to a guide-article query by slug into a Result. If the first returned item is
 * an entry, it is mapped to an Article using the included links and assets. No match gives
 * NotFound, and a request failure is forwarded as an error result.
 */
package org.pridara.duchinese.util;

import com.contentful.java.cda.CDAArray;
import com.contentful.java.cda.CDACallback;
import com.contentful.java.cda.CDAEntry;
import com.contentful.java.cda.CDAResource;

import java.util.List;

import app.core.Article;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.collections.CollectionsKt;

public final class ArticleBySlugCallback extends CDACallback<CDAArray> {
    final Function1<Result<Article, ? extends Throwable>, Unit> completion;

    ArticleBySlugCallback(Function1<? super Result<Article, ? extends Throwable>, Unit> completion) {
        this.completion = (Function1<Result<Article, ? extends Throwable>, Unit>) (Function1) completion;
    }

    @Override
    protected void onSuccess(CDAArray result) {
        List<CDAResource> list = result.items();
        // If several entries share the slug, only the first one returned is mapped.
        Object first = CollectionsKt.firstOrNull(list);

        CDAEntry entry;
        if (first instanceof CDAEntry) {
            entry = (CDAEntry) first;
        } else {
            entry = null;
        }

        if (entry != null) {
            Article item = ContentfulRepository.Queries.mapGuideArticle(ContentfulRepository.queries, result, entry);
            completion.invoke(new Result.SuccessResult<>(item));
        } else {
            completion.invoke(new Result.ErrorResult<>(LoadError.NotFound.instance));
        }
    }

    @Override
    protected void onFailure(Throwable t) {
        // The throwable from the SDK reaches the caller as is, so callers can tell it apart from
        // NotFound.
        completion.invoke(new Result.ErrorResult<>(t));
    }
}
