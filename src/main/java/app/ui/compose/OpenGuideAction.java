package app.ui.compose;

import android.content.Context;
import android.content.Intent;

import nd.c0_2;

import org.pridara.duchinese.ui.views.guide.GuideArticleActivity;

import app.core.Analytics;

final class OpenGuideAction extends ae.o_2 implements zd.a_2 {
   final Context context;

   OpenGuideAction(Context context) {
      super(0);
      this.context = context;
   }

   @Override
   public Object E() {
      openFlashcardGuide();
      return c0_2.a;
   }

   /**
    * Opens the guide article with the "flashcard-system" slug using the dialog's context. Words is
    * passed as the analytics source.
    */
   public final void openFlashcardGuide() {
      GuideArticleActivity.Companion companion = GuideArticleActivity.Companion;
      Context target = context;
      Analytics.Source source = Analytics.Source.Words;
      Intent intent = companion.createIntentBySlug(target, "flashcard-system", source);
      context.startActivity(intent);
   }
}
