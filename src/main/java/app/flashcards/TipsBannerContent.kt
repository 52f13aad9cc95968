/*
 * Builds a tips banner through composer calls: an outer block is set up with a measure policy and
 * a modifier, an inner block inside it holds an icon and the tips text, and a button follows the
 * inner block. Both blocks repeat the same setup steps with their own values, so a change to one
 * step usually needs the same change in the other. Clicking the button flips the shared Boolean
 * state through checkTipsShown and updateTipsShown, then stores false through AppPreferences for
 * the given context. All of this runs only when the check at the top lets it through; otherwise
 * composer.A() is called instead.
 */
package app.flashcards

import a1.g2_2
import android.content.Context
import androidx.compose.ui.platform.y0_2
import app.study.AppPreferences
import dictionaryviews.AppTheme
import f0.m0_2
import f0.u1_2
import j0.n_2
import j0.p2_2
import j0.t1_2
import j0.x0_2
import n1.w_2
import s.z_2
import w.l0_2
import w.u0_2
import w.v0_2

// Row with the tips icon and text, followed by a button that toggles the banner state
class TipsBannerContent(
    private val context: Context,
    private val state: x0_2<Boolean>
) : (j0.l_2, Int) -> Unit {
    override fun invoke(composer: j0.l_2, changed: Int) {
        // The body runs when the masked bits differ from 2 or composer.s() is false; for example,
        // changed = 3 gives 3 and 0x0B = 3, so the body runs, while changed = 2 gives 2, leaving
        // the choice to composer.s().
        if ((changed and 0x0B) != 2 || !composer.s()) {
            // n_2.Z here and n_2.Y at the end are both gated by n_2.O(), so they appear together
            // only when it is true at both points.
            if (n_2.O()) {
                n_2.Z(
                    -1597637678,
                    changed,
                    -1,
                    "org.pridara.duchinese.ui.views.flashcards.ResultsView.tipsBanner.<anonymous>.<anonymous> (ResultsView.kt:230)"
                )
            }
            val arrangement = w.c_2.a
            val verticalArrangement = arrangement.d()
            val alignment = v0.b_2.a
            val horizontalAlignment = alignment.k()
            composer.e(693286680)
            val bannerRow = v0.h_2.t_3
            // Builds the outer block's policy from the d() arrangement and k() alignment with flag
            // 54; the inner block repeats this call with fresh values.
            val columnMeasurePolicy = u0_2.a(verticalArrangement, horizontalAlignment, composer, 54)
            composer.e(-1323940314)
            val previousDensity = composer.C(y0_2.e())
            val previousLayoutDirection = composer.C(y0_2.j())
            val previousViewConfiguration = composer.C(y0_2.m())
            val factory = p1.g_2.m
            val constructor = factory.a()
            val materialize = w_2.a(bannerRow)
            // When composer.u() is not a j0.f_2, j0.i_2.c() is called before the node steps below.
            if (composer.u() !is j0.f_2) {
                j0.i_2.c()
            }
            composer.r()
            // composer.m() chooses between passing the constructor to P and calling G.
            if (composer.m()) {
                composer.P(constructor)
            } else {
                composer.G()
            }
            composer.t()
            val columnComposer = p2_2.a(composer)
            // Each of the four p2_2.b calls pairs one value with its own factory getter (d, b, c,
            // f); swapping a pair would store a value under the wrong slot.
            p2_2.b(columnComposer, columnMeasurePolicy, factory.d())
            p2_2.b(columnComposer, previousDensity, factory.b())
            p2_2.b(columnComposer, previousLayoutDirection, factory.c())
            p2_2.b(columnComposer, previousViewConfiguration, factory.f())
            composer.h()
            // The modifier's materialize result is invoked only after the writes above and
            // composer.h().
            materialize.invoke(t1_2.a(t1_2.b(composer)), composer, 0)
            composer.e(2058660585)
            val rowScope = w.x0_2.a
            // Text column modifier: the row-scope call with 1.0f and false, wrapped by l0_2.j with
            // sizes 8 and 16.
            val textColumnModifier = l0_2.j(
                v0_2.a(rowScope, bannerRow, 1.0f, false, 2, null),
                n2.h_2.r(8),
                n2.h_2.r(16)
            )
            val innerVerticalArrangement = arrangement.d()
            val innerHorizontalAlignment = alignment.k()
            composer.e(693286680)
            val innerColumnMeasurePolicy = u0_2.a(
                innerVerticalArrangement,
                innerHorizontalAlignment,
                composer,
                54
            )
            composer.e(-1323940314)
            val innerDensity = composer.C(y0_2.e())
            val innerLayoutDirection = composer.C(y0_2.j())
            val innerViewConfiguration = composer.C(y0_2.m())
            val innerConstructor = factory.a()
            val innerMaterialize = w_2.a(textColumnModifier)
            if (composer.u() !is j0.f_2) {
                j0.i_2.c()
            }
            composer.r()
            if (composer.m()) {
                composer.P(innerConstructor)
            } else {
                composer.G()
            }
            composer.t()
            val innerColumnComposer = p2_2.a(composer)
            p2_2.b(innerColumnComposer, innerColumnMeasurePolicy, factory.d())
            p2_2.b(innerColumnComposer, innerDensity, factory.b())
            p2_2.b(innerColumnComposer, innerLayoutDirection, factory.c())
            p2_2.b(innerColumnComposer, innerViewConfiguration, factory.f())
            composer.h()
            innerMaterialize.invoke(t1_2.a(t1_2.b(composer)), composer, 0)
            composer.e(2058660585)
            val iconRes = s1.c_2.d(org.pridara.yomuyomu.R.drawable.tips, composer, 0)
            // The icon tint and the text color both come from bannerContent, so they always match.
            val tint = g2_2.a_2.b(g2_2.b, AppTheme.colors(composer, 0).bannerContent.value, 0, 2, null)
            z_2.a(
                iconRes,
                null,
                w.y0_2.u(bannerRow, n2.h_2.r(20)),
                null,
                null,
                0.0f,
                tint,
                composer,
                440,
                56
            )
            val textStyle = AppTheme.typography(composer, 0).body
            val textColor = AppTheme.colors(composer, 0).bannerContent.value
            // A raw string without trimIndent, so the line breaks and the four leading spaces on
            // the bullet lines are kept in the shown text.
            val tipsText = """TIPS
    • Tap a section to filter the list
    • Tap a word to see more info"""
            u1_2.b(
                tipsText,
                v0_2.a(rowScope, bannerRow, 1.0f, false, 2, null),
                textColor,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                textStyle,
                composer,
                0,
                0,
                65528
            )
            // These four calls match the four that end the outer block, and the button below is
            // added after them.
            composer.L()
            composer.M()
            composer.L()
            composer.L()
            m0_2.a(
                {
                    // Reads the current value and writes its negation, so true becomes false and
                    // false becomes true.
                    updateTipsShown(state, !checkTipsShown(state))
                    // The stored setting is written as false no matter which way the state
                    // flipped.
                    AppPreferences.accessor.setShowResultTips(context, false)
                },
                null,
                false,
                null,
                ResultsComposableSingletons.INSTANCE.getLambda2(),
                composer,
                24576,
                14
            )
            composer.L()
            composer.M()
            composer.L()
            composer.L()
            if (n_2.O()) {
                n_2.Y()
            }
        } else {
            // Runs instead of the whole body when the check at the top fails.
            composer.A()
        }
    }
}
