/*
 * Compose content for the level badge: it wraps HskBadgeInner in AppTheme.Theme so the badge draws
 * under the app theme. GrammarFragment sets it as a ComposeView's content, and Compose calls it
 * through invoke with a Composer and a changed-bits int.
 */
package grammar;

import kotlin.jvm.internal.Lambda;

import j0.Composer;
import j0.ComposerKt;

import app.study.StudyItem;

import kotlin.Unit;

import q0.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

import dictionaryviews.AppTheme;

final class HskBadgeContent extends Lambda implements Function2 {
    final StudyItem.Level level;

    HskBadgeContent(StudyItem.Level level) {
        super(2);
        this.level = level;
    }

    public final void render(Composer $composer, int $changed) {
        // When the changed bits masked with 11 equal 2 and the composer is skipping, the body is
        // not re-run and skipToGroupEnd is called instead.
        if ((($changed & 11) != 2) || !$composer.getSkipping()) {
            // Trace start and end are called as a pair, and only while tracing is on.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-633896797, $changed, -1, "org.pridara.duchinese.ui.fragments.grammar.GrammarFragment.setHskBadge.<anonymous>.<anonymous> (GrammarFragment.kt:168)");
            }

            AppTheme.Theme((Function2) ComposableLambdaKt.composableLambda($composer, -1159071178, true, new HskBadgeInner(level)), $composer, 6);

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            return;
        }
        $composer.skipToGroupEnd();
    }

    /**
     * invoke unboxes the second argument to an int, delegates to render and returns Unit.
     */
    public Object invoke(Object p1, Object p2) {
        render((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }
}
