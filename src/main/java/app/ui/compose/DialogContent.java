/*
 * Lays out the dialog body: a padded column with the title, the message and a spacer, followed by
 * a row holding a bordered cancel button and a destructive-colored confirm button labelled by
 * ButtonLabel. Both groups go through the same composer sequence: open groups, create the node or
 * call composer.G(), write the policy and environment values, run the content, then close the
 * groups in reverse order. Each child gets its own argument's change bits cut out of the packed
 * flags.
 */
package app.ui.compose;

import a1.h2_2;

import androidx.compose.ui.platform.e4_2;
import androidx.compose.ui.platform.y0_2;

import dictionaryviews.AppTheme;

import f0.u1_2;

import j0.l_2;
import j0.n_2;
import j0.p2_2;
import j0.t1_2;

import n1.h0_2;
import n1.w_2;

import n2.r_2;

import kotlin.Unit;

import v1.g0_2;

import w.b1_2;
import w.l0_2;
import w.u0_2;
import w.v0_2;
import w.x0_2;

final class DialogContent extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    final String title;
    final int changed;
    final String message;
    final String cancelText;
    final kotlin.jvm.functions.Function0<Unit> dismissAction;
    final kotlin.jvm.functions.Function0<Unit> confirmAction;
    final String confirmText;

    DialogContent(final String title, final int changed, final String message, final String cancelText, final kotlin.jvm.functions.Function0<Unit> dismissAction, final kotlin.jvm.functions.Function0<Unit> confirmAction, final String confirmText) {
        super(2);
        this.title = title;
        this.changed = changed;
        this.message = message;
        this.cancelText = cancelText;
        this.dismissAction = dismissAction;
        this.confirmAction = confirmAction;
        this.confirmText = confirmText;
    }

    public final void renderContent(l_2 composer, int changedFlags) {
        // Masking with 11 keeps bits 0, 1 and 3. The test holds only for bit 0 clear, bit 1 set
        // and bit 3 clear (for example 2 or 6), and only then does composer.s() decide whether
        // composer.A() replaces drawing.
        if ((changedFlags & 11) == 2 && composer.s()) {
            composer.A();
        } else {
            if (n_2.O()) {
                n_2.Z(398754944, changedFlags, -1, "org.pridara.duchinese.ui.views.common.compose.DeleteDialog.<anonymous>.<anonymous> (DeleteDialog.kt:52)");
            }

            v0.h_2.a_2 modifier = v0.h_2.t_3;
            // padding (16) sets both the column inset and the gap between the buttons. spacing (8)
            // sets the gap between column children and the spacer's size.
            float padding = 16;
            v0.h_2 paddedModifier = l0_2.i(modifier, n2.h_2.r(padding));
            w.c_2 arrangement = w.c_2.a;
            float spacing = 8;
            w.c_2.f_2 columnArrangement = arrangement.n(n2.h_2.r(spacing));
            String section1 = title;
            int flags = changed;
            String section2 = message;
            String cancelText = this.cancelText;
            kotlin.jvm.functions.Function0<Unit> dismissAction = this.dismissAction;
            kotlin.jvm.functions.Function0<Unit> confirmAction = this.confirmAction;
            String confirmText = this.confirmText;
            composer.e(-483455358);
            v0.b_2.a_2 alignment = v0.b_2.a;
            h0_2 columnPolicy = w.o_2.a(columnArrangement, alignment.j(), composer, 6);
            composer.e(-1323940314);
            n2.e_2 density = composer.C(y0_2.e());
            r_2 layoutDirection = composer.C(y0_2.j());
            e4_2 viewConfiguration = composer.C(y0_2.m());
            p1.g_2.a_2 node = p1.g_2.m;
            kotlin.jvm.functions.Function0<p1.g_2> columnFactory = node.a();
            kotlin.jvm.functions.Function3<t1_2<p1.g_2>, l_2, Integer, Unit> columnContent = w_2.a(paddedModifier);
            if (!(composer.u() instanceof j0.f_2)) {
                j0.i_2.c();
            }

            composer.r();
            if (composer.m()) {
                composer.P(columnFactory);
            } else {
                composer.G();
            }

            composer.t();
            l_2 columnUpdater = p2_2.a(composer);
            // The four values read through composer.C are paired with node.d(), b(), c() and f().
            // The row repeats the same four writes.
            p2_2.b(columnUpdater, columnPolicy, node.d());
            p2_2.b(columnUpdater, density, node.b());
            p2_2.b(columnUpdater, layoutDirection, node.c());
            p2_2.b(columnUpdater, viewConfiguration, node.f());
            composer.h();
            columnContent.invoke(t1_2.a(t1_2.b(composer)), composer, 0);
            composer.e(2058660585);
            w.r_2 columnScope = w.r_2.a;
            g0_2 titleStyle = AppTheme.typography(composer, 0).getTitle();
            // flags >> 3 & 14 moves the title slot (bits 4–6) to bits 1–3. For example, 32 becomes
            // 4.
            u1_2.b(section1, null, AppTheme.colors(composer, 0).getTextPrimary(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer, flags >> 3 & 14, 0, 65530);
            g0_2 bodyStyle = AppTheme.typography(composer, 0).getBody();
            long textColor = AppTheme.colors(composer, 0).getTextPrimary();

            // flags >> 6 is used twice. With & 14 it gives the message slot (bits 7–9). With & 896
            // it moves the cancel label slot (bits 13–15) into bits 7–9, which is BorderedButton's
            // third-argument slot.
            int shiftedFlags = flags >> 6;
            u1_2.b(section2, null, textColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, bodyStyle, composer, shiftedFlags & 14, 0, 65530);
            b1_2.a(w.y0_2.o(modifier, n2.h_2.r(spacing)), composer, 6);
            w.c_2.f_2 rowArrangement = arrangement.n(n2.h_2.r(padding));
            v0.h_2 rowModifier = w.y0_2.n(modifier, 0.0F, 1, null);
            composer.e(693286680);
            h0_2 rowPolicy = u0_2.a(rowArrangement, alignment.k(), composer, 6);
            composer.e(-1323940314);
            n2.e_2 rowDensity = composer.C(y0_2.e());
            r_2 rowLayoutDirection = composer.C(y0_2.j());
            e4_2 rowViewConfiguration = composer.C(y0_2.m());
            kotlin.jvm.functions.Function0<p1.g_2> rowFactory = node.a();
            kotlin.jvm.functions.Function3<t1_2<p1.g_2>, l_2, Integer, Unit> rowContent = w_2.a(rowModifier);
            if (!(composer.u() instanceof j0.f_2)) {
                j0.i_2.c();
            }

            composer.r();
            if (composer.m()) {
                composer.P(rowFactory);
            } else {
                composer.G();
            }

            composer.t();
            l_2 rowUpdater = p2_2.a(composer);
            p2_2.b(rowUpdater, rowPolicy, node.d());
            p2_2.b(rowUpdater, rowDensity, node.b());
            p2_2.b(rowUpdater, rowLayoutDirection, node.c());
            p2_2.b(rowUpdater, rowViewConfiguration, node.f());
            composer.h();
            rowContent.invoke(t1_2.a(t1_2.b(composer)), composer, 0);
            composer.e(2058660585);
            x0_2 rowScope = x0_2.a;
            // flags >> 12 & 112 puts the onDismiss slot (bits 16–18) into bits 4–6 of the second
            // flag word. That is the slot of dismissAction, BorderedButton's twelfth argument.
            ButtonsKt.BorderedButton(v0_2.a(rowScope, modifier, 1.0F, false, 2, null), null, cancelText, 0L, AppTheme.colors(composer, 0).getPrimary(), AppTheme.colors(composer, 0).getSecondary(), AppTheme.colors(composer, 0).getPrimary(), null, 0L, true, false, dismissAction, composer, shiftedFlags & 896 | 805306368, flags >> 12 & 112, 1418);
            // flags << 6 & 234881024 moves the onConfirm slot (bits 19–21) to bits 25–27, the slot
            // of confirmAction as DuButton's ninth argument.
            ButtonsKt.DuButton(v0_2.a(rowScope, modifier, 1.0F, false, 2, null), ButtonSize.Fill, AppTheme.colors(composer, 0).getDestructive(), 0L, h2_2.c(4285073421L), true, true, (kotlin.jvm.functions.Function2) q0.c_2.b(composer, -258987313, true, new ButtonLabel(confirmText, flags)), confirmAction, composer, flags << 6 & 234881024 | 14377008, 8);
            // These eight calls close the eight groups opened above in reverse order, with L
            // matching each composer.e and M matching each composer.r. Reordering them breaks that
            // pairing.
            composer.L();
            composer.M();
            composer.L();
            composer.L();
            composer.L();
            composer.M();
            composer.L();
            composer.L();
            if (n_2.O()) {
                n_2.Y();
            }

        }
    }

    @Override
    public Object invoke(Object composer, Object changedFlags) {
        renderContent((l_2) composer, ((Number) changedFlags).intValue());
        return Unit.INSTANCE;
    }
}
