/*
 * When invoked, opens the guide article with slug "flashcard-system". It asks
 * GuideArticleActivity.Companion for an intent tagged with the words analytics source, then starts
 * that intent from the stored Context. GoalEditorContent builds one for its optional guide link.
 */
package app.ui.compose;

import android.content.Context;
import android.content.Intent;

import kotlin.Unit;

import org.pridara.duchinese.ui.views.guide.GuideArticleActivity;

import app.core.Analytics;

final class OpenGuideAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
   final Context context;

   OpenGuideAction(Context context) {
      super(0);
      this.context = context;
   }

   @Override
   public Object invoke() {
      openFlashcardGuide();
      return Unit.INSTANCE;
   }

   public final void openFlashcardGuide() {
      GuideArticleActivity.Companion companion = GuideArticleActivity.Companion;
      Context target = context;
      Analytics.Source source = Analytics.Source.words;
      Intent intent = companion.createIntentBySlug(target, "flashcard-system", source);
      context.startActivity(intent);
   }
}
