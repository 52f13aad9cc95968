/*
 * Holds three content lambdas for a words tab in static fields. Each field is built once, when the
 * class is initialized, by passing a fixed int key, false and a stateless singleton to q0.c_2.c.
 * Each lambda's invoke unboxes its second argument and forwards it to Content. Content either
 * draws its content or, when $changed & 0xb equals 2 and s() returns true, only calls A(). The
 * first lambda creates or reuses a ProgressViewModel and passes it, with two no-op callbacks, to
 * WordsTabViewKt.WordsTabView. The other two draw the same hint card (heading, instruction text,
 * CardButtons and a row of three sample words), open their nested blocks in a fixed call order and
 * close them in reverse.
 */
package app.typography;

import app.review.ProgressViewModel;

import app.review2.MutableIntValue;
import app.review2.StudyConfig;

import dictionaryviews.AppTheme;

import org.pridara.duchinese.BuildToggles;

import styles.TextStyles;

import kotlin.jvm.internal.Lambda;

import androidx.compose.ui.platform.e4_2;

import f0.u1_2;

import j0.f_2;
import j0.i_2;
import j0.l_2;
import j0.n_2;
import j0.p2_2;
import j0.t1_2;

import n1.h0_2;
import n1.w_2;

import n2.r_2;

import kotlin.Unit;

import p1.g_2;

import v0.h_2;

import v1.g0_2;

import w.l0_2;
import w.u0_2;
import w.x0_2;
import w.y0_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Composable lambdas of the words tab, created once and kept in static fields.
 */
public final class WordsTabComposables {

    /**
     * Single shared instance; getLambda2 and getLambda3 are instance methods, so callers reach the
     * static fields through it.
     */
    public static final WordsTabComposables instance = new WordsTabComposables();

    /**
     * q0.c_2.c receives the key -1020178917, which is the same value WordsTabLambda1.Content
     * passes to n_2.Z, plus false and the singleton body. The cast through raw Function2 is
     * unchecked, so the type arguments are not verified at runtime. No getter returns this field;
     * it is read directly.
     */
    public static Function2<l_2, Integer, Unit> wordsTabLambda1 = (Function2<l_2, Integer, Unit>) (Function2) q0.c_2.c(-1020178917, false, WordsTabLambda1.instance);


    /**
     * Returns whatever wordsTabLambda2 holds at call time; the field is public, static and not
     * final, so any reassignment changes what this returns.
     */
    public final Function2<l_2, Integer, Unit> getLambda2() {
        return wordsTabLambda2;
    }

    /**
     * Key -606149464 is the same value WordsTabLambda2.Content passes to n_2.Z.
     */
    public static Function2<l_2, Integer, Unit> wordsTabLambda2 = (Function2<l_2, Integer, Unit>) (Function2) q0.c_2.c(-606149464, false, WordsTabLambda2.instance);


    /**
     * Returns the current value of wordsTabLambda3, which, like wordsTabLambda2, can be reassigned
     * because it is not final.
     */
    public final Function2<l_2, Integer, Unit> getLambda3() {
        return wordsTabLambda3;
    }

    /**
     * Key 2116701969 is the same value WordsTabLambda3.Content passes to n_2.Z.
     */
    public static Function2<l_2, Integer, Unit> wordsTabLambda3 = (Function2<l_2, Integer, Unit>) (Function2) q0.c_2.c(2116701969, false, WordsTabLambda3.instance);


    /**
     * Words tab with a remembered view model and no-op actions.
     */
    static final class WordsTabLambda1 extends Lambda implements Function2 {
        /**
         * Stateless singleton handed to q0.c_2.c when wordsTabLambda1 is initialized; it holds no
         * fields, so sharing one instance is enough.
         */
        public static final WordsTabLambda1 instance = new WordsTabLambda1();

        /**
         * Arity 2 matches invoke(composer, changed).
         */
        WordsTabLambda1() {
            super(2);
        }

