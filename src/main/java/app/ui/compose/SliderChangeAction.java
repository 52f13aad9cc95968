/*
 * A one-argument callback for the slider. It unboxes the incoming Number as a float and writes it
 * into the shared slider state through EditGoalDialog.setSliderValue.
 */
package app.ui.compose;

import j0.x0_2;

import kotlin.Unit;

final class SliderChangeAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
   final x0_2<Float> slider;

   SliderChangeAction(x0_2<Float> slider) {
      super(1);
      this.slider = slider;
   }

   public final void applySlider(float newPos) {
      EditGoalDialog.setSliderValue(slider, newPos);
   }

   @Override
   public Object invoke(Object value) {
      applySlider(((Number) value).floatValue());
      return Unit.INSTANCE;
   }
}
