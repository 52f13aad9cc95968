/*
 * Holds the shared show state and, when invoked with no arguments, sets it to false and returns
 * Unit.
 */
package app.ui.compose;

import j0.x0_2;

import kotlin.Unit;

final class DismissAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
   final x0_2<Boolean> show;

   DismissAction(x0_2<Boolean> show) {
      super(0);
      this.show = show;
   }

   @Override
   public Object invoke() {
      dismiss();
      return Unit.INSTANCE;
   }

   public final void dismiss() {
      show.setValue(false);
   }
}
