/*
 * Lambda that draws the goal card body from the current view model. When the streak is at risk, it
 * shows flashcard progress with the studied count against the target text. Otherwise it shows a
 * column with the title in heading style above the subtitle in body style, both in the primary
 * text color. viewModelState.value is read again for each getter, so all the values come from
 * whatever model the state holds during this call.
 */
package app.typography

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.MutableState
import app.review.ProgressViewModel
import dictionaryviews.AppTheme
import f0.u1_2
import j0.l_2
import j0.n_2
import v0.h_2

private class GoalCardContent(
    private val viewModelState: MutableState<ProgressViewModel>
) : (l_2, Int) -> Unit {
    override fun invoke(composer: l_2, changed: Int) {
        // Same flag test as the goal button: for example, changed = 0x0A masks to 0x0A, not 2, so
        // the body is always drawn.
        if ((changed and 0x0000_0b) == 0x0000_0002 && composer.s()) {
            composer.A()
        } else {
            if (n_2.O()) {
                n_2.Z(
                    866_028_458,
                    changed,
                    -1,
                    "org.pridara.duchinese.ui.views.words.WordsTabView.GoalCard.<anonymous>.<anonymous> (WordsTabView.kt:217)"
                )
            }
            // The branch is chosen on every call, so a model that stops reporting the risk
            // switches the card to the title layout.
            if (viewModelState.value.isStreakAtRisk()) {
                composer.e(-1_763_145_188)
                showFlashcardsProgress(
                    complete = viewModelState.value.getStudiedCount(),
                    total = viewModelState.value.getTargetText()
                )
                composer.L()
            } else {
                composer.e(-1_763_145_075)
                // Heading and body text share the same color and differ only in typography style.
                Column(
                    modifier = h_2.t_3,
                    horizontalAlignment = v0.b_2.a.f(),
                    verticalArrangement = w.c_2.a.g()
                ) {
                    u1_2.b(
                        text = viewModelState.value.getTitle(),
                        style = AppTheme.typography.heading,
                        color = AppTheme.colors.textPrimary.value
                    )
                    u1_2.b(
                        text = viewModelState.value.getSubtitle(),
                        style = AppTheme.typography.body,
                        color = AppTheme.colors.textPrimary.value
                    )
                }
                composer.L()
            }
            if (n_2.O()) {
                n_2.Y()
            }
        }
    }
}
