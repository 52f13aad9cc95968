package app.typography;

import android.content.Context;
import android.content.Intent;

import app.core.Analytics;

import org.pridara.duchinese.ui.views.guide.GuideArticleActivity;

/**
 * Guide articles the words tab links to, by slug.
 */
public enum GuideArticle {
    FLASHCARDS_SRS("flashcard-system");

    private final String slug;

    GuideArticle(String slug) {
        this.slug = slug;
    }

    /** Opens the article, with Words as the source. */
    public final Intent intent(Context context) {
        return GuideArticleActivity.Companion.createIntentBySlug(context, slug, Analytics.Source.words);
    }
}
