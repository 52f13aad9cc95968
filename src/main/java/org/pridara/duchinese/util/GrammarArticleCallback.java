/*
 * Turns the response to a grammar-article query into a Result. The first entry returned is mapped
 * with the response's links and assets, reading the body in the locale set by useEnglish. An empty
 * response or a non-entry first item gives NotFound, and a request failure is forwarded unchanged.
 */
package org.pridara.duchinese.util;

import com.contentful.java.cda.CDAArray;
import com.contentful.java.cda.CDACallback;
import com.contentful.java.cda.CDAEntry;
import com.contentful.java.cda.CDAResource;

import java.util.List;

import app.core.GrammarArticle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.collections.CollectionsKt;

public final class GrammarArticleCallback extends CDACallback<CDAArray> {
    final Function1<Result<GrammarArticle, ? extends Throwable>, Unit> completion;
    /**
     * Captured at construction so mapping reads the body in the same locale the query asked for.
     */
    final boolean useEnglish;

    GrammarArticleCallback(
            Function1<? super Result<GrammarArticle, ? extends Throwable>, Unit> completion,
            boolean useEnglish) {
        this.completion = (Function1<Result<GrammarArticle, ? extends Throwable>, Unit>) (Function1) completion;
        this.useEnglish = useEnglish;
    }

    @Override
    protected void onSuccess(CDAArray result) {
        // An empty result is rejected before the first-item lookup. The null check below still
        // covers a first item that is not an entry.
        if (result.items().isEmpty()) {
            completion.invoke(new Result.ErrorResult<>(LoadError.NotFound.instance));
            return;
        }

        List<CDAResource> list = result.items();
        Object first = CollectionsKt.firstOrNull(list);

        CDAEntry entry;
        if (first instanceof CDAEntry) {
            entry = (CDAEntry) first;
        } else {
            entry = null;
        }

        if (entry != null) {
            // useEnglish is passed on because buildGrammarArticle chooses the body locale from it.
            GrammarArticle item = ContentfulRepository.Queries.mapGrammarArticle(ContentfulRepository.queries, result, useEnglish, entry);
            completion.invoke(new Result.SuccessResult<>(item));
        } else {
            completion.invoke(new Result.ErrorResult<>(LoadError.NotFound.instance));
        }
    }

    @Override
    protected void onFailure(Throwable t) {
        // Request errors reach the caller as they are, separate from NotFound.
        completion.invoke(new Result.ErrorResult<>(t));
    }
}
