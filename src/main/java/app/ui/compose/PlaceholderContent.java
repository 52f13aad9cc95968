/*
 * A shared composable body that emits nothing. NavigationSingletons wraps it as lambda1, so a slot
 * given this lambda stays empty while still taking part in skipping and tracing.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class PlaceholderContent extends Lambda implements Function2 {
   public static final PlaceholderContent INSTANCE = new PlaceholderContent();

   PlaceholderContent() {
      super(2);
   }

   public final void invoke(Composer $composer, int $changed) {
      // When no input changed and skipping is allowed, it skips; otherwise only the trace markers
      // run.
      if (($changed & 11) == 2 && $composer.getSkipping()) {
         $composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(936355934, $changed, -1, "org.pridara.duchinese.ui.views.common.compose.ComposableSingletons$NavigationKt.lambda-1.<anonymous> (Navigation.kt:37)");
         }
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