        @Override
        public Object invoke(Object composer, Object changed) {
            // This throws ClassCastException when the second argument is not a Number. The result
            // is always Unit.INSTANCE.
            Content((l_2) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }

        /**
         * Creates or reuses a ProgressViewModel, all between e(-492369756) and L(). The object
         * from f() is reused unless it is identical to l_2.a.a(); in that case a new one is built
         * and passed to H.
         */
        public final void Content(l_2 __compose_app_lambda, int $changed) {
            // Worked values: $changed 3 gives 3 & 0xb = 3, so the body always runs. $changed 2 or
            // 6 gives 2, so the body runs only when s() returns false; otherwise only A() is
            // called.
            if ((($changed & 0xb) != 2) || !__compose_app_lambda.s()) {
                // When n_2.O() is true, Z is called with this lambda's key and a label before the
                // body, and the matching O() check at the end calls Y(); both checks bracket the
                // body.
                if (n_2.O())
                    n_2.Z(-1020178917, $changed, -1, "org.pridara.duchinese.ui.views.words.ComposableSingletons$WordsTabViewKt.lambda-1.<anonymous> (WordsTabView.kt:97)");
                // The e(-492369756) opened here is closed by L() after the cast below, on both the
                // create and the reuse path.
                __compose_app_lambda.e(-492369756);

                Object it = __compose_app_lambda.f();
                // Identity comparison: a new view model is constructed only when f() hands back
                // exactly l_2.a.a(); any other object is reused as is.
                if (it == l_2.a.a()) {
                    // All seven leading ints are 0; 127 and null are passed through as they stand.
                    app.review2.StudyConfig studyConfig = new StudyConfig(0, 0, 0, 0, 0, 0, 0, 127, null);
                    // The view model gets the config above and a MutableIntValue built from 0, 1
                    // and null.
                    ProgressViewModel viewModel = new ProgressViewModel(studyConfig, new MutableIntValue(0, 1, null));
                    it = viewModel;
                    __compose_app_lambda.H(it);
                }
                // Throws ClassCastException if f() returned an object of another type that is not
                // l_2.a.a().
                ProgressViewModel vm = (ProgressViewModel) it;
                // Runs on both paths, so the e/L pair stays balanced whether the view model was
                // created or reused.
                __compose_app_lambda.L();

                // Both callbacks are singletons that do nothing and return Unit, so actions the
                // view fires through them have no effect here.
                WordsTabViewKt.WordsTabView(vm, EmptyAction.instance, EmptyActionTwo.instance);

                if (n_2.O())
                    n_2.Y();
            } else
                __compose_app_lambda.A();
        }

        /**
         * First no-op Function0 given to WordsTabView; invoke calls noop and returns
         * Unit.INSTANCE.
         */
        static final class EmptyAction extends Lambda implements kotlin.jvm.functions.Function0 {
            public static final EmptyAction instance = new EmptyAction();

            EmptyAction() {
                // The arity 0 matches invoke(), which takes no arguments and has no effect.
                super(0);
            }

            /**
             * Empty body, so invoke's only effect is returning Unit.INSTANCE.
             */
            public final void noop() {
            }

            @Override
            public Object invoke() {
                this.noop();
                return Unit.INSTANCE;
            }
        }

        /**
         * Behaves like EmptyAction but is a distinct class and instance, so the two callbacks
         * passed to WordsTabView are different objects.
         */
        static final class EmptyActionTwo extends Lambda implements kotlin.jvm.functions.Function0 {
            public static final EmptyActionTwo instance = new EmptyActionTwo();

            /**
             * Arity 0 matches the argument-free invoke below.
             */
            EmptyActionTwo() {
                super(0);
            }

            public final void noop() {
            }

            /**
             * Has no effect beyond returning Unit.INSTANCE.
             */
            @Override
            public Object invoke() {
                this.noop();
                return Unit.INSTANCE;

            }
        }
    }


    /**
     * Hint on opening the word menu.
     */
    static final class WordsTabLambda2 extends Lambda implements Function2 {
        /**
         * Stateless singleton handed to q0.c_2.c when wordsTabLambda2 is initialized.
         */
        public static final WordsTabLambda2 instance = new WordsTabLambda2();

        WordsTabLambda2() {
            super(2);
        }

