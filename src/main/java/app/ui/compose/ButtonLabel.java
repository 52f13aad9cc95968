/*
 * Draws the confirm button's label in the theme's on-destructive color, using the body typography
 * turned into a button style. DialogContent passes the dialog's packed change flags in as changed,
 * and this class reads the confirm label's bits from them.
 */
package app.ui.compose;

import dictionaryviews.AppTheme;

import f0.u1_2;

import j0.l_2;
import j0.n_2;

import kotlin.Unit;

import styles.TextStyles;

final class ButtonLabel extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    final String text;
    final int changed;

    ButtonLabel(final String text, final int changed) {
        super(2);
        this.text = text;
        this.changed = changed;
    }

    public final void renderLabel(l_2 composer, int changedFlags) {
        if ((changedFlags & 11) == 2 && composer.s()) {
            composer.A();
        } else {
            if (n_2.O()) {
                n_2.Z(-258987313, changedFlags, -1, "org.pridara.duchinese.ui.views.common.compose.DeleteDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DeleteDialog.kt:89)");
            }

            // changed >> 9 & 14 moves the confirm label's three-bit slot (bits 10–12, mask 7168)
            // down to bits 1–3, which is the first argument's slot. For example, 2048 becomes 4.
            u1_2.b(text, null, AppTheme.colors(composer, 0).getOnDestructive(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyles.buttonStyle(AppTheme.typography(composer, 0).getBody()), composer, changed >> 9 & 14, 0, 65530);
            if (n_2.O()) {
                n_2.Y();
            }
        }
    }

    @Override
    public Object invoke(Object composer, Object changedFlags) {
        this.renderLabel((l_2) composer, ((Number) changedFlags).intValue());
        return Unit.INSTANCE;
    }
}
