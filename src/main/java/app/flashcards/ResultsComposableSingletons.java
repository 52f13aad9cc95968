/*
 * Holds two Compose lambdas for a results view as static singletons, each created once through
 * q0.c_2.c with its own numeric key. lambda1 receives a w0_2 scope and lays out a row, built with
 * u0_2.a and w_2.a, holding an image from R.drawable.tips and the text "TIPS" in AppTheme's body
 * style and banner content color. lambda2 draws a single n0_2.b element in the banner content
 * color. Each skips its work and calls composer.A() when the change bits and composer.s() allow
 * it.
 */
package app.flashcards;

import a1.f2_2;

import kotlin.jvm.internal.Lambda;

import androidx.compose.ui.platform.e4_2;
import androidx.compose.ui.platform.y0_2;

import dictionaryviews.AppTheme;

import f0.n0_2;
import f0.u1_2;

import j0.n_2;
import j0.p2_2;
import j0.t1_2;

import n1.h0_2;
import n1.w_2;

import n2.r_2;

import kotlin.Unit;

import org.pridara.yomuyomu.R;

import s.z_2;

import v1.g0_2;

import w.u0_2;
import w.w0_2;
import w.x0_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ResultsComposableSingletons {
    public static final ResultsComposableSingletons INSTANCE = new ResultsComposableSingletons();
    /**
     * The key 456509854 is the same one ButtonLambda passes to n_2.Z, and the key 706065874 below
     * is the one TextLambda passes.
     */
    public static Function3<w0_2, j0.l_2, Integer, Unit> lambda1 = (Function3<w0_2, j0.l_2, Integer, Unit>) (Function3) q0.c_2.c(456509854, false, ButtonLambda.INSTANCE);
    public static Function2<j0.l_2, Integer, Unit> lambda2 = (Function2<j0.l_2, Integer, Unit>) (Function2) q0.c_2.c(706065874, false, TextLambda.INSTANCE);

    static final class ButtonLambda extends Lambda<Unit> implements Function3<w0_2, j0.l_2, Integer, Unit> {
        public static final ButtonLambda INSTANCE = new ButtonLambda();

        ButtonLambda() {
            super(3);
        }

        @Override
        public Unit invoke(w0_2 rowScope, j0.l_2 composer, Integer num) {
            drawContent(rowScope, composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void drawContent(w0_2 Button, j0.l_2 composer, int $changed) {
            // When $changed & 81 equals 16 and composer.s() is true, only composer.A() runs; for
            // example $changed = 16 can skip, while $changed = 17 gives 17 & 81 = 17 and always
            // draws.
            if (!((($changed & 81) == 16) && composer.s())) {
                // n_2.Z here and n_2.Y at the end run only when n_2.O() is true, and bracket the
                // body with the key and a source-location string.
                if (n_2.O()) {
                    n_2.Z(456509854, $changed, -1, "org.pridara.duchinese.ui.views.flashcards.ComposableSingletons$ResultsViewKt.lambda-1.<anonymous> (ResultsView.kt:187)");
                }
                // Row spacing comes from n2.h_2.r(4) through w.c_2.a.n, and the alignment comes
                // from v0.b_2.a.h().
                w.c_2.f_2 arrangement = w.c_2.a.n(n2.h_2.r(4));
                final v0.b_2.c_2 alignment = v0.b_2.a.h();
                composer.e(693286680);
                final v0.h_2.a_2 modifier = v0.h_2.t_3;
                // The arrangement and alignment feed the measure policy, which is later written
                // with companion.d().
                h0_2 measurePolicy = u0_2.a(arrangement, alignment, composer, 54);
                composer.e(-1323940314);
                n2.e_2 density = composer.C(y0_2.e());
                r_2 layoutDirection = composer.C(y0_2.j());
                e4_2 viewConfiguration = composer.C(y0_2.m());
                p1.g_2.a_2 companion = p1.g_2.m;
                kotlin.jvm.functions.Function0<p1.g_2> constructor = companion.a();
                Function3<t1_2<p1.g_2>, j0.l_2, Integer, Unit> mat = w_2.a(modifier);
                // If composer.u() is not a j0.f_2, j0.i_2.c() is called before the node is set up.
                if (!(composer.u() instanceof j0.f_2)) {
                    j0.i_2.c();
                }
                composer.r();
                // composer.m() decides between building a new node from constructor and calling
                // composer.G().
                if (composer.m()) {
                    composer.P(constructor);
                } else {
                    composer.G();
                }
                composer.t();
                j0.l_2 updaterComposer = p2_2.a(composer);
                // Four values are written in this order, each with its own companion setter:
                // measurePolicy, density, layoutDirection and viewConfiguration.
                p2_2.b(updaterComposer, measurePolicy, companion.d());
                p2_2.b(updaterComposer, density, companion.b());
                p2_2.b(updaterComposer, layoutDirection, companion.c());
                p2_2.b(updaterComposer, viewConfiguration, companion.f());
                composer.h();
                // mat, built from modifier by w_2.a, is invoked with the wrapped composer before
                // the row's children are emitted.
                mat.invoke(t1_2.a(t1_2.b(composer)), composer, 0);
                composer.e(2058660585);
                x0_2 rowScope = x0_2.a;
                // The image comes from R.drawable.tips, and its modifier passes modifier through
                // w.y0_2.u with n2.h_2.r(20) and then through s.e_2.d with f2_2.b.e().
                z_2.a(s1.c_2.d(R.drawable.tips, composer, 0), null, s.e_2.d(w.y0_2.u(modifier, n2.h_2.r(20)), f2_2.b.e(), null, 2, null), null, null, 0.0f, null, composer, 56, 120);
                g0_2 textStyle = AppTheme.typography(composer, 0).getBody();
                // The label is the fixed string "TIPS", styled with textStyle and colored with
                // AppTheme's banner content color.
                u1_2.b("TIPS", null, AppTheme.colors(composer, 0).getBannerContent(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 6, 0, 65530);
                composer.L();
                composer.M();
                composer.L();
                composer.L();
                if (n_2.O()) {
                    n_2.Y();
                    return;
                }
                return;
            }
            composer.A();
        }
    }

    static final class TextLambda extends Lambda<Unit> implements Function2<j0.l_2, Integer, Unit> {
        public static final TextLambda INSTANCE = new TextLambda();

        TextLambda() {
            super(2);
        }

        @Override
        public Unit invoke(j0.l_2 composer, Integer num) {
            drawContent(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void drawContent(j0.l_2 composer, int $changed) {
            // Same skip rule as ButtonLambda but with mask 11 and expected value 2: $changed = 2
            // can skip, while $changed = 3 gives 3 & 11 = 3 and always draws.
            if (!((($changed & 11) == 2) && composer.s())) {
                if (n_2.O()) {
                    n_2.Z(706065874, $changed, -1, "org.pridara.duchinese.ui.views.flashcards.ComposableSingletons$ResultsViewKt.lambda-2.<anonymous> (ResultsView.kt:266)");
                }
                // The element is built from h0.c_2.a(g0.a_2.a.a()) with AppTheme's banner content
                // color, and the other arguments are null.
                n0_2.b(h0.c_2.a(g0.a_2.a.a()), null, null, AppTheme.colors(composer, 0).getBannerContent(), composer, 48, 4);
                if (n_2.O()) {
                    n_2.Y();
                    return;
                }
                return;
            }
            composer.A();
        }
    }

    /**
     * Both getters return the current static fields, so callers share the same lambda instances.
     */
    public final Function3<w0_2, j0.l_2, Integer, Unit> getLambda1() {
        return lambda1;
    }

    public final Function2<j0.l_2, Integer, Unit> getLambda2() {
        return lambda2;
    }
}
