/*
 * Lambda that draws the forgotten-words card's Review button. Tapping it starts FlashcardsActivity
 * with forgotten mode on. Unlike the goal study click, it sends no session word count.
 */
package app.typography

import android.content.Context
import android.content.Intent
import app.ui.compose.ButtonSize
import app.ui.compose.GreenBorderedButton
import j0.l_2
import j0.n_2
import org.pridara.duchinese.ui.views.flashcards.FlashcardsActivity

private class ReviewButtonContent(
    private val context: Context
) : (l_2, Int) -> Unit {
    override fun invoke(composer: l_2, changed: Int) {
        // The same flag mask as the goal card: if changed is 2 and composer.s() is true, the
        // button is not drawn.
        if ((changed and 0x0000_0b) == 0x0000_0002 && composer.s()) {
            composer.A()
        } else {
            if (n_2.O()) {
                n_2.Z(
                    -1_569_851_061,
                    changed,
                    -1,
                    "org.pridara.duchinese.ui.views.words.WordsTabView.ForgottenWordsCard.<anonymous>.<anonymous> (WordsTabView.kt:337)"
                )
            }
            // The intent is rebuilt on each tap from the context captured when this lambda was
            // created.
            GreenBorderedButton(
                sizeType = ButtonSize.Normal,
                title = "Review",
                onTap = {
                    val intent = Intent(context, FlashcardsActivity::class.java)
                    intent.putExtra("org.pridara.duchinese.FORGOTTEN_MODE", true)
                    context.startActivity(intent)
                }
            )
            if (n_2.O()) {
                n_2.Y()
            }
        }
    }
}
