/*
 * A shared composable body that shows the filled Material edit icon, tinted with the theme's
 * accent colour. EditGoalDialogSingletons wraps it as lambda1 under the same key it passes to
 * traceEventStart.
 */
package app.ui.compose;

import androidx.compose.material.IconKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.EditKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import dictionaryviews.AppTheme;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class EditGoalIconContent extends Lambda implements Function2 {
   public static final EditGoalIconContent INSTANCE = new EditGoalIconContent();

   EditGoalIconContent() {
      super(2);
   }

   public final void invoke(Composer $composer, int $changed) {
      // When nothing changed and skipping is allowed, the icon emitted last time is kept; the
      // accent colour is read again only when the body runs.
      if (($changed & 11) == 2 && $composer.getSkipping()) {
         $composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-939359938, $changed, -1, "org.pridara.duchinese.ui.views.common.compose.ComposableSingletons$EditGoalDialogKt.lambda-1.<anonymous> (EditGoalDialog.kt:102)");
         }
         // A null content description leaves the icon without spoken text, so any label for it
         // must come from its surroundings.
         IconKt.Icon(EditKt.getEdit(Icons.INSTANCE.getDefault()), null, null, AppTheme.colors($composer, 0)
            .getAccent(), $composer, 48, 4);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }

      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      this.invoke((Composer)composer, ((Number)changed).intValue());
      return Unit.INSTANCE;
   }
}
