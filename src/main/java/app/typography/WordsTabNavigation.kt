/*
 * Launches screens from the words tab: a guide article through its enum's intent, or flashcards
 * with the forgotten-words flag set.
 */
package app.typography

import android.content.Context
import android.content.Intent
import org.pridara.duchinese.ui.views.flashcards.FlashcardsActivity

fun Context.openGuideArticle(article: GuideArticle) {
    startActivity(article.intent(this))
}

/** Opens a flashcards session over the forgotten words. */
fun startForgottenWordsReview(context: Context) {
    val intent = Intent(context, FlashcardsActivity::class.java)
    intent.putExtra("org.pridara.duchinese.FORGOTTEN_MODE", true)
    context.startActivity(intent)
}
