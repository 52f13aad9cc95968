package app.ui.compose;

import j0.x0_2;

import nd.c0_2;

final class SaveGoalAction extends ae.o_2 implements zd.a_2 {
   final float maxValue;
   final zd.l_2<Integer, c0_2> onGoalChanged;
   final x0_2<Boolean> show;
   final x0_2<Float> slider;

   SaveGoalAction(float maxValue, zd.l_2<? super Integer, c0_2> onGoalChanged, x0_2<Boolean> show, x0_2<Float> slider) {
      super(0);
      this.maxValue = maxValue;
      this.onGoalChanged = (zd.l_2<Integer, c0_2>) onGoalChanged;
      this.show = show;
      this.slider = slider;
   }

   @Override
   public Object E() {
      save();
      return c0_2.a;
   }

   public final void save() {
      // the top of the slider is saved as 999, meaning no limit
      if (EditGoalDialog.getSliderValue(slider) == maxValue) {
         onGoalChanged.invoke(999);
      } else {
         // The cast happens before the multiply, so 4.7 saves 40.
         onGoalChanged.invoke((int)EditGoalDialog.getSliderValue(slider) * 10);
      }

      // The dialog closes only after the callback returns. If the callback throws, show stays
      // true.
      show.setValue(false);
   }
}
