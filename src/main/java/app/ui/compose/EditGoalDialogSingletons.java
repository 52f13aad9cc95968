/*
 * Holds one composable lambda, built once when the class loads, that wraps EditGoalIconContent
 * under the same key that content passes to traceEventStart; getLambda1 returns that lambda.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EditGoalDialogSingletons {
   public static final EditGoalDialogSingletons INSTANCE = new EditGoalDialogSingletons();
   public static Function2<Composer, Integer, Unit> lambda1 = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(-939359938, false, EditGoalIconContent.INSTANCE);

   public final Function2<Composer, Integer, Unit> getLambda1() {
      return lambda1;
   }
}
