/*
 * Holds four shared two-argument functions, each built once during class initialisation by passing
 * a fixed key, false and one GrammarInfoLambda singleton to q0.c_2.c, then cast to take an l_2 and
 * an Integer and return Unit. Getters expose lambda2 to lambda4, and GrammarInfoLambda4 reads
 * lambda3 through them.
 */
package org.pridara.duchinese.ui.views.marquee;

import j0.l_2;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class GrammarInfoComposables {
    public static final GrammarInfoComposables INSTANCE = new GrammarInfoComposables();
    /**
     * Each key here equals the one the matching lambda's render passes to n_2.Z, so the two must
     * change together.
     */
    public static Function2<l_2, Integer, Unit> lambda1 = (Function2<l_2, Integer, Unit>) (Function2) q0.c_2.c(-484073711, false, GrammarInfoLambda1.INSTANCE);
    public static Function2<l_2, Integer, Unit> lambda2 = (Function2<l_2, Integer, Unit>) (Function2) q0.c_2.c(-486242877, false, GrammarInfoLambda2.INSTANCE);
    public static Function2<l_2, Integer, Unit> lambda3 = (Function2<l_2, Integer, Unit>) (Function2) q0.c_2.c(144903768, false, GrammarInfoLambda3.INSTANCE);
    public static Function2<l_2, Integer, Unit> lambda4 = (Function2<l_2, Integer, Unit>) (Function2) q0.c_2.c(-1603043771, false, GrammarInfoLambda4.INSTANCE);
    public final Function2<l_2, Integer, Unit> getLambda2$app_dchinesePosterRelease() {
        return lambda2;
    }

    public final Function2<l_2, Integer, Unit> getLambda3$app_dchinesePosterRelease() {
        return lambda3;
    }

    public final Function2<l_2, Integer, Unit> getLambda4$app_dchinesePosterRelease() {
        return lambda4;
    }
}
