/*
 * Turns the response to a guide-article query by id into a Result for the caller. If the first
 * returned item is an entry, it is mapped to an Article together with the response's included
 * resources. An empty response or a non-entry first item gives NotFound. An SDK failure is passed
 * on unchanged.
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

public final class ArticleByIdCallback extends CDACallback<CDAArray> {
    final Function1<Result<Article, ? extends Throwable>, Unit> completion;

    ArticleByIdCallback(Function1<? super Result<Article, ? extends Throwable>, Unit> completion) {
        // The unchecked cast widens the wildcard function type so it can be invoked with a Result
        // directly.
        this.completion = (Function1<Result<Article, ? extends Throwable>, Unit>) (Function1) completion;
    }

    @Override
    protected void onSuccess(CDAArray result) {
        List<CDAResource> list = result.items();
        // Only the first item counts; an empty list yields null here and so NotFound below.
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
        completion.invoke(new Result.ErrorResult<>(t));
    }
}