        /**
         * Same dispatch as WordsTabLambda1.invoke: unbox the flags, run Content, return
         * Unit.INSTANCE.
         */
        @Override
        public Object invoke(Object composer, Object changed) {
            Content((l_2) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }

        /**
         * Emits the "Open menu" hint from three nested blocks: an outer one with two text lines,
         * an inner one starting with CardButtons(true, false), and inside that a row of three
         * sample words. Each block repeats one fixed opening sequence, and all three are closed
         * together at the bottom.
         */
        public final void Content(l_2 __compose_app_lambda, int $changed) {
            // Same skip rule as WordsTabLambda1.Content: when $changed & 0xb is 2 and s() is true,
            // only A() runs.
            if ((($changed & 0xb) != 2) || !__compose_app_lambda.s()) {
                if (n_2.O())
                    n_2.Z(-606149464, $changed, -1, "org.pridara.duchinese.ui.views.words.ComposableSingletons$WordsTabViewKt.lambda-2.<anonymous> (WordsTabView.kt:618)");

                // Outer Column arrangement
                h_2.a_2 modifierCompanion = h_2.t_3;
                // Outer modifier: modifierCompanion passed through l0_2.i with n2.h_2.r(8), then
                // y0_2.n with 0, 1 and null. The inner block starts again from modifierCompanion,
                // so it does not get the 8 value.
                h_2 outerModifier = y0_2.n(l0_2.i(modifierCompanion, n2.h_2.r((float) 8)), (float) 0, 1, null);
                // The gap between children is read from AppTheme.dimensions on every run rather
                // than fixed here.
                w.c_2.f_2 outerArrangement = w.c_2.a.n(AppTheme.dimensions(__compose_app_lambda, 0).getSpacing());
                __compose_app_lambda.e(-483455358);
                // Passes v0.b_2.a.j() and 0; the inner block instead passes v0.b_2.a.f() and 48.
                h0_2 outerMeasurePolicy = w.o_2.a(outerArrangement, v0.b_2.a.j(), __compose_app_lambda, 0);
                __compose_app_lambda.e(-1323940314);
                // These three C(...) lookups are written into the new node by the p2_2.b calls
                // below. Each value is paired with its own getter of $this$UiApplier: d for the
                // measure policy, then b, c and f.
                n2.e_2 density$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.e());
                r_2 layoutDirection$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.j());
                e4_2 viewConfiguration$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.m());
                // g_2.m supplies both the node factory a() and the four keys used by the p2_2.b
                // calls.
                g_2.a_2 $this$UiApplier = g_2.m;
                kotlin.jvm.functions.Function0<g_2> Constructor$iv = $this$UiApplier.a();
                Function3<t1_2<g_2>, l_2, Integer, Unit> content$iv = w_2.a(outerModifier);
                // i_2.c() runs only when u() is not an f_2; this check does not skip the calls
                // that follow.
                if (!(__compose_app_lambda.u() instanceof f_2)) {
                    i_2.c();
                }

                __compose_app_lambda.r();
                // m() chooses between P, which receives the node factory, and G(); exactly one of
                // them runs between r() and t().
                if (__compose_app_lambda.m()) {
                    __compose_app_lambda.P(Constructor$iv);
                } else {
                    __compose_app_lambda.G();
                }

                __compose_app_lambda.t();
                // p2_2.a wraps the same l_2. The four p2_2.b writes sit between t() and h(), and
                // content$iv is invoked only after h().
                l_2 updater = p2_2.a(__compose_app_lambda);
                p2_2.b(updater, outerMeasurePolicy, $this$UiApplier.d());
                p2_2.b(updater, density$iv, $this$UiApplier.b());
                p2_2.b(updater, layoutDirection$iv, $this$UiApplier.c());
                p2_2.b(updater, viewConfiguration$iv, $this$UiApplier.f());
                __compose_app_lambda.h();
                // Content receives the same l_2 wrapped by t1_2.b and then t1_2.a, with 0 as the
                // last argument.
                content$iv.invoke(t1_2.a(t1_2.b(__compose_app_lambda)), __compose_app_lambda, 0);
                // Every nested block calls e(2058660585) once; the first L() of that block's
                // closing group matches it.
                __compose_app_lambda.e(2058660585);
                w.r_2 columnScope = w.r_2.a;
                // The heading uses the body style passed through TextStyles.emphasized; the next
                // text line uses the plain body style.
                g0_2 textStyle = TextStyles.emphasized(AppTheme.typography(__compose_app_lambda, 0).getBody());
                int textAlign = g2.i_2.b.f();
                // Slot ten holds g2.i_2.g(textAlign). The final int, 65018, is 512 below the 65530
                // used by the outer row words, which pass null in that slot.
                u1_2.b("Open menu", null, AppTheme.colors(__compose_app_lambda, 0).getTextPrimary(), 0L, null, null, null, 0L, null, g2.i_2.g(textAlign), 0L, 0, false, 0, 0, null, textStyle, __compose_app_lambda, 6, 0, 65018);
                textStyle = AppTheme.typography(__compose_app_lambda, 0).getBody();
                textAlign = g2.i_2.b.f();
                u1_2.b("Click/Tap and hold a word to see the menu", null, AppTheme.colors(__compose_app_lambda, 0).getTextPrimary(), 0L, null, null, null, 0L, null, g2.i_2.g(textAlign), 0L, 0, false, 0, 0, null, textStyle, __compose_app_lambda, 6, 0, 65018);

