/*
 * Draws a level badge: a row holding an empty stripe box in the level's colour, followed by the
 * level's short label. Colours and corner radius come from AppTheme. levelColor maps each level to
 * a theme colour and is called twice with the same inputs, once for the row's border and once for
 * the stripe. For UNKNOWN, LevelBadge draws nothing but still registers a restart lambda, so a
 * later recomposition can re-run it.
 */
package app.ui.compose;

import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.platform.ViewConfiguration;

import app.study.StudyItem;

import dictionaryviews.AppTheme;
import dictionaryviews.ThemeColors;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import a2.FontWeight;

import f0.TextKt;

import j0.Applier;
import j0.Composer;
import j0.ComposerKt;
import j0.ComposablesKt;
import j0.RecomposeScopeImplKt;
import j0.ScopeUpdateScope;
import j0.SkippableUpdater;
import j0.Updater;

import n1.LayoutKt;
import n1.MeasurePolicy;

import n2.Density;
import n2.Dp;
import n2.LayoutDirection;
import n2.TextUnitKt;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import p1.ComposeUiNode;

import s.BackgroundKt;
import s.BorderKt;

import v0.Alignment;
import v0.Modifier;

import w.Arrangement;
import w.BoxKt;
import w.BoxScopeInstance;
import w.IntrinsicKt;
import w.IntrinsicSize;
import w.PaddingKt;
import w.RowKt;
import w.RowScopeInstance;
import w.SizeKt;

