/*
 * Turns the transformed guide query into a Result. The first ContentfulGuide returned is converted
 * by GuideMapper. A null or empty collection gives NotFound, and a request failure is forwarded
 * unchanged.
 */
package org.pridara.duchinese.util;

import com.contentful.java.cda.CDACallback;

import java.util.Collection;

import app.core.Guide;
import app.core.GuideMapper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.collections.CollectionsKt;

public final class GuideCallback extends CDACallback<Collection<ContentfulGuide>> {
    final Function1<Result<Guide, ? extends Throwable>, Unit> completion;

    GuideCallback(Function1<? super Result<Guide, ? extends Throwable>, Unit> completion) {
        this.completion = (Function1<Result<Guide, ? extends Throwable>, Unit>) (Function1) completion;
    }

    @Override
    protected void onSuccess(Collection<ContentfulGuide> result) {
        ContentfulGuide contentfulGuide;

        // A null collection is treated like an empty one; both lead to NotFound below.
        if (result != null) {
            contentfulGuide = (ContentfulGuide) CollectionsKt.firstOrNull((Iterable) result);
        } else {
            contentfulGuide = null;
        }

        if (contentfulGuide != null) {
            Guide guide = GuideMapper.toGuide(contentfulGuide);
            completion.invoke(new Result.SuccessResult<>(guide));
        } else {
            completion.invoke(new Result.ErrorResult<>(LoadError.NotFound.instance));
        }
    }

    @Override
    protected void onFailure(Throwable t) {
        // Errors from the SDK pass through unchanged, so the caller can tell them apart from
        // NotFound.
        completion.invoke(new Result.ErrorResult<>(t));
    }
}
