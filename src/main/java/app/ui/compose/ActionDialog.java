/*
 * Shows a confirmation dialog driven by the boolean state `show`, with a title, a message, a
 * dismiss button and a confirm button. ActionDialog resolves defaulted arguments, records
 * per-argument change bits in `dirty`, and may skip its body entirely. Otherwise it builds a
 * window whose DialogSurface draws a themed surface holding DialogContent. DismissLabel supplies
 * the dismiss button text, and ConfirmClick runs the caller's action before setting `show` to
 * false. When composer.w() yields a scope, a Restart lambda is registered that calls ActionDialog
 * again with the already-resolved values.
 */
package app.ui.compose;

import a1.h2_2;

import androidx.compose.ui.platform.e4_2;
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

import styles.TextStyles;

import v1.g0_2;

import w.b1_2;
import w.l0_2;
import w.u0_2;
import w.v0_2;

public final class ActionDialog {
    /**
     * Bit i of `defaults` marks argument i as omitted; bit 5 is `dismissAction` and bit 6 is
     * `confirmAction`. `changed` holds three bits per argument starting at bit 1, with bit 0
     * reserved, and is merged into the local `dirty` mask.
     */
    public static final void ActionDialog(final x0_2<Boolean> show, String title, String message, String confirmation, String dismissal, kotlin.jvm.functions.Function0<Unit> dismissAction, final kotlin.jvm.functions.Function0<Unit> confirmAction, j0.l_2 parentComposer, final int changed, final int defaults) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(show, "show");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(confirmAction, "confirmAction");
        final j0.l_2 composer = parentComposer.p(-1508424169);
        int dirty;
        // Argument 0 owns bits 1–3. A defaulted argument gets 0x6; otherwise, if the caller left
        // the slot empty, composer.O(show) picks 4 when true and 2 when false.
        if ((defaults & 0x1) != 0x0) {
            dirty = (changed | 0x6);
        }
        else {
            dirty = changed;
            if ((changed & 0xE) == 0x0) {
                int showBits;
                if (composer.O(show)) {
                    showBits = 4;
                }
                else {
                    showBits = 2;
                }
                dirty = (showBits | changed);
            }
        }
        String dialogTitle = title;
        if ((defaults & 0x2) != 0x0) {
            dirty |= 0x30;
        }
        else if ((changed & 0x70) == 0x0) {
            int titleBits;
            if (composer.O(dialogTitle)) {
                titleBits = 32;
            }
            else {
                titleBits = 16;
            }
            dirty |= titleBits;
        }
        String dialogMessage = message;
        if ((defaults & 0x4) != 0x0) {
            dirty |= 0x180;
        }
        else if ((changed & 0x380) == 0x0) {
            int messageBits;
            if (composer.O(dialogMessage)) {
                messageBits = 256;
            }
            else {
                messageBits = 128;
            }
            dirty |= messageBits;
        }
        String dialogConfirmation = confirmation;
        if ((defaults & 0x8) != 0x0) {
            dirty |= 0xC00;
        }
        else if ((changed & 0x1C00) == 0x0) {
            int confirmationBits;
            if (composer.O(dialogConfirmation)) {
                confirmationBits = 2048;
            }
            else {
                confirmationBits = 1024;
            }
            dirty |= confirmationBits;
        }
        String dialogDismissal = dismissal;
        if ((defaults & 0x10) != 0x0) {
            dirty |= 0x6000;
        }
        else if ((0xE000 & changed) == 0x0) {
            int dismissalBits;
            if (composer.O(dialogDismissal)) {
                dismissalBits = 16384;
            }
            else {
                dismissalBits = 8192;
            }
            dirty |= dismissalBits;
        }
        // Unlike the other slots, this one is filled even when the argument is defaulted. A
        // defaulted action always gets 65536 (bit 16). Otherwise composer.l(dismissAction) picks
        // 131072 (bit 17) when true and 65536 when false.
        kotlin.jvm.functions.Function0 currentDismissAction = dismissAction;
        if ((0x70000 & changed) == 0x0) {
            int dismissActionBits;
            resolve: {
                if ((defaults & 0x20) == 0x0) {
                    currentDismissAction = dismissAction;
                    if (composer.l(currentDismissAction)) {
                        dismissActionBits = 131072;
                        break resolve;
                    }
                }
                currentDismissAction = dismissAction;
                dismissActionBits = 65536;
            }
            dirty = (dismissActionBits | dirty);
        }
        if ((defaults & 0x40) != 0x0) {
            dirty |= 0x180000;
        }
        else if ((0x380000 & changed) == 0x0) {
            int confirmActionBits;
            if (composer.l(confirmAction)) {
                confirmActionBits = 1048576;
            }
            else {
                confirmActionBits = 524288;
            }
            dirty |= confirmActionBits;
        }
        body: {
            // The mask keeps bit 0 and the low and high bit of each of the seven slots; 599186 is
            // 0x92492, with only the low bit of every slot set. A slot of 2, 16, 128… passes, and
            // so does a defaulted slot such as 0x6, whose masked part is 2. A slot of 4 or 32
            // fails, so the body runs.
            if ((0x2DB6DB & dirty) == 599186) {
                if (composer.s()) {
                    composer.A();
                    break body;
                }
            }
            composer.o();
            // Bit 0 of `changed` comes from the Restart call below. In that case the arguments
            // already hold the values captured after defaulting, so they are not reset here.
            if ((changed & 0x1) != 0x0 && !composer.F()) {
                composer.A();
                if ((defaults & 0x20) != 0x0) {
                    dirty &= 0xFFF8FFFF;
                    currentDismissAction = dismissAction;
                }
            }
            else {
                // Default texts used when the matching bit of `defaults` is set; these are the
                // values Restart later passes back in.
                if ((defaults & 0x2) != 0x0) {
                    dialogTitle = "Confirm Save";
                }
                if ((defaults & 0x4) != 0x0) {
                    dialogMessage = "Are you sure you want to delete this word?";
                }
                if ((defaults & 0x8) != 0x0) {
                    dialogConfirmation = "Save";
                }
                if ((defaults & 0x10) != 0x0) {
                    dialogDismissal = "Cancel";
                }
                currentDismissAction = dismissAction;
                if ((defaults & 0x20) != 0x0) {
                    // By default the dismiss button only hides the dialog
                    composer.e(1157296644);
                    // The default dismiss action is cached through composer.f/composer.H. It is
                    // rebuilt only when composer.O(show) is true or nothing usable is cached.
                    boolean showChanged = composer.O(show);
                    Object remembered = composer.f();
                    if (showChanged || remembered == j0.l_2.a.a()) {
                        final class HideDialog extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
                            HideDialog() {
                                super(0);
                            }

                            @Override
                            public Object invoke() {
                                dismiss();
                                return Unit.INSTANCE;
                            }

                            public final void dismiss() {
                                show.setValue(Boolean.FALSE);
                            }
                        }
                        remembered = new HideDialog();
                        composer.H(remembered);
                    }
                    composer.L();
                    currentDismissAction = (kotlin.jvm.functions.Function0) remembered;
                    // Clears bits 16–18 (the dismissAction slot) so the value forwarded to the
                    // dismiss button does not reflect the caller's action, which has just been
                    // replaced.
                    dirty &= 0xFFF8FFFF;
                }
            }
            composer.N();
            if (j0.n_2.O()) {
                j0.n_2.Z(-1508424169, dirty, -1, "org.pridara.duchinese.ui.views.common.compose.ActionDialog (ActionDialog.kt:39)");
            }
            composer.e(1157296644);
            boolean toggleKeyChanged = composer.O(show);
            Object onDismissRequest = composer.f();
            // The window's own dismiss request flips `show` rather than forcing it to false. It is
            // cached the same way as HideDialog, keyed on `show`.
            if (toggleKeyChanged || onDismissRequest == j0.l_2.a.a()) {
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
                        show.setValue(!show.getValue().booleanValue());
                    }
                }
                onDismissRequest = new ToggleShow();
                composer.H(onDismissRequest);
            }
            composer.L();
            // Copies of the resolved values, captured by DialogSurface and handed on to
            // DialogContent.
            String finalTitle = dialogTitle;
            int finalDirty = dirty;
            String finalMessage = dialogMessage;
            kotlin.jvm.functions.Function0 finalDismissAction = currentDismissAction;
            String finalConfirmation = dialogConfirmation;
            String finalDismissal = dialogDismissal;
            final class DialogSurface extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                DialogSurface() {
                    super(2);
                }

                public final void invoke(j0.l_2 innerComposer, int flags) {
                    // 0xB keeps bits 0, 1 and 3; the test holds only when bit 1 is set and bits 0
                    // and 3 are clear, and composer.s() then decides whether drawing is skipped.
                    if ((flags & 0xB) == 0x2 && innerComposer.s()) {
                        innerComposer.A();
                    }
                    else {
                        if (j0.n_2.O()) {
                            j0.n_2.Z(185443374, flags, -1, "org.pridara.duchinese.ui.views.common.compose.ActionDialog.<anonymous> (ActionDialog.kt:48)");
                        }
                        // The surface takes its corner shape from the theme's corner radius and
                        // its colour from the theme's surface colour, and draws DialogContent
                        // inside.
                        p1_2.a(null, c0.g_2.c(AppTheme.dimensions(innerComposer, 0).getCornerRadius()), AppTheme.colors(innerComposer, 0).getSurface(), 0L, null, 0.0F,
                                (kotlin.jvm.functions.Function2) q0.c_2.b(innerComposer, -478664598, true, new DialogContent(finalTitle, finalDirty, finalMessage, finalDismissAction, finalConfirmation, confirmAction, show, finalDismissal)),
                                innerComposer, 1572864, 57);
                        if (j0.n_2.O()) {
                            j0.n_2.Y();
                        }
                    }
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    invoke((j0.l_2) o, ((Number) o1).intValue());
                    return Unit.INSTANCE;
                }
            }
            // The dismiss handler and the surface content are passed into the window call; this is
            // the only place onDismissRequest is used.
            androidx.compose.ui.window.a_2.a((kotlin.jvm.functions.Function0) onDismissRequest, null, (kotlin.jvm.functions.Function2) q0.c_2.b(composer, 185443374, true, new DialogSurface()), composer, 384, 2);
            if (j0.n_2.O()) {
                j0.n_2.Y();
            }
        }
        // composer.w() may return null, in which case no Restart is registered.
        final r1_2 scope = composer.w();
        if (scope != null) {
            String finalTitle = dialogTitle;
            String finalMessage = dialogMessage;
            String finalConfirmation = dialogConfirmation;
            String finalDismissal = dialogDismissal;
            kotlin.jvm.functions.Function0 finalDismissAction = currentDismissAction;
            final class Restart extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                Restart() {
                    super(2);
                }

                public final void invoke(j0.l_2 restartComposer, int flags) {
                    // Re-enters with bit 0 of `changed` set, routed through l1_2.a, and the
                    // original `defaults`, so the restart branch above keeps these resolved
                    // values.
                    ActionDialog.ActionDialog(show, finalTitle, finalMessage, finalConfirmation, finalDismissal, finalDismissAction, confirmAction, restartComposer, l1_2.a(changed | 0x1), defaults);
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    invoke((j0.l_2) o, ((Number) o1).intValue());
                    return Unit.INSTANCE;
                }
            }
            scope.a(new Restart());
        }
    }

    /**
     * Draws the dialog body: a padded column with the title, the message, a spacer and a
     * full-width row of the two buttons. `dirty` is the parent's mask after any clearing of the
     * dismissAction slot, and its slices are forwarded to the child calls.
     */
    private static final class DialogContent extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
        final String title;
        final int dirty;
        final String message;
        final kotlin.jvm.functions.Function0<Unit> dismissAction;
        final String confirmation;
        final kotlin.jvm.functions.Function0<Unit> confirmAction;
        final x0_2<Boolean> show;
        final String dismissal;

        DialogContent(String title, int dirty, String message, kotlin.jvm.functions.Function0<Unit> dismissAction, String confirmation, kotlin.jvm.functions.Function0<Unit> confirmAction, x0_2<Boolean> show, String dismissal) {
            super(2);
            this.title = title;
            this.dirty = dirty;
            this.message = message;
            this.dismissAction = dismissAction;
            this.confirmation = confirmation;
            this.confirmAction = confirmAction;
            this.show = show;
            this.dismissal = dismissal;
        }

        public final void invoke(j0.l_2 composer, int flags) {
            if ((flags & 0xB) == 0x2 && composer.s()) {
                composer.A();
            }
            else {
                if (j0.n_2.O()) {
                    j0.n_2.Z(-478664598, flags, -1, "org.pridara.duchinese.ui.views.common.compose.ActionDialog.<anonymous>.<anonymous> (ActionDialog.kt:52)");
                }
                v0.h_2.a_2 modifierCompanion = v0.h_2.t_3;
                // Padding of 16 is reused as the gap between the buttons, and spacing of 8 is
                // reused as the spacer height.
                float padding = 16;
                v0.h_2 columnModifier = l0_2.i(modifierCompanion, n2.h_2.r(padding));
                w.c_2 arrangement = w.c_2.a;
                float spacing = 8;
                w.c_2.f_2 columnArrangement = arrangement.n(n2.h_2.r(spacing));
                composer.e(-483455358);
                v0.b_2.a_2 alignment = v0.b_2.a;
                h0_2 columnPolicy = w.o_2.a(columnArrangement, alignment.j(), composer, 6);
                composer.e(-1323940314);
                n2.e_2 density = composer.C(y0_2.e());
                r_2 layoutDirection = composer.C(y0_2.j());
                e4_2 viewConfiguration = composer.C(y0_2.m());
                p1.g_2.a_2 node = p1.g_2.m;
                kotlin.jvm.functions.Function0<p1.g_2> columnFactory = node.a();
                kotlin.jvm.functions.Function3<t1_2<p1.g_2>, j0.l_2, Integer, Unit> columnContent = w_2.a(columnModifier);
                if (!(composer.u() instanceof j0.f_2)) {
                    j0.i_2.c();
                }
                composer.r();
                if (composer.m()) {
                    composer.P(columnFactory);
                }
                else {
                    composer.G();
                }
                composer.t();
                j0.l_2 columnUpdater = p2_2.a(composer);
                p2_2.b(columnUpdater, columnPolicy, node.d());
                p2_2.b(columnUpdater, density, node.b());
                p2_2.b(columnUpdater, layoutDirection, node.c());
                p2_2.b(columnUpdater, viewConfiguration, node.f());
                composer.h();
                columnContent.invoke(t1_2.a(t1_2.b(composer)), composer, 0);
                composer.e(2058660585);
                w.r_2 columnScope = w.r_2.a;
                g0_2 titleStyle = AppTheme.typography(composer, 0).getTitle();
                long titleColor = AppTheme.colors(composer, 0).getTextPrimary();
                // Shifting by 3 moves the title slot (bits 4–6) to bits 1–3, where u1_2.b expects
                // its first argument's bits after the 0xE mask.
                int dirtyShifted = dirty >> 3;
                u1_2.b(title, null, titleColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer, dirtyShifted & 0xE, 0, 65530);
                g0_2 messageStyle = AppTheme.typography(composer, 0).getBody();
                // Shifting by 6 brings the message slot (bits 7–9) down to bits 1–3.
                u1_2.b(message, null, AppTheme.colors(composer, 0).getTextPrimary(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, messageStyle, composer, dirty >> 6 & 0xE, 0, 65530);
                // A spacer of height `spacing` separates the message from the button row.
                b1_2.a(w.y0_2.o(modifierCompanion, n2.h_2.r(spacing)), composer, 6);
                w.c_2.f_2 rowArrangement = arrangement.n(n2.h_2.r(padding));
                // The row's modifier, built with 0.0F, and its arrangement of gap `padding` are
                // fixed; only the buttons depend on arguments.
                v0.h_2 rowModifier = w.y0_2.n(modifierCompanion, 0.0F, 1, null);
                composer.e(693286680);
                h0_2 rowPolicy = u0_2.a(rowArrangement, alignment.k(), composer, 6);
                composer.e(-1323940314);
                n2.e_2 rowDensity = composer.C(y0_2.e());
                r_2 rowLayoutDirection = composer.C(y0_2.j());
                e4_2 rowViewConfiguration = composer.C(y0_2.m());
                kotlin.jvm.functions.Function0<p1.g_2> rowFactory = node.a();
                kotlin.jvm.functions.Function3<t1_2<p1.g_2>, j0.l_2, Integer, Unit> rowContent = w_2.a(rowModifier);
                if (!(composer.u() instanceof j0.f_2)) {
                    j0.i_2.c();
                }
                composer.r();
                if (composer.m()) {
                    composer.P(rowFactory);
                }
                else {
                    composer.G();
                }
                composer.t();
                j0.l_2 rowUpdater = p2_2.a(composer);
                p2_2.b(rowUpdater, rowPolicy, node.d());
                p2_2.b(rowUpdater, rowDensity, node.b());
                p2_2.b(rowUpdater, rowLayoutDirection, node.c());
                p2_2.b(rowUpdater, rowViewConfiguration, node.f());
                composer.h();
                rowContent.invoke(t1_2.a(t1_2.b(composer)), composer, 0);
                composer.e(2058660585);
                w.x0_2 rowScope = w.x0_2.a;
                // Both buttons get the same v0_2.a(rowScope, …, 1.0F, …) modifier. `dirty << 9 &
                // 0xE000000` moves the dismissAction slot (bits 16–18) to bits 25–27, combined
                // with a fixed 0xDB6030. The dismiss button calls dismissAction directly and does
                // not touch `show`.
                ButtonsKt.DuButton(v0_2.a(rowScope, modifierCompanion, 1.0F, false, 2, null), ButtonSize.Fill, AppTheme.colors(composer, 0).getSecondaryButton(), 0L, h2_2.c(4285073421L), true,
                        true, (kotlin.jvm.functions.Function2) q0.c_2.b(composer, -1136406855, true, new DismissLabel(dismissal, dirty)), dismissAction, composer,
                        dirty << 9 & 0xE000000 | 0xDB6030, 8);
                v0.h_2 confirmModifier = v0_2.a(rowScope, modifierCompanion, 1.0F, false, 2, null);
                long accent = AppTheme.colors(composer, 0).getAccent();
                long onAccent = AppTheme.colors(composer, 0).getOnAccent();
                long outlineAccent = AppTheme.colors(composer, 0).getAccent();
                // The confirm click handler is cached and rebuilt only when composer.O returns
                // true for confirmAction or for show, or when nothing is cached.
                composer.e(511388516);
                boolean keysChanged = composer.O(confirmAction) | composer.O(show);
                Object onClick = composer.f();
                if (keysChanged || onClick == j0.l_2.a.a()) {
                    onClick = new ConfirmClick(confirmAction, show);
                    composer.H(onClick);
                }
                composer.L();
                // `dirtyShifted & 0x380` carries the confirmation slot (bits 10–12 of dirty, after
                // the shift by 3 bits 7–9).
                ButtonsKt.BorderedButton(confirmModifier, null, confirmation, 0L, accent, onAccent, outlineAccent, null, 0L, true, false, (kotlin.jvm.functions.Function0) onClick, composer, dirtyShifted & 0x380 | 0x30000000, 0,
                        1418);
                // Six composer.L calls, as many as the composer.e calls still open in this method,
                // and two composer.M calls, as many as the composer.r calls, close the row first
                // and then the column; their count and order must stay matched to the openings
                // above.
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
            invoke((j0.l_2) o1, ((Number) o2).intValue());
            return Unit.INSTANCE;
        }
    }

    /**
     * Builds the dismiss button's label with the secondary button text colour and the button label
     * style derived from the theme's body style.
     */
    private static final class DismissLabel extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
        final String text;
        final int dirty;

        DismissLabel(String text, int dirty) {
            super(2);
            this.text = text;
            this.dirty = dirty;
        }

        public final void invoke(j0.l_2 composer, int flags) {
            if ((flags & 0xB) == 0x2 && composer.s()) {
                composer.A();
            }
            else {
                if (j0.n_2.O()) {
                    j0.n_2.Z(-1136406855, flags, -1, "org.pridara.duchinese.ui.views.common.compose.ActionDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ActionDialog.kt:79)");
                }
                // `dirty >> 12 & 0xE` brings the dismissal slot (bits 13–15) down to bits 1–3.
                u1_2.b(text, null, AppTheme.colors(composer, 0).getSecondaryButtonText(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        TextStyles.buttonLabel(AppTheme.typography(composer, 0).getBody()), composer, dirty >> 12 & 0xE, 0, 65530);
                if (j0.n_2.O()) {
                    j0.n_2.Y();
                }
            }
        }

        @Override
        public Object invoke(Object o, Object o1) {
            invoke((j0.l_2) o, ((Number) o1).intValue());
            return Unit.INSTANCE;
        }
    }

    /**
     * The confirm button's click handler, holding the caller's action and the `show` state.
     */
    private static final class ConfirmClick extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        final kotlin.jvm.functions.Function0<Unit> confirmAction;
        final x0_2<Boolean> show;

        ConfirmClick(kotlin.jvm.functions.Function0<Unit> confirmAction, x0_2<Boolean> show) {
            super(0);
            this.confirmAction = confirmAction;
            this.show = show;
        }

        @Override
        public Object invoke() {
            confirm();
            return Unit.INSTANCE;
        }

        /**
         * Runs the caller's action first and only then sets `show` to false, so the action runs
         * while `show` is still true.
         */
        public final void confirm() {
            confirmAction.invoke();
            show.setValue(Boolean.FALSE);
        }
    }
}
