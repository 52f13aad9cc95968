/*
 * Shows a modal offer to subscribe: an image above a rounded surface holding a title, a message
 * from a string resource and two buttons. PremiumDialog fills in the default title and message and
 * uses the change bits to decide whether it can skip. Otherwise it hands a dismiss callback and
 * the DialogSurface content to the window call in androidx.compose.ui.window, and DialogSurface
 * nests DialogContent, which lays out the text and buttons. The only shared state is the Boolean
 * holder show: dismissing the dialog toggles it, "No thanks" sets it false, and "Learn more" sets
 * it false and starts SubscriptionActivity from the captured Context. After composing,
 * PremiumDialog registers a Restart that calls it again with the resolved arguments.
 */
package app.ui.compose;

import android.content.Context;
import android.content.Intent;

import androidx.compose.ui.platform.e4_2;
import androidx.compose.ui.platform.i0_2;
import androidx.compose.ui.platform.y0_2;

import dictionaryviews.AppTheme;

import f0.p1_2;
import f0.u1_2;

import j0.l1_2;
import j0.p2_2;
import j0.r1_2;
import j0.t1_2;
import j0.x0_2;

import n1.h0_2;
import n1.w_2;

import n2.r_2;

import kotlin.Unit;

import s.z_2;

import v1.g0_2;

import w.b1_2;
import w.l0_2;
import w.u0_2;
import w.v0_2;

import org.pridara.duchinese.ui.views.subscription.SubscriptionActivity;

