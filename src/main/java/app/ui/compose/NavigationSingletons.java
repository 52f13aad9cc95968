/*
 * Keeps one composable lambda for each shared navigation body. Each is built once in the static
 * initialiser, so every recomposition sees the same instance and can skip. Each lambda is created
 * with the same key its content passes to traceEventStart. Getters exist for the first four;
 * lambda5 and lambda6 have no getter and are read through their fields.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.RowScope;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class NavigationSingletons {
   public static final NavigationSingletons INSTANCE = new NavigationSingletons();
   /**
    * Static fields initialise in declaration order, each wrapping the singleton instance of its
    * content class.
    */
   public static Function2<Composer, Integer, Unit> lambda1 = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(936355934, false, PlaceholderContent.INSTANCE);
   public static Function2<Composer, Integer, Unit> lambda2 = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(-662094131, false, BackIconContent.INSTANCE);
   public static Function3<RowScope, Composer, Integer, Unit> lambda3 = (Function3<RowScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(-288310489, false, UndoButtonContent.INSTANCE);
   /**
    * ProgressLabelContent passes this lambda to TopBar through getLambda4.
    */
   public static Function2<Composer, Integer, Unit> lambda4 = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(-1559193320, false, CloseButtonContent.INSTANCE);
   public static Function2<Composer, Integer, Unit> lambda5 = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(-603829563, false, ProgressLabelContent.INSTANCE);
   public static Function3<PaddingValues, Composer, Integer, Unit> lambda6 = (Function3<PaddingValues, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(1200932396, false, PaddedContent.INSTANCE);

   public final Function2<Composer, Integer, Unit> getLambda1() {
      return lambda1;
   }

   public final Function2<Composer, Integer, Unit> getLambda2() {
      return lambda2;
   }

   public final Function3<RowScope, Composer, Integer, Unit> getLambda3() {
      return lambda3;
   }

   public final Function2<Composer, Integer, Unit> getLambda4() {
      return lambda4;
   }
}
