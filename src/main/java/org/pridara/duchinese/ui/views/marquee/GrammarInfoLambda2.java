/*
 * Singleton function whose render either returns early or passes the value of
 * h0.c_2.a(g0.a_2.a_3.a), the text "Close" and the onSurface color of the current AppTheme to
 * n0_2.b.
 */
package org.pridara.duchinese.ui.views.marquee;

import kotlin.jvm.internal.Lambda;

import dictionaryviews.AppTheme;

import f0.n0_2;

import j0.l_2;
import j0.n_2;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

final class GrammarInfoLambda2 extends Lambda implements Function2 {
    public static final GrammarInfoLambda2 INSTANCE = new GrammarInfoLambda2();
    GrammarInfoLambda2() {
        super(2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        render((l_2)composer, ((Number)changed).intValue());
        return Unit.INSTANCE;
    }

    public final void render(l_2 composer, int changed) {
        // (changed & 11) == 2 holds for 2 and 6 but not for 3, and only then is composer.s()
        // consulted for the early return.
        if ((changed & 11) == 2) {
            if (composer.s()) {
                composer.A();
                return;
            }
        }
        if (n_2.O()) {
            n_2.Z(-486242877, changed, -1, "org.pridara.duchinese.ui.views.marquee.ComposableSingletons$GrammarInfoDialogKt.lambda-2.<anonymous> (GrammarInfoDialog.kt:94)");
        }
        // The color is read from AppTheme on every render, so it follows whatever colors the
        // enclosing theme supplies.
        n0_2.b(h0.c_2.a(g0.a_2.a_3.a), "Close", null, AppTheme.colors(composer, 0).getOnSurface(), composer, 48, 4);
        if (n_2.O()) {
            n_2.Y();
        }
    }

}