                /*
                 * Inner column
                 */

                h_2 modifier = y0_2.n(modifierCompanion, (float) 0, 1, null);

                // The inner block takes its horizontal alignment from v0.b_2.a.f(), while the
                // outer block uses v0.b_2.a.j().
                v0.b_2.b_3 horizontalAlignment = v0.b_2.a.f();
                w.c_2.f_2 innerArrangement = w.c_2.a.n(AppTheme.dimensions(__compose_app_lambda, 0).getSpacing());
                __compose_app_lambda.e(-483455358);

                // The final argument is 48 here against 0 for the outer and row blocks; this is
                // the only block that passes its own alignment object.
                h0_2 measurePolicy = w.o_2.a(innerArrangement, horizontalAlignment, __compose_app_lambda, 48);
                __compose_app_lambda.e(-1323940314);
                density$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.e());
                layoutDirection$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.j());
                viewConfiguration$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.m());
                Constructor$iv = $this$UiApplier.a();
                content$iv = w_2.a(modifier);
                if (!(__compose_app_lambda.u() instanceof f_2)) {
                    i_2.c();
                }

                __compose_app_lambda.r();
                if (__compose_app_lambda.m()) {
                    __compose_app_lambda.P(Constructor$iv);
                } else {
                    __compose_app_lambda.G();
                }

                __compose_app_lambda.t();
                updater = p2_2.a(__compose_app_lambda);
                p2_2.b(updater, measurePolicy, $this$UiApplier.d());
                p2_2.b(updater, density$iv, $this$UiApplier.b());
                p2_2.b(updater, layoutDirection$iv, $this$UiApplier.c());
                p2_2.b(updater, viewConfiguration$iv, $this$UiApplier.f());
                __compose_app_lambda.h();
                content$iv.invoke(t1_2.a(t1_2.b(__compose_app_lambda)), __compose_app_lambda, 0);
                __compose_app_lambda.e(2058660585);

                // CardButtons takes only two booleans and no l_2. Here the second flag is false,
                // while WordsTabLambda3 passes true; this is the only difference between the two
                // layouts apart from their texts.
                WordsTabViewKt.CardButtons(true, false);

                /*
                 * Row of sample words
                 */

                __compose_app_lambda.e(693286680);
                // The row opens with e(693286680) instead of e(-483455358) and gets its measure
                // policy from u0_2.a with w.c_2.a.f() and v0.b_2.a.k(). The rest of the opening
                // sequence is unchanged.
                measurePolicy = u0_2.a(w.c_2.a.f(), v0.b_2.a.k(), __compose_app_lambda, 0);
                __compose_app_lambda.e(-1323940314);
                density$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.e());
                layoutDirection$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.j());
                viewConfiguration$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.m());
                Constructor$iv = $this$UiApplier.a();
                // The row's modifier is the bare modifierCompanion, with nothing applied to it.
                content$iv = w_2.a(modifierCompanion);
                if (!(__compose_app_lambda.u() instanceof f_2)) {
                    i_2.c();
                }

                __compose_app_lambda.r();
                if (__compose_app_lambda.m()) {
                    __compose_app_lambda.P(Constructor$iv);
                } else {
                    __compose_app_lambda.G();
                }

                __compose_app_lambda.t();
                updater = p2_2.a(__compose_app_lambda);
                p2_2.b(updater, measurePolicy, $this$UiApplier.d());
                p2_2.b(updater, density$iv, $this$UiApplier.b());
                p2_2.b(updater, layoutDirection$iv, $this$UiApplier.c());
                p2_2.b(updater, viewConfiguration$iv, $this$UiApplier.f());
                __compose_app_lambda.h();
                content$iv.invoke(t1_2.a(t1_2.b(__compose_app_lambda)), __compose_app_lambda, 0);
                __compose_app_lambda.e(2058660585);
                x0_2 rowScope = x0_2.a;

                // Each of the three sample words reads BuildToggles.isChinese() anew and takes the
                // first literal when it is true, the second otherwise.
                String word = BuildToggles.isChinese() ? "今天" : "いい";
                textStyle = AppTheme.typography(__compose_app_lambda, 0).getBody();
                u1_2.b(word, null, AppTheme.colors(__compose_app_lambda, 0).getTextPrimary(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, __compose_app_lambda, 0, 0, 65530);
                // Only the middle word gets a modifier: the theme's highlight color with
                // c0.g_2.c(n2.h_2.r(6)), then l0_2.k with n2.h_2.r(2), 0, 2 and null. The outer
                // two words pass null.
                modifier = s.e_2.c(modifierCompanion, AppTheme.colors(__compose_app_lambda, 0).getHighlight(), c0.g_2.c(n2.h_2.r((float) 6)));
                modifier = l0_2.k(modifier, n2.h_2.r((float) 2), (float) 0, 2, null);
                word = BuildToggles.isChinese() ? "天气" : "天気";
                textStyle = AppTheme.typography(__compose_app_lambda, 0).getBody();
                // Ends in 65528 rather than the 65530 of the other two words; this is the only row
                // call whose second argument is non-null.
                u1_2.b(word, modifier, AppTheme.colors(__compose_app_lambda, 0).getTextPrimary(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, __compose_app_lambda, 0, 0, 65528);
                word = BuildToggles.isChinese() ? "很好" : "です";
                textStyle = AppTheme.typography(__compose_app_lambda, 0).getBody();
                u1_2.b(word, null, AppTheme.colors(__compose_app_lambda, 0).getTextPrimary(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, __compose_app_lambda, 0, 0, 65530);
                // Twelve closing calls: L, M, L, L per block, innermost row first. This reverses
                // each block's opening sequence of e, e, r, e: one L per e(...) call and one M per
                // r(). Adding or removing a block means changing both sides.
                __compose_app_lambda.L();
                __compose_app_lambda.M();
                __compose_app_lambda.L();
                __compose_app_lambda.L();
                __compose_app_lambda.L();
                __compose_app_lambda.M();
                __compose_app_lambda.L();
                __compose_app_lambda.L();
                __compose_app_lambda.L();
                __compose_app_lambda.M();
                __compose_app_lambda.L();
                __compose_app_lambda.L();
                // Second half of the n_2.O() bracket opened at the top, reached only after all
                // twelve closing calls.
                if (n_2.O())
                    n_2.Y();
            } else
                __compose_app_lambda.A();
        }
    }


    /**
     * Hint on saving a word.
     */
    static final class WordsTabLambda3 extends Lambda implements Function2 {

        /**
         * Stateless singleton handed to q0.c_2.c when wordsTabLambda3 is initialized.
         */
        public static final WordsTabLambda3 instance = new WordsTabLambda3();

        WordsTabLambda3() {
            super(2);
        }

        @Override
        public Object invoke(Object composer, Object changed) {
            // Same dispatch as the other two lambdas; a non-Number second argument throws before
            // Content runs.
            Content((l_2) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }

        /**
         * Line-for-line copy of WordsTabLambda2.Content except for the "Save a word" texts and
         * CardButtons(true, true). A layout change made in one body is therefore not seen in the
         * other.
         */
        public final void Content(l_2 __compose_app_lambda, int $changed) {
            // When $changed & 0xb is not 2, or s() returns false, the hint is drawn; otherwise
            // only A() runs.
            if ((($changed & 0xb) != 2) || !__compose_app_lambda.s()) {
                if (n_2.O())
                    n_2.Z(2116701969, $changed, -1, "org.pridara.duchinese.ui.views.words.ComposableSingletons$WordsTabViewKt.lambda-3.<anonymous> (WordsTabView.kt:679)");

                // Main column
                h_2.a_2 modifierCompanion = h_2.t_3;
                // Same outer modifier as the other hint: l0_2.i with n2.h_2.r(8), then y0_2.n with
                // 0, 1 and null.
                h_2 outerModifier = y0_2.n(l0_2.i(modifierCompanion, n2.h_2.r((float) 8)), (float) 0, 1, null);
                w.c_2.f_2 outerArrangement = w.c_2.a.n(AppTheme.dimensions(__compose_app_lambda, 0).getSpacing());
                __compose_app_lambda.e(-483455358);
                h0_2 outerMeasurePolicy = w.o_2.a(outerArrangement, v0.b_2.a.j(), __compose_app_lambda, 0);
                __compose_app_lambda.e(-1323940314);
                n2.e_2 density$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.e());
                r_2 layoutDirection$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.j());
                e4_2 viewConfiguration$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.m());
                g_2.a_2 $this$UiApplier = g_2.m;
                kotlin.jvm.functions.Function0<g_2> Constructor$iv = $this$UiApplier.a();
                Function3<t1_2<g_2>, l_2, Integer, Unit> content$iv = w_2.a(outerModifier);
                if (!(__compose_app_lambda.u() instanceof f_2)) {
                    i_2.c();
                }

                __compose_app_lambda.r();
                if (__compose_app_lambda.m()) {
                    __compose_app_lambda.P(Constructor$iv);
                } else {
                    __compose_app_lambda.G();
                }

                __compose_app_lambda.t();
                l_2 updater = p2_2.a(__compose_app_lambda);
                p2_2.b(updater, outerMeasurePolicy, $this$UiApplier.d());
                p2_2.b(updater, density$iv, $this$UiApplier.b());
                p2_2.b(updater, layoutDirection$iv, $this$UiApplier.c());
                p2_2.b(updater, viewConfiguration$iv, $this$UiApplier.f());
                __compose_app_lambda.h();
                content$iv.invoke(t1_2.a(t1_2.b(__compose_app_lambda)), __compose_app_lambda, 0);
                __compose_app_lambda.e(2058660585);
                w.r_2 columnScope = w.r_2.a;
                // The heading is emphasized body style, and the instruction line below uses the
                // plain body style, as in WordsTabLambda2.
                g0_2 textStyle = TextStyles.emphasized(AppTheme.typography(__compose_app_lambda, 0).getBody());
                int textAlign = g2.i_2.b.f();
                u1_2.b("Save a word", null, AppTheme.colors(__compose_app_lambda, 0).getTextPrimary(), 0L, null, null, null, 0L, null, g2.i_2.g(textAlign), 0L, 0, false, 0, 0, null, textStyle, __compose_app_lambda, 6, 0, 65018);
                textStyle = AppTheme.typography(__compose_app_lambda, 0).getBody();
                textAlign = g2.i_2.b.f();
                // The quotes around save are escaped inside the Java literal; the other arguments
                // match the heading call apart from the style.
                u1_2.b("While holding, navigate to the \"save\" button and release your hold", null, AppTheme.colors(__compose_app_lambda, 0).getTextPrimary(), 0L, null, null, null, 0L, null, g2.i_2.g(textAlign), 0L, 0, false, 0, 0, null, textStyle, __compose_app_lambda, 6, 0, 65018);

                /*
                 * Inner column
                 */

                h_2 modifier = y0_2.n(modifierCompanion, (float) 0, 1, null);

                v0.b_2.b_3 horizontalAlignment = v0.b_2.a.f();
                w.c_2.f_2 innerArrangement = w.c_2.a.n(AppTheme.dimensions(__compose_app_lambda, 0).getSpacing());
                __compose_app_lambda.e(-483455358);

                // The inner block again passes v0.b_2.a.f() and 48, as in WordsTabLambda2.
                h0_2 measurePolicy = w.o_2.a(innerArrangement, horizontalAlignment, __compose_app_lambda, 48);
                __compose_app_lambda.e(-1323940314);
                density$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.e());
                layoutDirection$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.j());
                viewConfiguration$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.m());
                Constructor$iv = $this$UiApplier.a();
                content$iv = w_2.a(modifier);
                if (!(__compose_app_lambda.u() instanceof f_2)) {
                    i_2.c();
                }

                __compose_app_lambda.r();
                if (__compose_app_lambda.m()) {
                    __compose_app_lambda.P(Constructor$iv);
                } else {
                    __compose_app_lambda.G();
                }

                __compose_app_lambda.t();
                updater = p2_2.a(__compose_app_lambda);
                p2_2.b(updater, measurePolicy, $this$UiApplier.d());
                p2_2.b(updater, density$iv, $this$UiApplier.b());
                p2_2.b(updater, layoutDirection$iv, $this$UiApplier.c());
                p2_2.b(updater, viewConfiguration$iv, $this$UiApplier.f());
                __compose_app_lambda.h();
                content$iv.invoke(t1_2.a(t1_2.b(__compose_app_lambda)), __compose_app_lambda, 0);
                __compose_app_lambda.e(2058660585);

                // The second flag is true here, against false in WordsTabLambda2.
                WordsTabViewKt.CardButtons(true, true);

                /*
                 * Row of sample words
                 */

                __compose_app_lambda.e(693286680);
                // Row opening identical to WordsTabLambda2: e(693286680), then u0_2.a with
                // w.c_2.a.f() and v0.b_2.a.k().
                measurePolicy = u0_2.a(w.c_2.a.f(), v0.b_2.a.k(), __compose_app_lambda, 0);
                __compose_app_lambda.e(-1323940314);
                density$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.e());
                layoutDirection$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.j());
                viewConfiguration$iv = __compose_app_lambda.C(androidx.compose.ui.platform.y0_2.m());
                Constructor$iv = $this$UiApplier.a();
                content$iv = w_2.a(modifierCompanion);
                if (!(__compose_app_lambda.u() instanceof f_2)) {
                    i_2.c();
                }

                __compose_app_lambda.r();
                if (__compose_app_lambda.m()) {
                    __compose_app_lambda.P(Constructor$iv);
                } else {
                    __compose_app_lambda.G();
                }

                __compose_app_lambda.t();
                updater = p2_2.a(__compose_app_lambda);
                p2_2.b(updater, measurePolicy, $this$UiApplier.d());
                p2_2.b(updater, density$iv, $this$UiApplier.b());
                p2_2.b(updater, layoutDirection$iv, $this$UiApplier.c());
                p2_2.b(updater, viewConfiguration$iv, $this$UiApplier.f());
                __compose_app_lambda.h();
                content$iv.invoke(t1_2.a(t1_2.b(__compose_app_lambda)), __compose_app_lambda, 0);
                __compose_app_lambda.e(2058660585);
                x0_2 rowScope = x0_2.a;

                // Same three-way word choice as in WordsTabLambda2, each pick reading
                // BuildToggles.isChinese() separately.
                String word = BuildToggles.isChinese() ? "今天" : "いい";
                textStyle = AppTheme.typography(__compose_app_lambda, 0).getBody();
                u1_2.b(word, null, AppTheme.colors(__compose_app_lambda, 0).getTextPrimary(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, __compose_app_lambda, 0, 0, 65530);
                // The middle word alone gets the highlight-colored modifier built from n2.h_2.r(6)
                // and padded through l0_2.k with n2.h_2.r(2).
                modifier = s.e_2.c(modifierCompanion, AppTheme.colors(__compose_app_lambda, 0).getHighlight(), c0.g_2.c(n2.h_2.r((float) 6)));
                modifier = l0_2.k(modifier, n2.h_2.r((float) 2), (float) 0, 2, null);
                word = BuildToggles.isChinese() ? "天气" : "天気";
                textStyle = AppTheme.typography(__compose_app_lambda, 0).getBody();
                u1_2.b(word, modifier, AppTheme.colors(__compose_app_lambda, 0).getTextPrimary(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, __compose_app_lambda, 0, 0, 65528);
                word = BuildToggles.isChinese() ? "很好" : "です";
                textStyle = AppTheme.typography(__compose_app_lambda, 0).getBody();
                u1_2.b(word, null, AppTheme.colors(__compose_app_lambda, 0).getTextPrimary(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, __compose_app_lambda, 0, 0, 65530);
                // The same twelve closing calls as in WordsTabLambda2, undoing the row, inner and
                // outer openings in that order.
                __compose_app_lambda.L();
                __compose_app_lambda.M();
                __compose_app_lambda.L();
                __compose_app_lambda.L();
                __compose_app_lambda.L();
                __compose_app_lambda.M();
                __compose_app_lambda.L();
                __compose_app_lambda.L();
                __compose_app_lambda.L();
                __compose_app_lambda.M();
                __compose_app_lambda.L();
                __compose_app_lambda.L();
                // Closes the n_2.O() bracket opened before the outer block.
                if (n_2.O())
                    n_2.Y();
            } else
                __compose_app_lambda.A();
        }
    }
}
