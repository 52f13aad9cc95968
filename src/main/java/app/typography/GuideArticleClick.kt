/*
 * Click handler that opens the flashcard-system guide article by slug, tagging the words source
 * for analytics.
 */
package app.typography

import android.content.Context
import app.core.Analytics
import org.pridara.duchinese.ui.views.guide.GuideArticleActivity

private class GuideArticleClick(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        val intent = GuideArticleActivity.Companion(null).createIntentBySlug(
            context,
            "flashcard-system",
            Analytics.Source.words
        )
        context.startActivity(intent)
    }
}
