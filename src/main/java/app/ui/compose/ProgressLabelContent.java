/*
 * A shared composable body that composes NavigationKt.TopBar with the fixed text "1/20", the empty
 * ProgressLabelAction and NavigationSingletons' lambda4, which wraps CloseButtonContent.
 * NavigationSingletons exposes it as lambda5.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class ProgressLabelContent extends Lambda implements Function2 {
   public static final ProgressLabelContent INSTANCE = new ProgressLabelContent();

   ProgressLabelContent() {
      super(2);
   }

   public final void invoke(Composer $composer, int $changed) {
      if (($changed & 11) == 2 && $composer.getSkipping()) {
         $composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-603829563, $changed, -1, "org.pridara.duchinese.ui.views.common.compose.ComposableSingletons$NavigationKt.lambda-5.<anonymous> (Navigation.kt:102)");
         }
         // lambda4 is read through the singleton on each run; the first access loads
         // NavigationSingletons, whose static initialiser has already built that lambda.
         NavigationKt.TopBar("1/20", ProgressLabelAction.INSTANCE, (Function2) NavigationSingletons.INSTANCE.getLambda4(), $composer, 438, 0);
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
