/*
 * Commits the dialog's chosen goal: it reads the slider, passes a goal to onGoalChanged, and then
 * sets show to false. The slider holds the goal divided by ten, so the saved value is that
 * position times ten, or 999 when the slider sits exactly at maxValue.
 */
package app.ui.compose;

import j0.x0_2;

import kotlin.Unit;

final class SaveGoalAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
   final float maxValue;
   final kotlin.jvm.functions.Function1<Integer, Unit> onGoalChanged;
   final x0_2<Boolean> show;
   final x0_2<Float> slider;

   SaveGoalAction(float maxValue, kotlin.jvm.functions.Function1<? super Integer, Unit> onGoalChanged, x0_2<Boolean> show, x0_2<Float> slider) {
      super(0);
      this.maxValue = maxValue;
      this.onGoalChanged = (kotlin.jvm.functions.Function1<Integer, Unit>) onGoalChanged;
      this.show = show;
      this.slider = slider;
   }

   @Override
   public Object invoke() {
      save();
      return Unit.INSTANCE;
   }

   public final void save() {
      // the top of the slider is saved as 999, meaning no limit
      if (EditGoalDialog.getSliderValue(slider) == maxValue) {
         onGoalChanged.invoke(999);
      } else {
         // The cast truncates before the multiply, so a position of 4.6 saves 40 and a position of
         // 1.0 saves 10.
         onGoalChanged.invoke((int)EditGoalDialog.getSliderValue(slider) * 10);
      }

      // Both branches reach this line, so show is cleared after every save, once the callback has
      // returned.
      show.setValue(false);
   }
}
