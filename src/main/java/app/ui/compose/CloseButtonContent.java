/*
 * A shared composable body that places NavigationKt.UndoButton, passing the empty
 * CloseButtonAction and true. NavigationSingletons exposes it as lambda4, which
 * ProgressLabelContent hands to TopBar.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class CloseButtonContent extends Lambda implements Function2 {
   public static final CloseButtonContent INSTANCE = new CloseButtonContent();

   CloseButtonContent() {
      super(2);
   }

   public final void invoke(Composer $composer, int $changed) {
      // When the flags report nothing changed and the composer allows skipping, the button emitted
      // last time is kept.
      if (($changed & 11) == 2 && $composer.getSkipping()) {
         $composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1559193320, $changed, -1, "org.pridara.duchinese.ui.views.common.compose.ComposableSingletons$NavigationKt.lambda-4.<anonymous> (Navigation.kt:106)");
         }
         // Both arguments are a singleton and a constant, so each recomposition passes the same
         // values.
         NavigationKt.UndoButton(CloseButtonAction.INSTANCE, true, $composer, 54);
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
