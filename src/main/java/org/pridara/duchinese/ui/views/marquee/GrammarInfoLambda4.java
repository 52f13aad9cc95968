/*
 * Singleton function whose render either returns early or passes lambda3 from
 * GrammarInfoComposables to AppTheme.Theme, so the GrammarInfoDialog call of GrammarInfoLambda3 is
 * made inside the theme.
 */
package org.pridara.duchinese.ui.views.marquee;

import kotlin.jvm.internal.Lambda;

import dictionaryviews.AppTheme;

import j0.l_2;
import j0.n_2;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

final class GrammarInfoLambda4 extends Lambda implements Function2 {
    public static final GrammarInfoLambda4 INSTANCE = new GrammarInfoLambda4();
    GrammarInfoLambda4() {
        super(2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        render((l_2)composer, ((Number)changed).intValue());
        return Unit.INSTANCE;
    }

    public final void render(l_2 composer, int changed) {
        if ((changed & 11) == 2) {
            if (composer.s()) {
                composer.A();
                return;
            }
        }
        if (n_2.O()) {
            n_2.Z(-1603043771, changed, -1, "org.pridara.duchinese.ui.views.marquee.ComposableSingletons$GrammarInfoDialogKt.lambda-4.<anonymous> (GrammarInfoDialog.kt:298)");
        }
        // Reading lambda3 through INSTANCE makes sure GrammarInfoComposables has finished its
        // static initialisation, which is where lambda3 is assigned.
        AppTheme.Theme(GrammarInfoComposables.INSTANCE.getLambda3$app_dchinesePosterRelease(), composer, 6);
        if (n_2.O()) {
            n_2.Y();
        }
    }

}
