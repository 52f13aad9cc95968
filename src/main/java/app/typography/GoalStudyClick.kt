/*
 * Click handler that starts FlashcardsActivity in normal mode. It sizes the session from the view
 * model's remaining count, which is read when the click happens.
 */
package app.typography

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import app.review.ProgressViewModel
import org.pridara.duchinese.ui.views.flashcards.FlashcardsActivity

private class GoalStudyClick(
    private val context: Context,
    private val viewModelState: MutableState<ProgressViewModel>
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(context, FlashcardsActivity::class.java)
        // False here; the review button sets the same extra to true for forgotten words.
        intent.putExtra("org.pridara.duchinese.FORGOTTEN_MODE", false)
        intent.putExtra("org.pridara.duchinese.SESSION_WORD_COUNT", viewModelState.value.getRemainingCount())
        context.startActivity(intent)
    }
}
