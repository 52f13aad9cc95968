/*
 * A stateless composable body, shared as one instance, that shows the filled Material back-arrow
 * icon with the content description "Back". NavigationSingletons wraps it as lambda2 under the
 * same key it passes to traceEventStart, so the lambda and its trace events line up.
 */
package app.ui.compose;

import androidx.compose.material.IconKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ArrowBackKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class BackIconContent extends Lambda implements Function2 {
   public static final BackIconContent INSTANCE = new BackIconContent();

   BackIconContent() {
      super(2);
   }

   public final void invoke(Composer $composer, int $changed) {
      // When the flags report no new input and the composer allows skipping, the icon emitted last
      // time is kept and nothing is redrawn.
      if (($changed & 11) == 2 && $composer.getSkipping()) {
         $composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-662094131, $changed, -1, "org.pridara.duchinese.ui.views.common.compose.ComposableSingletons$NavigationKt.lambda-2.<anonymous> (Navigation.kt:52)");
         }
         IconKt.Icon(ArrowBackKt.getArrowBack(Icons.INSTANCE.getDefault()), "Back", null, Color.Companion.getDefault(), $composer, 3120, 4);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }

      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      // Bridges the untyped Function2 call to the typed body; the flags arrive boxed as a Number
      // and are unboxed here.
      this.invoke((Composer)composer, ((Number)changed).intValue());
      return Unit.INSTANCE;
   }
}
