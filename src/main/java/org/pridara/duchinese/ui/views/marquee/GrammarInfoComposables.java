package org.pridara.duchinese.ui.views.marquee;

import j0.l_2;

import nd.c0_2;

import zd.p_2;

/**
 * Holds four p_2 values built by q0.c_2.c from a key and a lambda singleton. Each key matches the
 * one that lambda passes to n_2.Z, so the pairs must be changed together.
 */
public final class GrammarInfoComposables {
    public static final GrammarInfoComposables INSTANCE = new GrammarInfoComposables();
    /**
     * lambda1 has no getter here.
     */
    public static p_2<l_2, Integer, c0_2> lambda1 = (p_2<l_2, Integer, c0_2>) (p_2) q0.c_2.c(-484073711, false, GrammarInfoLambda1.INSTANCE);
    public static p_2<l_2, Integer, c0_2> lambda2 = (p_2<l_2, Integer, c0_2>) (p_2) q0.c_2.c(-486242877, false, GrammarInfoLambda2.INSTANCE);
    public static p_2<l_2, Integer, c0_2> lambda3 = (p_2<l_2, Integer, c0_2>) (p_2) q0.c_2.c(144903768, false, GrammarInfoLambda3.INSTANCE);
    public static p_2<l_2, Integer, c0_2> lambda4 = (p_2<l_2, Integer, c0_2>) (p_2) q0.c_2.c(-1603043771, false, GrammarInfoLambda4.INSTANCE);
    public final p_2<l_2, Integer, c0_2> getLambda2$app_dchinesePosterRelease() {
        return lambda2;
    }

    public final p_2<l_2, Integer, c0_2> getLambda3$app_dchinesePosterRelease() {
        return lambda3;
    }

    public final p_2<l_2, Integer, c0_2> getLambda4$app_dchinesePosterRelease() {
        return lambda4;
    }
}
