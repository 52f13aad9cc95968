/*
 * Lambda that draws the goal card's button from a composer and a change-flag integer. If the view
 * model reports the goal reached, it shows a green bordered button; otherwise it shows an action
 * button tagged words:study. Both buttons use the same text and onClick, and viewModelState is
 * read on each call.
 */
package app.typography

import androidx.compose.runtime.MutableState
import app.review.ProgressViewModel
import app.ui.compose.ActionButton
import app.ui.compose.GreenBorderedButton
import app.ui.compose.ButtonSize
import j0.l_2
import j0.n_2

private class GoalButtonContent(
    private val text: String,
    private val onClick: () -> Unit,
    private val viewModelState: MutableState<ProgressViewModel>
) : (l_2, Int) -> Unit {
    override fun invoke(composer: l_2, changed: Int) {
        // Only bits 0, 1 and 3 of changed are compared: changed = 2 gives 2 and passes when
        // composer.s() is true, while changed = 3 gives 3 and falls to the else branch.
        if ((changed and 0x0000_0b) == 0x0000_0002 && composer.s()) {
            composer.A()
        } else {
            if (n_2.O()) {
                n_2.Z(
                    -506_740_689,
                    changed,
                    -1,
                    "org.pridara.duchinese.ui.views.words.WordsTabView.GoalCard.<anonymous>.<anonymous> (WordsTabView.kt:290)"
                )
            }
            if (viewModelState.value.isGoalReached()) {
                // Each branch uses its own key with e and closes it with L, so the two buttons
                // never share a key.
                composer.e(-1_763_142_584)
                GreenBorderedButton(
                    sizeType = ButtonSize.Normal,
                    title = text,
                    onTap = onClick
                )
                composer.L()
            } else {
                composer.e(-1_763_142_394)
                ActionButton(
                    title = text,
                    testTag = "words:study",
                    onTap = onClick
                )
                composer.L()
            }
            if (n_2.O()) {
                n_2.Y()
            }
        }
    }
}
