/*
 * Singleton function whose invoke unboxes the Integer and hands both arguments to render, which
 * either returns early or calls GrammarInfoDialog with 0, between n_2.Z and n_2.Y calls made only
 * when n_2.O() is true.
 */
package org.pridara.duchinese.ui.views.marquee;

import kotlin.jvm.internal.Lambda;

import j0.l_2;
import j0.n_2;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

final class GrammarInfoLambda1 extends Lambda implements Function2 {
    public static final GrammarInfoLambda1 INSTANCE = new GrammarInfoLambda1();
    GrammarInfoLambda1() {
        super(2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        render((l_2)composer, ((Number)changed).intValue());
        return Unit.INSTANCE;
    }

    public final void render(l_2 composer, int changed) {
        // 11 is binary 1011, so bit 2 is ignored: changed values 2 and 6 reach composer.s(), while
        // 0, 1 or 3 always go on to drawing.
        if ((changed & 11) == 2) {
            if (composer.s()) {
                composer.A();
                return;
            }
        }
        if (n_2.O()) {
            n_2.Z(-484073711, changed, -1, "org.pridara.duchinese.ui.views.marquee.ComposableSingletons$GrammarInfoDialogKt.lambda-1.<anonymous> (GrammarInfoDialog.kt:62)");
        }
        GrammarInfoDialogKt.GrammarInfoDialog(composer, 0);
        if (n_2.O()) {
            n_2.Y();
        }
    }

}
