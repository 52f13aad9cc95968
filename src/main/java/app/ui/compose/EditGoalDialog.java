/*
 * Renders the daily study-goal dialog as a composable function. showGoalDialog derives a float
 * slider state from the current goal, builds a label that turns the slider position into text, and
 * builds a callback that clears show. It then opens a dialog whose surface hosts
 * GoalEditorContent, passing it those states, the callbacks and the strings. The static accessors
 * at the bottom are how GoalEditorContent, SaveGoalAction, SliderChangeAction and the label read
 * and write the shared states. When the composer returns an update scope, a lambda is registered
 * there that calls this function again with the same arguments.
 */
package app.ui.compose;

import android.content.Context;

import androidx.compose.ui.platform.i0_2;

import dictionaryviews.AppTheme;

import f0.p1_2;

import j0.c2_2;
import j0.k2_2;
import j0.l1_2;
import j0.r1_2;
import j0.x0_2;

import kotlin.Unit;

public final class EditGoalDialog {
   public static final void showGoalDialog(x0_2<Boolean> show, int maxValue, kotlin.jvm.functions.Function1<? super Integer, Unit> onGoalChanged, j0.l_2 parentComposer, int changed) {
      // dirty starts from the caller's flags. For each parameter whose bits in changed are zero, a
      // composer check adds 4 or 2 for show, 32 or 16 for maxValue, and 256 or 128 for
      // onGoalChanged.
      int dirty = changed;
      j0.l_2 composer = parentComposer.p(1579689697);
      if ((changed & 0xe) == 0) {
         dirty = (composer.O(show) ? 4 : 2) | changed;
      }
      if ((changed & 0x70) == 0) {
         dirty |= composer.i(maxValue) ? 32 : 16;
      }
      int dirtyFlags = (changed & 0x380) == 0 ? dirty | (composer.l(onGoalChanged) ? 256 : 128) : dirty;
      // Even when the body is skipped, control falls through to the update-scope registration
      // below, so this function can still be re-entered later.
      if ((dirtyFlags & 0x2db) == 146 && composer.s()) {
         composer.A();
      } else {
         // The j0.n_2.Z call here and the j0.n_2.Y call at the end of this branch sit behind the
         // same j0.n_2.O() guard, so they run together or not at all.
         if (j0.n_2.O()) {
            j0.n_2.Z(1579689697, dirtyFlags, -1, "org.pridara.duchinese.ui.views.common.compose.EditGoalDialog (EditGoalDialog.kt:61)");
         }

         // This Context travels through GoalEditorContent to OpenGuideAction, which starts the
         // guide activity with it.
         Context context = composer.C(i0_2.g());
         // The explanation is resolved from resources here and shown as the body text in
         // GoalEditorContent.
         String explanation = s1.f_2.a(org.pridara.yomuyomu.R.string.words_daily_goal_explanation, composer, 0);
         composer.e(-492369756);
         // The slider state is created only when the composer hands back the marker from
         // j0.l_2.a.a(). Otherwise the existing object is cast and used, so maxValue sets the
         // start position only at creation. For example, a goal of 30 starts at 3.0 and a goal of
         // 35 starts at 3.5.
         Object cachedSlider = composer.f();
         if (cachedSlider == j0.l_2.a.a()) {
            // 999 stands for "no limit" and sits at the top of the slider
            cachedSlider = c2_2.g(maxValue == 999 ? 10.0F : (float)maxValue / 10.0F, null, 2, null);
            composer.H(cachedSlider);
         }

         composer.L();
         x0_2 slider = (x0_2)cachedSlider;
         composer.e(-492369756);
         Object cachedLabel = composer.f();
         // The label is created under the same rule as the slider. It holds a lambda that reads
         // the slider state each time it runs, not a fixed string.
         if (cachedLabel == j0.l_2.a.a()) {
            final class GoalLabelText extends kotlin.jvm.internal.Lambda<String> implements kotlin.jvm.functions.Function0<String> {
               GoalLabelText() {
                  super(0);
               }

               @Override
               public final String invoke() {
                  // The position is rounded first. A slider at 4.6 rounds to 5 and reads "50",
                  // while 9.6 rounds to 10 and reads "No Limit". Across the range 1 to 10, the
                  // numeric labels run from 10 to 90.
                  return (int)10.0F == kotlin.math.MathKt.roundToInt(getSliderValue(slider)) ? "No Limit" : String.valueOf(kotlin.math.MathKt.roundToInt(getSliderValue(slider)) * 10);
               }
            }
            cachedLabel = c2_2.c(new GoalLabelText());
            composer.H(cachedLabel);
         }

         composer.L();
         k2_2 label = (k2_2)cachedLabel;
         composer.e(1157296644);
         boolean showChanged = composer.O(show);
         Object cachedToggle = composer.f();
         // Unlike the slider and the label, the toggle is also rebuilt whenever showChanged is
         // true, so it captures the show object passed on this call.
         if (showChanged || cachedToggle == j0.l_2.a.a()) {
            final class ToggleShow extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
               ToggleShow() {
                  super(0);
               }

               @Override
               public Object invoke() {
                  toggle();
                  return Unit.INSTANCE;
               }

               /**
                * This clears the value rather than flipping it, so calling it while show is false
                * leaves it false.
                */
               public final void toggle() {
                  show.setValue(Boolean.FALSE);
               }
            }
            cachedToggle = new ToggleShow();
            composer.H(cachedToggle);
         }

         composer.L();
         final class DialogContent extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
            DialogContent() {
               super(2);
            }

            public final void render(j0.l_2 innerComposer, int innerChanged) {
               if ((innerChanged & 0xb) == 2 && innerComposer.s()) {
                  innerComposer.A();
               } else {
                  if (j0.n_2.O()) {
                     j0.n_2.Z(-940673224, innerChanged, -1, "org.pridara.duchinese.ui.views.common.compose.EditGoalDialog.<anonymous> (EditGoalDialog.kt:85)");
                  }

                  // The surface takes the theme corner radius and background color. Its content is
                  // a GoalEditorContent whose range top is fixed at 10.0F and whose bottom is
                  // 1.0F, so the slider spans positions 1 to 10 whatever maxValue was.
                  p1_2.a(null, c0.g_2.c(AppTheme.dimensions(innerComposer, 0).getCornerRadius()), AppTheme.colors(innerComposer, 0).getBackground(), 0L, null, 0.0F,
                          (kotlin.jvm.functions.Function2) q0.c_2.b(innerComposer, 130862196, true,
                          new GoalEditorContent(slider, 10.0F, onGoalChanged, show, "Edit daily study goal", dirtyFlags, label, 1.0F, explanation, context)), innerComposer, 1572864, 57);
                  if (j0.n_2.O()) {
                     j0.n_2.Y();
                  }
               }
            }

            @Override
            public Object invoke(Object composerArg, Object changedArg) {
               render((j0.l_2) composerArg, ((Number) changedArg).intValue());
               return Unit.INSTANCE;
            }
         }
         // cachedToggle is the dialog's first argument and DialogContent is its content. The key
         // -940673224 is the same one DialogContent uses for its own trace call.
         androidx.compose.ui.window.a_2.a((kotlin.jvm.functions.Function0) cachedToggle, null, (kotlin.jvm.functions.Function2) q0.c_2.b(composer, -940673224, true, new DialogContent()), composer, 384, 2);
         if (j0.n_2.O()) {
            j0.n_2.Y();
         }
      }

      // This step runs whether or not the body was skipped. The lambda replays the call with the
      // same show, maxValue and onGoalChanged, and with the caller's flags passed through l1_2.a
      // after setting bit 1.
      r1_2 updateScope = composer.w();
      if (updateScope != null) {
         final class Recompose extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
            Recompose() {
               super(2);
            }

            public final void render(j0.l_2 innerComposer, int innerChanged) {
               EditGoalDialog.showGoalDialog(show, maxValue, onGoalChanged, innerComposer, l1_2.a(changed | 1));
            }

            @Override
            public Object invoke(Object composerArg, Object changedArg) {
               render((j0.l_2) composerArg, ((Number) changedArg).intValue());
               return Unit.INSTANCE;
            }
         }
         updateScope.a(new Recompose());
      }

   }

   /**
    * readFloat unboxes through Number, so the state must hold a numeric value or the cast fails.
    */
   private static final float readFloat(x0_2<Float> state) {
      return ((Number)state.getValue()).floatValue();
   }

   private static final void writeFloat(x0_2<Float> state, float value) {
      state.setValue(value);
   }

   private static final String readLabel(k2_2<String> state) {
      return state.getValue();
   }

   /**
    * These raw-typed wrappers are the entry points that the label lambda, SaveGoalAction and
    * SliderChangeAction use to reach the slider state.
    */
   public static final float getSliderValue(x0_2 state) {
      return readFloat(state);
   }

   public static final void setSliderValue(x0_2 state, float value) {
      writeFloat(state, value);
   }

   /**
    * GoalEditorContent calls this to get the text shown above the slider.
    */
   public static final String getGoalLabel(k2_2 state) {
      return readLabel(state);
   }
}
