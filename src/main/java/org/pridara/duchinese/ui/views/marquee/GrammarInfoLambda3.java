/*
 * Singleton function with the same body as GrammarInfoLambda1 under its own key;
 * GrammarInfoLambda4 hands it, as lambda3, to AppTheme.Theme, so this GrammarInfoDialog call runs
 * inside the app theme.
 */
package org.pridara.duchinese.ui.views.marquee;

import kotlin.jvm.internal.Lambda;

import j0.l_2;
import j0.n_2;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

final class GrammarInfoLambda3 extends Lambda implements Function2 {
    public static final GrammarInfoLambda3 INSTANCE = new GrammarInfoLambda3();
    GrammarInfoLambda3() {
        super(2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        render((l_2)composer, ((Number)changed).intValue());
        return Unit.INSTANCE;
    }

    public final void render(l_2 composer, int changed) {
        // The 11 mask skips bit 2, so changed equal to 2 or 6 leads to the composer.s() check and
        // any other low-bit pattern draws.
        if ((changed & 11) == 2) {
            if (composer.s()) {
                composer.A();
                return;
            }
        }
        if (n_2.O()) {
            n_2.Z(144903768, changed, -1, "org.pridara.duchinese.ui.views.marquee.ComposableSingletons$GrammarInfoDialogKt.lambda-3.<anonymous> (GrammarInfoDialog.kt:299)");
        }
        GrammarInfoDialogKt.GrammarInfoDialog(composer, 0);
        if (n_2.O()) {
            n_2.Y();
        }
    }

}
