package app.ui.compose;

import j0.x0_2;

import nd.c0_2;

/**
 * Always sets show to false, unlike the toggle in showGoalDialog.
 */
final class DismissAction extends ae.o_2 implements zd.a_2 {
   final x0_2<Boolean> show;

   DismissAction(x0_2<Boolean> show) {
      super(0);
      this.show = show;
   }

   @Override
   public Object E() {
      dismiss();
      return c0_2.a;
   }

   public final void dismiss() {
      show.setValue(false);
   }
}