public final class PremiumDialogKt {
    /**
     * In defaults, the value 1 marks show, 2 marks title and 4 marks messageRes as not supplied;
     * changed carries what the caller already knows about each argument, in fields masked by 0xe,
     * 0x70 and 0x380.
     */
    public static final void PremiumDialog(x0_2<Boolean> show, String title, int messageRes, j0.l_2 composer, int changed, int defaults) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(show, "show");
        j0.l_2 restartComposer = composer.p(-1836380421);
        // Work out which parameters changed and which take their default value
        int dirty;
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 0xe) == 0) {
            // When the caller left the show field empty, the composer compares show with its
            // previous value: 4 means it differs, 2 means it is the same.
            dirty = (restartComposer.O(show) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        int titleDefault = defaults & 2;
        if (titleDefault != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x70) == 0) {
            // Same scheme for title one field higher: 32 if it differs from last time, 16 if it is
            // the same.
            dirty |= restartComposer.O(title) ? 32 : 16;
        }
        if ((changed & 0x380) == 0) {
            // A defaulted message is recorded as 128 without calling i(), because its real value
            // is only filled in further down.
            dirty |= (defaults & 4) == 0 && restartComposer.i(messageRes) ? 256 : 128;
        }
        // 0x2db selects the three fields plus their neighbouring bits, and 146 is 2 + 16 + 128,
        // the "same" value for each argument; only in that case, and when s() allows it, is the
        // whole body skipped.
        if ((dirty & 0x2db) == 146 && restartComposer.s()) {
            restartComposer.A();
        } else {
            restartComposer.o();
            // Restart below calls back with bit 1 of changed set and passes the already resolved
            // title and message, so in that case (with F() false) the defaults are not applied a
            // second time.
            if ((changed & 1) != 0 && !restartComposer.F()) {
                restartComposer.A();
                if ((defaults & 4) != 0) {
                    // Clearing the message field leaves 0 there, so DialogContent later passes 0
                    // (dirty >> 6 & 0xe) to the string lookup instead of a "same" or "different"
                    // value.
                    dirty &= ~0x380;
                }
            } else {
                if (titleDefault != 0) {
                    title = "Start your free trial";
                }
                if ((defaults & 4) != 0) {
                    dirty &= ~0x380;
                    // Chosen only when the caller asked for the default message.
                    messageRes = org.pridara.yomuyomu.R.string.message_dialog_dictionary_locked;
                }
            }
            // dirty keeps being reassigned, so the nested classes cannot capture it; this final
            // copy is what reaches DialogContent.
            int contentDirty = dirty;
            restartComposer.N();
            if (j0.n_2.O()) {
                j0.n_2.Z(-1836380421, contentDirty, -1,
                        "org.pridara.duchinese.ui.views.common.compose.PremiumDialog (PremiumDialog.kt:45)");
            }
            // Kept for LearnMoreAction, which needs a Context to start SubscriptionActivity.
            Context context = restartComposer.C(i0_2.g());
            restartComposer.e(1157296644);
            boolean showChanged = restartComposer.O(show);
            Object onDismiss = restartComposer.f();
            // A new toggle is built and stored only when show differs from the previous
            // composition or nothing has been stored yet; otherwise the stored callback is reused.
            if (showChanged || onDismiss == j0.l_2.a.a()) {
                // The outside-dismiss callback inverts show instead of writing false, so a shown
                // dialog (true) becomes hidden (false).
                final class ToggleShow extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
                    ToggleShow() {
                        super(0);
                    }

                    @Override
                    public Object invoke() {
                        toggle();
                        return Unit.INSTANCE;
                    }

                    public final void toggle() {
                        x0_2<Boolean> state = show;
                        state.setValue(!state.getValue().booleanValue());
                    }
                }
                onDismiss = new ToggleShow();
                restartComposer.H(onDismiss);
            }
            restartComposer.L();
            // title and messageRes may have been reassigned above, so the local classes capture
            // these unchanging copies instead.
            String dialogTitle = title;
            int dialogMessageRes = messageRes;
            // Column with the header image and the surface holding the dialog body
            final class DialogSurface extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                DialogSurface() {
                    super(2);
                }

                public final void content(j0.l_2 surfaceComposer, int surfaceChanged) {
                    // When the masked bits equal 2 and s() allows it, the body is skipped and the
                    // previous content stays.
                    if ((surfaceChanged & 0xb) == 2 && surfaceComposer.s()) {
                        surfaceComposer.A();
                    } else {
                        if (j0.n_2.O()) {
                            j0.n_2.Z(1936434244, surfaceChanged, -1,
                                    "org.pridara.duchinese.ui.views.common.compose.PremiumDialog.<anonymous> (PremiumDialog.kt:52)");
                        }
                        surfaceComposer.e(-483455358);
                        v0.h_2.a_2 modifierCompanion = v0.h_2.t_3;
                        // The column's layout policy is written into the node below together with
                        // the density, layout direction and view configuration read from the
                        // composition.
                        h0_2 columnPolicy = w.o_2.a(w.c_2.a.g(), v0.b_2.a.j(), surfaceComposer, 0);
                        surfaceComposer.e(-1323940314);
                        n2.e_2 density = surfaceComposer.C(y0_2.e());
                        r_2 layoutDirection = surfaceComposer.C(y0_2.j());
                        e4_2 viewConfiguration = surfaceComposer.C(y0_2.m());
                        p1.g_2.a_2 node = p1.g_2.m;
                        kotlin.jvm.functions.Function0<p1.g_2> nodeFactory = node.a();
                        kotlin.jvm.functions.Function3<t1_2<p1.g_2>, j0.l_2, Integer, Unit> materialized = w_2.a(modifierCompanion);
                        if (!(surfaceComposer.u() instanceof j0.f_2)) {
                            j0.i_2.c();
                        }
                        surfaceComposer.r();
                        // On insertion a new node is created from nodeFactory; otherwise the
                        // existing node is used again.
                        if (surfaceComposer.m()) {
                            surfaceComposer.P(nodeFactory);
                        } else {
                            surfaceComposer.G();
                        }
                        surfaceComposer.t();
                        // Each b() call writes one value into the node through the setter that
                        // node exposes for it.
                        j0.l_2 updater = p2_2.a(surfaceComposer);
                        p2_2.b(updater, columnPolicy, node.d());
                        p2_2.b(updater, density, node.b());
                        p2_2.b(updater, layoutDirection, node.c());
                        p2_2.b(updater, viewConfiguration, node.f());
                        surfaceComposer.h();
                        materialized.invoke(t1_2.a(t1_2.b(surfaceComposer)), surfaceComposer, 0);
                        surfaceComposer.e(2058660585);
                        w.r_2 columnScope = w.r_2.a;
                        d1.b_2 headerImage = s1.c_2.d(2131231173, surfaceComposer, 0);
                        n1.f_2 contentScale = n1.f_2.a.a();
                        z_2.a(headerImage, "", w.y0_2.o(l0_2.k(modifierCompanion, n2.h_2.r(10), 0.0F, 2, null), n2.h_2.r(100)), null,
                                contentScale, 0.0F, null, surfaceComposer, 25016, 104);
                        // The surface takes its shape from the AppTheme corner radius and its
                        // colour from the AppTheme background; DialogContent is built again on
                        // each composition so it always receives the current title, message and
                        // change bits.
                        p1_2.a(null, c0.g_2.c(AppTheme.dimensions(surfaceComposer, 0).getCornerRadius()), AppTheme.colors(surfaceComposer, 0).getBackground(), 0L, null, 0.0F,
                                (kotlin.jvm.functions.Function2) q0.c_2.b(surfaceComposer, -1084276782, true, new DialogContent(dialogTitle, contentDirty, dialogMessageRes, show, context)), surfaceComposer,
                                1572864, 57);
                        // These close the groups opened above in reverse order: L() for each
                        // e(...) group and M() for the node started with r(); adding or removing
                        // either side would leave the groups unbalanced.
                        surfaceComposer.L();
                        surfaceComposer.M();
                        surfaceComposer.L();
                        surfaceComposer.L();
                        if (j0.n_2.O()) {
                            j0.n_2.Y();
                        }
                    }
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    content((j0.l_2) o, ((Number) o1).intValue());
                    return Unit.INSTANCE;
                }
            }
            // The remembered toggle becomes the dismiss callback and DialogSurface becomes the
            // window's content.
            androidx.compose.ui.window.a_2.a((kotlin.jvm.functions.Function0) onDismiss, null, (kotlin.jvm.functions.Function2) q0.c_2.b(restartComposer, 1936434244, true, new DialogSurface()), restartComposer,
                    384, 2);
            if (j0.n_2.O()) {
                j0.n_2.Y();
            }
        }
        // Copies taken after default resolution, so Restart passes the values that were actually
        // shown.
        String restartTitle = title;
        int restartMessageRes = messageRes;
        // When w() returns null, no Restart is registered.
        r1_2 scope = restartComposer.w();
        if (scope != null) {
            final class Restart extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                Restart() {
                    super(2);
                }

                public final void restart(j0.l_2 nextComposer, int ignored) {
                    // The argument built from changed with bit 1 set sends this call down the
                    // branch that skips default resolution; defaults is passed through unchanged.
                    PremiumDialogKt.PremiumDialog(show, restartTitle, restartMessageRes, nextComposer, l1_2.a(changed | 1), defaults);
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    restart((j0.l_2) o, ((Number) o1).intValue());
                    return Unit.INSTANCE;
                }
            }
            scope.a(new Restart());
        }
    }

    // Dialog body: title, message and the two action buttons
    private static final class DialogContent extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
        final String title;
        /**
         * Change bits from PremiumDialog, used only to pass the title and message fields on to the
         * text calls.
         */
        final int dirty;
        final int messageRes;
        final x0_2<Boolean> show;
        final Context context;

        DialogContent(String title, int dirty, int messageRes, x0_2<Boolean> show, Context context) {
            super(2);
            this.title = title;
            this.dirty = dirty;
            this.messageRes = messageRes;
            this.show = show;
            this.context = context;
        }

        public final void content(j0.l_2 composer, int changed) {
            if ((changed & 0xb) == 2 && composer.s()) {
                composer.A();
            } else {
                if (j0.n_2.O()) {
                    j0.n_2.Z(-1084276782, changed, -1,
                            "org.pridara.duchinese.ui.views.common.compose.PremiumDialog.<anonymous>.<anonymous>.<anonymous> (PremiumDialog.kt:66)");
                }
                v0.h_2.a_2 modifierCompanion = v0.h_2.t_3;
                // largeSpacing (16) sets the column padding and the gap between the two buttons;
                // smallSpacing (8) sets the gap between column children and the size of the
                // element above the buttons.
                float largeSpacing = 16;
                v0.h_2 paddedModifier = l0_2.i(modifierCompanion, n2.h_2.r(largeSpacing));
                w.c_2 arrangement = w.c_2.a;
                float smallSpacing = 8;
                w.c_2.f_2 columnArrangement = arrangement.n(n2.h_2.r(smallSpacing));
                composer.e(-483455358);
                v0.b_2.a_2 alignment = v0.b_2.a;
                h0_2 columnPolicy = w.o_2.a(columnArrangement, alignment.j(), composer, 6);
                composer.e(-1323940314);
                n2.e_2 density = composer.C(y0_2.e());
                r_2 layoutDirection = composer.C(y0_2.j());
                e4_2 viewConfiguration = composer.C(y0_2.m());
                p1.g_2.a_2 node = p1.g_2.m;
                kotlin.jvm.functions.Function0<p1.g_2> nodeFactory = node.a();
                kotlin.jvm.functions.Function3<t1_2<p1.g_2>, j0.l_2, Integer, Unit> materialized = w_2.a(paddedModifier);
                if (!(composer.u() instanceof j0.f_2)) {
                    j0.i_2.c();
                }
                composer.r();
                if (composer.m()) {
                    composer.P(nodeFactory);
                } else {
                    composer.G();
                }
                composer.t();
                j0.l_2 updater = p2_2.a(composer);
                p2_2.b(updater, columnPolicy, node.d());
                p2_2.b(updater, density, node.b());
                p2_2.b(updater, layoutDirection, node.c());
                p2_2.b(updater, viewConfiguration, node.f());
                composer.h();
                materialized.invoke(t1_2.a(t1_2.b(composer)), composer, 0);
                composer.e(2058660585);
                w.r_2 columnScope = w.r_2.a;
                g0_2 titleStyle = AppTheme.typography(composer, 0).getTitle();
                u1_2.b(title, null, AppTheme.colors(composer, 0).getTextPrimary(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle,
                        composer, dirty >> 3 & 0xe, 0, 65530);
                // Same shift for the message field at 0x380: 128 becomes 2 and 256 becomes 4,
                // while a defaulted message leaves 0.
                String message = s1.f_2.a(messageRes, composer, dirty >> 6 & 0xe);
                g0_2 messageStyle = AppTheme.typography(composer, 0).getBody();
                u1_2.b(message, null, AppTheme.colors(composer, 0).getTextPrimary(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, messageStyle,
                        composer, 0, 0, 65530);
                // An element sized by smallSpacing sits between the message and the button row.
                b1_2.a(w.y0_2.o(modifierCompanion, n2.h_2.r(smallSpacing)), composer, 6);
                w.c_2.f_2 rowArrangement = arrangement.n(n2.h_2.r(largeSpacing));
                v0.h_2 rowModifier = w.y0_2.n(modifierCompanion, 0.0F, 1, null);
                composer.e(693286680);
                h0_2 rowPolicy = u0_2.a(rowArrangement, alignment.k(), composer, 6);
                composer.e(-1323940314);
                n2.e_2 rowDensity = composer.C(y0_2.e());
                r_2 rowLayoutDirection = composer.C(y0_2.j());
                e4_2 rowViewConfiguration = composer.C(y0_2.m());
                kotlin.jvm.functions.Function0<p1.g_2> rowNodeFactory = node.a();
                kotlin.jvm.functions.Function3<t1_2<p1.g_2>, j0.l_2, Integer, Unit> rowMaterialized = w_2.a(rowModifier);
                if (!(composer.u() instanceof j0.f_2)) {
                    j0.i_2.c();
                }
                composer.r();
                if (composer.m()) {
                    composer.P(rowNodeFactory);
                } else {
                    composer.G();
                }
                composer.t();
                j0.l_2 rowUpdater = p2_2.a(composer);
                p2_2.b(rowUpdater, rowPolicy, node.d());
                p2_2.b(rowUpdater, rowDensity, node.b());
                p2_2.b(rowUpdater, rowLayoutDirection, node.c());
                p2_2.b(rowUpdater, rowViewConfiguration, node.f());
                composer.h();
                rowMaterialized.invoke(t1_2.a(t1_2.b(composer)), composer, 0);
                composer.e(2058660585);
                w.x0_2 rowScope = w.x0_2.a;
                // Both buttons get the same row-scope modifier built with 1.0F, and both use
                // ButtonSize.Fill.
                v0.h_2 dismissModifier = v0_2.a(rowScope, modifierCompanion, 1.0F, false, 2, null);
                ButtonSize buttonSize = ButtonSize.Fill;
                composer.e(1157296644);
                boolean showChanged = composer.O(show);
                Object dismissAction = composer.f();
                // The dismiss action is remembered and rebuilt only when show changes or nothing
                // has been stored yet.
                if (showChanged || dismissAction == j0.l_2.a.a()) {
                    dismissAction = new DismissAction(show);
                    composer.H(dismissAction);
                }
                composer.L();
                ButtonsKt.SecondaryButton(dismissModifier, buttonSize, "No thanks", null, false, (kotlin.jvm.functions.Function0) dismissAction, composer, 432, 24);
                // Unlike the dismiss action, the "Learn more" action is built anew on every
                // composition.
                ButtonsKt.PrimaryButton(v0_2.a(rowScope, modifierCompanion, 1.0F, false, 2, null), "Learn more", null, buttonSize, false, new LearnMoreAction(show, context),
                        composer, 3120, 20);
                // Closes the row's groups and node, then the column's, matching the openings above
                // in reverse.
                composer.L();
                composer.M();
                composer.L();
                composer.L();
                composer.L();
                composer.M();
                composer.L();
                composer.L();
                if (j0.n_2.O()) {
                    j0.n_2.Y();
                }
            }
        }

        @Override
        public Object invoke(Object o1, Object o2) {
            content((j0.l_2) o1, ((Number) o2).intValue());
            return Unit.INSTANCE;
        }
    }

    /**
     * Action for "No thanks".
     */
    private static final class DismissAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        final x0_2<Boolean> show;

        DismissAction(x0_2<Boolean> show) {
            super(0);
            this.show = show;
        }

        @Override
        public Object invoke() {
            dismiss();
            return Unit.INSTANCE;
        }

        /**
         * Always writes false rather than inverting, so a second call keeps the dialog hidden,
         * unlike the outside-dismiss toggle.
         */
        public final void dismiss() {
            show.setValue(Boolean.FALSE);
        }
    }

    private static final class LearnMoreAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        final x0_2<Boolean> show;
        final Context context;

        LearnMoreAction(x0_2<Boolean> show, Context context) {
            super(0);
            this.show = show;
            this.context = context;
        }

        @Override
        public Object invoke() {
            openSubscription();
            return Unit.INSTANCE;
        }

        public final void openSubscription() {
            // The dialog is hidden first, then SubscriptionActivity is started from the Context
            // captured when the dialog was composed.
            show.setValue(Boolean.FALSE);
            Intent intent = new Intent(context, SubscriptionActivity.class);
            context.startActivity(intent);
        }
    }
}
