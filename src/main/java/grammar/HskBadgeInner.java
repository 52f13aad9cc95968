/*
 * Draws the LevelBadge for the captured level; HskBadgeContent places this body inside the app
 * theme.
 */
package grammar;

import kotlin.jvm.internal.Lambda;

import j0.Composer;
import j0.ComposerKt;

import app.study.StudyItem;

import app.ui.compose.LevelBadgeKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

final class HskBadgeInner extends Lambda implements Function2 {

    /**
     * The level chosen in GrammarFragment.bindHskBadge, passed through HskBadgeContent and not
     * changed afterwards.
     */
    final StudyItem.Level level;

    HskBadgeInner(StudyItem.Level level) {
        super(2);
        this.level = level;
    }

    public final void render(Composer $composer, int $changed) {
        // Same skip rule as the outer lambda: changed bits masked with 11 equal to 2 while
        // skipping means the badge is not redrawn.
        if ((($changed & 11) != 2) || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1159071178, $changed, -1, "org.pridara.duchinese.ui.fragments.grammar.GrammarFragment.setHskBadge.<anonymous>.<anonymous>.<anonymous> (GrammarFragment.kt:169)");
            }

            LevelBadgeKt.LevelBadge(level, $composer, 0);

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            return;
        }
        $composer.skipToGroupEnd();
    }

    /**
     * Compose passes a Composer and a boxed int; this unboxes the int, calls render and returns
     * Unit.
     */
    public Object invoke(Object p1, Object p2) {
        render((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }
}
