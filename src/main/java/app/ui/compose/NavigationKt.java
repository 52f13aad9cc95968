/*
 * Builds the parts of a screen's top bar. NavTitle shows a title in the theme's title style inside
 * TitleContainer. TopBar places that title in a box and adds, as a later child of the same box, a
 * row with a back icon button and trailing actions. UndoButton emits a button only when not
 * hidden. Icon and label content come from NavigationSingletons lambdas. Each function packs
 * change bits for its parameters, skips its body when nothing changed, and registers a restart
 * lambda that re-invokes it with the same arguments.
 */
package app.ui.compose;

import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.platform.ViewConfiguration;

import a1.Color;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import dictionaryviews.AppTheme;

import f0.ButtonDefaults;
import f0.ButtonKt;
import f0.IconButtonKt;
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

import kotlin.Unit;

import p1.ComposeUiNode;

import q0.ComposableLambdaKt;

import s.BackgroundKt;

import v0.Alignment;
import v0.Modifier;

import v1.TextStyle;

import w.Arrangement;
import w.BoxKt;
import w.BoxScopeInstance;
import w.RowKt;
import w.RowScopeInstance;
import w.SizeKt;

import x0.ClipKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class NavigationKt {

    /**
     * The title's bits sit in slot 0xe: 4 when O reports a change, 2 otherwise, or whatever the
     * caller already set there.
     */
    public static final void NavTitle(String title, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(title, "title");
        Composer current = composer.startRestartGroup(-658199400);
        int dirty;
        if ((changed & 0xe) == 0) {
            dirty = (current.O(title) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // Skips only when title reads unchanged (slot value 2) with bits 0 and 3 clear, and the
        // composer allows skipping.
        if ((dirty & 0xb) == 2 && current.getSkipping()) {
            current.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-658199400, dirty, -1,
                        "org.pridara.duchinese.ui.views.common.compose.NavTitle (Navigation.kt:62)");
            }
            // The content lambda captures this copy to forward the title's change bits to
            // TextKt.b.
            int titleChanged = dirty;
            final class TitleContent extends Lambda implements Function2 {
                TitleContent() {
                    super(2);
                }

                /**
                 * The content lambda runs its own skip check on the flags it receives, apart from
                 * NavTitle's check.
                 */
                public final void invoke(Composer content, int contentChanged) {
                    if ((contentChanged & 0xb) == 2 && content.getSkipping()) {
                        content.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(2638026, contentChanged, -1,
                                    "org.pridara.duchinese.ui.views.common.compose.NavTitle.<anonymous> (Navigation.kt:63)");
                        }
                        TextStyle style = AppTheme.typography(content, 0).getTitle();
                        long color = Color.Companion.g();
                        // titleChanged & 0xe forwards the title's state in the first slot. 0x180
                        // falls in the third slot (0x380), the colour argument.
                        TextKt.b(title, null, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, content,
                                titleChanged & 0xe | 0x180, 0, 65530);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                }

                @Override
                public Object invoke(Object arg1, Object arg2) {
                    invoke((Composer) arg1, ((Number) arg2).intValue());
                    return Unit.INSTANCE;
                }
            }
            // The content is wrapped with composableLambda under the same key as its trace event,
            // and TitleContainer gets 6 as its change flags.
            TitleContainerKt.TitleContainer((Function2) ComposableLambdaKt.composableLambda(current, 2638026, true, new TitleContent()), current, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope scope = current.endRestartGroup();
        if (scope != null) {
            final class NavTitleRestart extends Lambda implements Function2 {
                NavTitleRestart() {
                    super(2);
                }

                public final void invoke(Composer restarted, int changedFlags) {
                    NavigationKt.NavTitle(title, restarted, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                }

                @Override
                public Object invoke(Object arg1, Object arg2) {
                    invoke((Composer) arg1, ((Number) arg2).intValue());
                    return Unit.INSTANCE;
                }
            }
            scope.updateScope(new NavTitleRestart());
        }
    }

    /**
     * Bits 1, 2 and 4 of defaults mark title, back and actions as omitted. Only actions gets a
     * replacement value, which is applied after the skip check.
     */
    public static final void TopBar(String title, Function0<Unit> back, Function2<? super Composer, ? super Integer, Unit> actions, Composer composer,
            int changed, int defaults) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(back, "back");
        Composer current = composer.startRestartGroup(-546230201);
        // An omitted title sets slot value 6 directly, with no O check. Otherwise the check runs
        // only if the caller left the slot at 0.
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 0xe) == 0) {
            dirty = (current.O(title) ? 4 : 2) | changed;
        }
        // back's slot is 0x70: 0x30 when omitted, otherwise 32 or 16 from l.
        if ((defaults & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x70) == 0) {
            dirty |= current.l(back) ? 32 : 16;
        }
        // actions' slot is 0x380: 0x180 when omitted, otherwise 256 or 128 from l. In every branch
        // actionsContent starts as the given actions.
        int actionsDefault = defaults & 4;
        Function2 actionsContent;
        if (actionsDefault != 0) {
            dirty |= 0x180;
            actionsContent = actions;
        } else if ((changed & 0x380) == 0) {
            actionsContent = actions;
            dirty |= current.l(actions) ? 256 : 128;
        } else {
            actionsContent = actions;
        }
        // 146 is 2|16|128, which is every slot reading unchanged. With mask 0x2db, any changed
        // slot or the force bit breaks the match and the body runs.
        if ((dirty & 0x2db) == 146 && current.getSkipping()) {
            current.skipToGroupEnd();
        } else {
            if (actionsDefault != 0) {
                // The default actions lambda is put in only when the body runs, so a skipped call
                // leaves actionsContent as passed in.
                actionsContent = NavigationSingletons.INSTANCE.getLambda1();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-546230201, dirty, -1, "org.pridara.duchinese.ui.views.common.compose.TopBar (Navigation.kt:37)");
            }
            Modifier.Companion modifier = Modifier.Companion;
            // The bar modifier gets the theme surface colour and the value 56 through the SizeKt
            // and BackgroundKt wrappers.
            Modifier barModifier = BackgroundKt.d(SizeKt.o(SizeKt.n(modifier, 0.0F, 1, null), Dp.r(56)), AppTheme.colors(current, 0).getSurface(), null, 2, null);
            Alignment.Companion alignment = Alignment.Companion;
            Alignment contentAlignment = alignment.d();
            current.startReplaceableGroup(733328855);
            MeasurePolicy boxPolicy = BoxKt.rememberBoxMeasurePolicy(contentAlignment, false, current, 6);
            current.startReplaceableGroup(-1323940314);
            Density density = current.consume(CompositionLocalsKt.getLocalDensity());
            LayoutDirection layoutDirection = current.consume(CompositionLocalsKt.getLocalLayoutDirection());
            ViewConfiguration viewConfiguration = current.consume(CompositionLocalsKt.getLocalViewConfiguration());
            ComposeUiNode.Companion uiNode = ComposeUiNode.Companion;
            Function0<ComposeUiNode> boxFactory = uiNode.getConstructor();
            kotlin.jvm.functions.Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> boxMaterializer = LayoutKt.materializerOf(barModifier);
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
            Updater.b(boxUpdater, density, uiNode.getSetDensity());
            Updater.b(boxUpdater, layoutDirection, uiNode.getSetLayoutDirection());
            Updater.b(boxUpdater, viewConfiguration, uiNode.getSetViewConfiguration());
            current.enableReusing();
            boxMaterializer.invoke(SkippableUpdater.a(SkippableUpdater.b(current)), current, 0);
            current.startReplaceableGroup(2058660585);
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            // NavTitle gets only the title's bits, so it can skip on its own when just the back or
            // actions arguments changed.
            NavTitle(title, current, dirty & 0xe);
            Modifier rowModifier = SizeKt.n(modifier, 0.0F, 1, null);
            Arrangement.HorizontalOrVertical horizontalArrangement = Arrangement.INSTANCE.d();
            Alignment.Vertical verticalAlignment = alignment.h();
            current.startReplaceableGroup(693286680);
            // The row is a later child of the same box as the title, so the back button and
            // actions are placed in the box after the title.
            MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(horizontalArrangement, verticalAlignment, current, 54);
            current.startReplaceableGroup(-1323940314);
            Density rowDensity = current.consume(CompositionLocalsKt.getLocalDensity());
            LayoutDirection rowLayoutDirection = current.consume(CompositionLocalsKt.getLocalLayoutDirection());
            ViewConfiguration rowViewConfiguration = current.consume(CompositionLocalsKt.getLocalViewConfiguration());
            Function0<ComposeUiNode> rowFactory = uiNode.getConstructor();
            kotlin.jvm.functions.Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> rowMaterializer = LayoutKt.materializerOf(rowModifier);
            if (!(current.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            current.startReusableNode();
            if (current.getInserting()) {
                current.createNode(rowFactory);
            } else {
                current.useNode();
            }
            current.disableReusing();
            Composer rowUpdater = Updater.a(current);
            Updater.b(rowUpdater, rowPolicy, uiNode.getSetMeasurePolicy());
            Updater.b(rowUpdater, rowDensity, uiNode.getSetDensity());
            Updater.b(rowUpdater, rowLayoutDirection, uiNode.getSetLayoutDirection());
            Updater.b(rowUpdater, rowViewConfiguration, uiNode.getSetViewConfiguration());
            current.enableReusing();
            rowMaterializer.invoke(SkippableUpdater.a(SkippableUpdater.b(current)), current, 0);
            current.startReplaceableGroup(2058660585);
            RowScopeInstance rowScope = RowScopeInstance.INSTANCE;
            // back's bits move from slot 0x70 down to 0xe because back is IconButton's first
            // argument. For example, 0x10 shifted right by 3 gives 2, which means unchanged.
            // 0x6030 adds fixed bits for later arguments.
            IconButtonKt.IconButton(back, modifier, false, null, NavigationSingletons.INSTANCE.getLambda2(), current, dirty >> 3 & 0xe | 0x6030, 12);
            // actions' bits shift from 0x380 to the lowest slot, so 0x80 becomes 2 and the lambda
            // can skip if unchanged.
            actionsContent.invoke(current, dirty >> 6 & 0xe);
            // Closes the row content, row node and row groups, then the box content, box node and
            // box groups, in reverse order of their starts.
            current.endReplaceableGroup();
            current.endNode();
            current.endReplaceableGroup();
            current.endReplaceableGroup();
            current.endReplaceableGroup();
            current.endNode();
            current.endReplaceableGroup();
            current.endReplaceableGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope scope = current.endRestartGroup();
        if (scope != null) {
            // After the body has run this holds the substituted default. The original defaults
            // bits are passed again, so the re-run substitutes the default once more.
            Function2 restartActions = actionsContent;
            final class TopBarRestart extends Lambda implements Function2 {
                TopBarRestart() {
                    super(2);
                }

                public final void invoke(Composer restarted, int changedFlags) {
                    NavigationKt.TopBar(title, back, restartActions, restarted, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
                }

                @Override
                public Object invoke(Object arg1, Object arg2) {
                    invoke((Composer) arg1, ((Number) arg2).intValue());
                    return Unit.INSTANCE;
                }
            }
            scope.updateScope(new TopBarRestart());
        }
    }

    /**
     * undoAction uses slot 0xe and hidden uses slot 0x70. Either one changing, or bit 0, makes the
     * body run.
     */
    public static final void UndoButton(Function0<Unit> undoAction, boolean hidden, Composer composer, int changed) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(undoAction, "undoAction");
        Composer current = composer.startRestartGroup(1853795986);
        if ((changed & 0xe) == 0) {
            dirty = (current.l(undoAction) ? 4 : 2) | changed;
        }
        // changed reports hidden as changed (32) or unchanged (16), unless the caller already
        // filled that slot.
        int flags = (changed & 0x70) == 0 ? dirty | (current.changed(hidden) ? 32 : 16) : dirty;
        // 18 is 2|16, both parameters unchanged. Mask 0x5b also takes in bit 0 and bits 3 and 6.
        if ((flags & 0x5b) == 18 && current.getSkipping()) {
            current.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1853795986, flags, -1,
                        "org.pridara.duchinese.ui.views.common.compose.UndoButton (Navigation.kt:69)");
            }
            // When hidden, nothing is emitted but the restart scope is still registered, so the
            // button appears once hidden turns false.
            if (!hidden) {
                Modifier buttonModifier = ClipKt.clip(SizeKt.j(Modifier.Companion, 0.0F, 1, null), c0.g_2.c(AppTheme.dimensions(current, 0).getCornerRadius()));
                ButtonDefaults buttonDefaults = ButtonDefaults.INSTANCE;
                // Both elevation values come from 0 and are passed to ButtonDefaults.b.
                float noElevation = 0;
                float defaultElevation = Dp.r(noElevation);
                float pressedElevation = Dp.r(noElevation);
                int stable = ButtonDefaults.$stable;
                // flags & 0xe passes undoAction's bits unshifted, because it is also ButtonKt.a's
                // first argument. The label content is NavigationSingletons lambda3.
                ButtonKt.a(undoAction, buttonModifier, false, null, buttonDefaults.b(defaultElevation, pressedElevation, 0.0F, 0.0F, 0.0F, current, stable << 15 | 0x36, 28), null, null,
                        buttonDefaults.a(Color.Companion.e(), 0L, 0L, 0L, current, stable << 12 | 6, 14), null, NavigationSingletons.INSTANCE.getLambda3(), current,
                        flags & 0xe | 0x30000000, 364);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope scope = current.endRestartGroup();
        if (scope != null) {
            final class UndoButtonRestart extends Lambda implements Function2 {
                UndoButtonRestart() {
                    super(2);
                }

                public final void invoke(Composer restarted, int changedFlags) {
                    // The restart lambda reuses the same undoAction and hidden values and forces
                    // the re-run with bit 0.
                    NavigationKt.UndoButton(undoAction, hidden, restarted, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                }

                @Override
                public Object invoke(Object arg1, Object arg2) {
                    invoke((Composer) arg1, ((Number) arg2).intValue());
                    return Unit.INSTANCE;
                }
            }
            scope.updateScope(new UndoButtonRestart());
        }
    }
}