import x0.ClipKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LevelBadgeKt {

    /**
     * changed carries change bits for each parameter, and bit 0 forces the body to run. When the
     * level is reported unchanged and the composer is skipping, the whole body is skipped and the
     * earlier output stays in place.
     */
    public static final void LevelBadge(StudyItem.Level level, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(level, "level");
        Composer current = composer.startRestartGroup(-590403232);
        // Bits 0xe hold the level's change state. If the caller left them at 0, the result of O on
        // the level picks 4 or 2 and is merged in. Masked with 0xb, the value is 2 only when the
        // level reads unchanged and bits 0 and 3 are clear. For example, changed=0 with O false
        // gives 2, so the group is skipped if getSkipping is true.
        if ((((changed & 0xe) == 0 ? (current.O(level) ? 4 : 2) | changed : changed) & 0xb) == 2 && current.getSkipping()) {
            current.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-590403232, changed, -1,
                        "org.pridara.duchinese.ui.views.common.compose.LevelBadge (LevelBadge.kt:34)");
            }
            // An unknown level shows no badge at all
            if (level == StudyItem.Level.UNKNOWN) {
                // The trace section opened above must be closed before this early return, or trace
                // starts and ends would not pair up.
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                // The restart group must still end on this path. The scope lets the runtime re-run
                // LevelBadge with the same level, so the badge can appear once the level changes.
                ScopeUpdateScope scope = current.endRestartGroup();
                if (scope != null) {
                    final class UnknownLevelRestart extends Lambda implements Function2 {
                        UnknownLevelRestart() {
                            super(2);
                        }

                        public final void invoke(Composer restarted, int changedFlags) {
                            // Bit 0 is ORed in before updateChangedFlags, so the re-run is marked
                            // as forced and does not reuse a stale skip decision.
                            LevelBadgeKt.LevelBadge(level, restarted, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                        }

                        @Override
                        public Object invoke(Object arg1, Object arg2) {
                            invoke((Composer) arg1, ((Number) arg2).intValue());
                            return Unit.INSTANCE;
                        }
                    }
                    scope.updateScope(new UnknownLevelRestart());
                }
                // Returning here avoids the shared endRestartGroup at the bottom, which would
                // otherwise end the same group a second time.
                return;
            }
            Modifier.Companion modifier = Modifier.Companion;
            // The same width value is passed both beside the border colour and as the third
            // padding argument further along the chain.
            float borderWidth = 1;
            // Inside out, the chain passes the level colour and border width to BorderKt, the card
            // background to BackgroundKt (both with the theme corner radius), then
            // IntrinsicSize.Min, then a clip to the same radius.
            Modifier badgeModifier = ClipKt.clip(IntrinsicKt.a(PaddingKt.m(BackgroundKt.c(BorderKt.g(modifier, Dp.r(borderWidth), levelColor(level, AppTheme.colors(current, 0)),
                    c0.g_2.c(AppTheme.dimensions(current, 0).getCornerRadius())), AppTheme.colors(current, 0).getCardBackground(), c0.g_2.c(AppTheme.dimensions(current, 0).getCornerRadius())), 0.0F, 0.0F,
                    Dp.r(borderWidth), 0.0F, 11, null), IntrinsicSize.Min), c0.g_2.c(AppTheme.dimensions(current, 0).getCornerRadius()));
            // Each start call from here on is closed in reverse order by the end calls after the
            // text. The integer keys mark group positions, so changing the nesting means changing
            // both sides.
            current.startReplaceableGroup(693286680);
            Arrangement.Horizontal horizontalArrangement = Arrangement.INSTANCE.f();
            Alignment.Companion alignment = Alignment.Companion;
            MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(horizontalArrangement, alignment.k(), current, 0);
            current.startReplaceableGroup(-1323940314);
            Density density = current.consume(CompositionLocalsKt.getLocalDensity());
            LayoutDirection layoutDirection = current.consume(CompositionLocalsKt.getLocalLayoutDirection());
            ViewConfiguration viewConfiguration = current.consume(CompositionLocalsKt.getLocalViewConfiguration());
            ComposeUiNode.Companion uiNode = ComposeUiNode.Companion;
            Function0<ComposeUiNode> rowFactory = uiNode.getConstructor();
            kotlin.jvm.functions.Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> rowMaterializer = LayoutKt.materializerOf(badgeModifier);
            // Stops composition if the composer's applier is not an Applier, before any node is
            // created or reused.
            if (!(current.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            current.startReusableNode();
            // On first composition the factory creates a new layout node. On recomposition the
            // node already at this position is reused instead.
            if (current.getInserting()) {
                current.createNode(rowFactory);
            } else {
                current.useNode();
            }
            current.disableReusing();
            // Measure policy, density, layout direction and view configuration are pushed into the
            // row node, with reuse disabled only around these writes.
            Composer rowUpdater = Updater.a(current);
            Updater.b(rowUpdater, rowPolicy, uiNode.getSetMeasurePolicy());
            Updater.b(rowUpdater, density, uiNode.getSetDensity());
            Updater.b(rowUpdater, layoutDirection, uiNode.getSetLayoutDirection());
            Updater.b(rowUpdater, viewConfiguration, uiNode.getSetViewConfiguration());
            current.enableReusing();
            // The materializer applies badgeModifier to the row node just emitted, so the border
            // and clip belong to the row, not to its children.
            rowMaterializer.invoke(SkippableUpdater.a(SkippableUpdater.b(current)), current, 0);
            current.startReplaceableGroup(2058660585);
            RowScopeInstance rowScope = RowScopeInstance.INSTANCE;
            // The stripe gets the level colour and the value 10 through the SizeKt wrappers. It is
            // the row's first child, so it comes before the label.
            Modifier levelModifier = SizeKt.j(SizeKt.y(BackgroundKt.d(modifier, levelColor(level, AppTheme.colors(current, 0)), null, 2, null), Dp.r(10)), 0.0F, 1,
                    null);
            current.startReplaceableGroup(733328855);
            MeasurePolicy boxPolicy = BoxKt.rememberBoxMeasurePolicy(alignment.m(), false, current, 0);
            current.startReplaceableGroup(-1323940314);
            Density boxDensity = current.consume(CompositionLocalsKt.getLocalDensity());
            LayoutDirection boxLayoutDirection = current.consume(CompositionLocalsKt.getLocalLayoutDirection());
            ViewConfiguration boxViewConfiguration = current.consume(CompositionLocalsKt.getLocalViewConfiguration());
            Function0<ComposeUiNode> boxFactory = uiNode.getConstructor();
            kotlin.jvm.functions.Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> boxMaterializer = LayoutKt.materializerOf(levelModifier);
            if (!(current.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            current.startReusableNode();
            if (current.getInserting()) {
                current.createNode(boxFactory);
            } else {
                current.useNode();
            }
            current.disableReusing();
            Composer boxUpdater = Updater.a(current);
            Updater.b(boxUpdater, boxPolicy, uiNode.getSetMeasurePolicy());
            Updater.b(boxUpdater, boxDensity, uiNode.getSetDensity());
            Updater.b(boxUpdater, boxLayoutDirection, uiNode.getSetLayoutDirection());
            Updater.b(boxUpdater, boxViewConfiguration, uiNode.getSetViewConfiguration());
            current.enableReusing();
            boxMaterializer.invoke(SkippableUpdater.a(SkippableUpdater.b(current)), current, 0);
            current.startReplaceableGroup(2058660585);
            // The box scope goes unused and its content group closes at once, so the stripe box
            // has no children and shows only its modifier.
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            current.endReplaceableGroup();
            current.endNode();
            current.endReplaceableGroup();
            current.endReplaceableGroup();
            // The label is the level's short label in the theme's primary text colour at size 16,
            // with padding values 6 and 4. It is the row's second child.
            String label = level.getShortLabel();
            FontWeight fontWeight = FontWeight.w.e();
            long fontSize = TextUnitKt.e(16);
            long textColor = AppTheme.colors(current, 0).getTextPrimary();
            float verticalPadding = Dp.r(4);
            TextKt.b(label, PaddingKt.j(modifier, Dp.r(6), verticalPadding), textColor, fontSize, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    null, current, 199680, 0, 131024);
            // Closes the row's content group, the row node, and the two row groups, in reverse
            // order of their starts.
            current.endReplaceableGroup();
            current.endNode();
            current.endReplaceableGroup();
            current.endReplaceableGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // Both the skipped path and the drawn path end the restart group here and register a
        // re-run with the same level.
        ScopeUpdateScope scope = current.endRestartGroup();
        if (scope != null) {
            final class LevelBadgeRestart extends Lambda implements Function2 {
                LevelBadgeRestart() {
                    super(2);
                }

                public final void invoke(Composer restarted, int changedFlags) {
                    LevelBadgeKt.LevelBadge(level, restarted, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                }

                @Override
                public Object invoke(Object arg1, Object arg2) {
                    invoke((Composer) arg1, ((Number) arg2).intValue());
                    return Unit.INSTANCE;
                }
            }
            scope.updateScope(new LevelBadgeRestart());
        }
    }

    /**
     * UNKNOWN and NONE both map to getLevelUnknown, and LEVEL_1 to LEVEL_7 each map to their own
     * getter. NONE is not filtered out in LevelBadge, so it still draws a badge in the unknown
     * colour.
     */
    public static final long levelColor(StudyItem.Level level, ThemeColors shades) {
        Intrinsics.checkNotNullParameter(level, "<this>");
        Intrinsics.checkNotNullParameter(shades, "shades");
        switch (level) {
            case UNKNOWN:
                return shades.getLevelUnknown();
            case LEVEL_1:
                return shades.getLevel1();
            case LEVEL_2:
                return shades.getLevel2();
            case LEVEL_3:
                return shades.getLevel3();
            case LEVEL_4:
                return shades.getLevel4();
            case LEVEL_5:
                return shades.getLevel5();
            case LEVEL_6:
                return shades.getLevel6();
            case LEVEL_7:
                return shades.getLevel7();
            case NONE:
                return shades.getLevelUnknown();
            default:
                // Reached only for a Level constant missing from the cases above. A null level
                // fails the check at the top first.
                throw new NoWhenBranchMatchedException();
        }
    }
}
