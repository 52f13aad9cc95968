/*
 * Builds the body of the goal dialog as a two-argument composable lambda, which EditGoalDialog
 * places inside its surface. content lays out an outer padded column holding: a title row with a
 * control wired to DismissAction; the goal label; a row with Less, the slider and More; an
 * explanation column with an optional guide link; and a Save button. All inputs arrive through the
 * constructor and are shared with EditGoalDialog: the slider and label states, the show flag, the
 * goal callback, the range bounds and the Context. The close, slider-change and save callbacks are
 * built as DismissAction, SliderChangeAction and SaveGoalAction. Each is rebuilt only when its
 * inputs change or nothing is stored yet.
 */
package app.ui.compose;

import android.content.Context;

import androidx.compose.ui.platform.e4_2;
import androidx.compose.ui.platform.y0_2;

import dictionaryviews.AppTheme;

import f0.d1_2;
import f0.e1_2;
import f0.g1_2;
import f0.m0_2;
import f0.u1_2;

import j0.k2_2;
import j0.p2_2;
import j0.t1_2;
import j0.x0_2;

import n1.h0_2;
import n1.w_2;

import n2.r_2;

import kotlin.Unit;

import org.pridara.duchinese.BuildToggles;

import v1.g0_2;

import w.b1_2;
import w.l0_2;
import w.u0_2;
import w.v0_2;

final class GoalEditorContent extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   /**
    * This is used only to build OpenGuideAction for the guide link.
    */
   final Context context;
   final String explanation;
   final String title;
   /**
    * This is the upper bound of the slider range, and also the position SaveGoalAction saves as
    * 999. EditGoalDialog passes 10.0F.
    */
   final float maxValue;
   /**
    * This is the shared slider position, which equals the goal divided by ten. The label lambda,
    * SliderChangeAction and SaveGoalAction all read or write it.
    */
   final x0_2<Float> slider;
   final kotlin.jvm.functions.Function1<Integer, Unit> onGoalChanged;
   final x0_2<Boolean> show;
   final int flags;
   /**
    * This holds the text shown above the slider, for example "50" or "No Limit".
    */
   final k2_2<String> goalLabel;
   /**
    * This serves as the lower bound of the slider range. EditGoalDialog passes 1.0F, so the
    * smallest numeric goal saved is 10.
    */
   final float step;

   GoalEditorContent(x0_2<Float> slider, float maxValue, kotlin.jvm.functions.Function1<? super Integer, Unit> onGoalChanged, x0_2<Boolean> show, String title, int flags, k2_2<String> goalLabel, float step, String explanation, Context context) {
      super(2);
      this.slider = slider;
      this.maxValue = maxValue;
      this.onGoalChanged = (kotlin.jvm.functions.Function1<Integer, Unit>) onGoalChanged;
      this.show = show;
      this.title = title;
      this.flags = flags;
      this.goalLabel = goalLabel;
      this.step = step;
      this.explanation = explanation;
      this.context = context;
   }

   /**
    * The whole layout is skipped when the masked changed bits equal 2 and composer.s() is true.
    * Otherwise four containers are emitted in the same pattern: the outer column, the title row,
    * the slider row and the explanation column. Each one computes a policy, reads density, layout
    * direction and view configuration, takes the factory path when composer.m() is true, writes
    * the four values through p2_2.b, and then runs its children.
    */
   public final void content(j0.l_2 composer, int changed) {
      if ((changed & 0xb) == 2 && composer.s()) {
         composer.A();
      } else {
         if (j0.n_2.O()) {
            j0.n_2.Z(130862196, changed, -1, "org.pridara.duchinese.ui.views.common.compose.EditGoalDialog.<anonymous>.<anonymous> (EditGoalDialog.kt:89)");
         }

         // modifier is the bare base that the inner rows start from. paddedModifier, built with
         // padding 16, is applied only to the outer column.
         v0.h_2.a_2 modifier = v0.h_2.t_3;
         float padding = 16;
         v0.h_2 paddedModifier = l0_2.i(modifier, n2.h_2.r(padding));
         v0.b_2.a_2 alignment = v0.b_2.a;
         v0.b_2.b_3 horizontalAlignment = alignment.f();
         composer.e(-483455358);
         w.c_2 arrangement = w.c_2.a;
         h0_2 columnPolicy = w.o_2.a(arrangement.g(), horizontalAlignment, composer, 48);
         composer.e(-1323940314);
         n2.e_2 density = composer.C(y0_2.e());
         r_2 layoutDirection = composer.C(y0_2.j());
         e4_2 viewConfiguration = composer.C(y0_2.m());
         p1.g_2.a_2 uiNode = p1.g_2.m;
         kotlin.jvm.functions.Function0<p1.g_2> factory = uiNode.a();
         kotlin.jvm.functions.Function3<t1_2<p1.g_2>, j0.l_2, Integer, Unit> columnContent = w_2.a(paddedModifier);
         if (!(composer.u() instanceof j0.f_2)) {
            j0.i_2.c();
         }

         composer.r();
         if (composer.m()) {
            composer.P(factory);
         } else {
            composer.G();
         }

         composer.t();
         j0.l_2 updater = p2_2.a(composer);
         p2_2.b(updater, columnPolicy, uiNode.d());
         p2_2.b(updater, density, uiNode.b());
         p2_2.b(updater, layoutDirection, uiNode.c());
         p2_2.b(updater, viewConfiguration, uiNode.f());
         composer.h();
         // After the node is set up, the children of the outer column follow. They end with the
         // closing L, M, L, L sequence near the bottom of this method. Any container moved or
         // removed must take its own closing sequence with it.
         columnContent.invoke(t1_2.a(t1_2.b(composer)), composer, 0);
         composer.e(2058660585);
         w.r_2 columnScope = w.r_2.a;
         v0.b_2.c_2 verticalAlignment = alignment.h();
         composer.e(693286680);
         h0_2 titleRowPolicy = u0_2.a(arrangement.f(), verticalAlignment, composer, 48);
         composer.e(-1323940314);
         n2.e_2 titleRowDensity = composer.C(y0_2.e());
         r_2 titleRowDirection = composer.C(y0_2.j());
         e4_2 titleRowConfiguration = composer.C(y0_2.m());
         kotlin.jvm.functions.Function0<p1.g_2> titleRowFactory = uiNode.a();
         kotlin.jvm.functions.Function3<t1_2<p1.g_2>, j0.l_2, Integer, Unit> titleRowContent = w_2.a(modifier);
         if (!(composer.u() instanceof j0.f_2)) {
            j0.i_2.c();
         }

         composer.r();
         if (composer.m()) {
            composer.P(titleRowFactory);
         } else {
            composer.G();
         }

         composer.t();
         j0.l_2 titleRowUpdater = p2_2.a(composer);
         p2_2.b(titleRowUpdater, titleRowPolicy, uiNode.d());
         p2_2.b(titleRowUpdater, titleRowDensity, uiNode.b());
         p2_2.b(titleRowUpdater, titleRowDirection, uiNode.c());
         p2_2.b(titleRowUpdater, titleRowConfiguration, uiNode.f());
         composer.h();
         titleRowContent.invoke(t1_2.a(t1_2.b(composer)), composer, 0);
         composer.e(2058660585);
         w.x0_2 rowScope = w.x0_2.a;
         g0_2 titleStyle = AppTheme.typography(composer, 0).getTitle();
         // The title string from the constructor is drawn with the theme's title typography and
         // primary text color.
         u1_2.b(this.title, null, AppTheme.colors(composer, 0).getTextPrimary(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer, 6, 0, 65530);
         b1_2.a(v0_2.a(rowScope, modifier, 1.0F, false, 2, null), composer, 0);
         composer.e(1157296644);
         boolean showChanged = composer.O(this.show);
         Object onDismiss = composer.f();
         // This is rebuilt when show changes or nothing is stored yet, which mirrors the toggle in
         // EditGoalDialog. Both callbacks set show to false.
         if (showChanged || onDismiss == j0.l_2.a.a()) {
            onDismiss = new DismissAction(this.show);
            composer.H(onDismiss);
         }

         composer.L();
         m0_2.a((kotlin.jvm.functions.Function0) onDismiss, null, false, null, EditGoalDialogSingletons.INSTANCE.getLambda1(), composer, 24576, 14);
         // This sequence closes the title row opened by the group with key 693286680 above.
         composer.L();
         composer.M();
         composer.L();
         composer.L();
         // spacing 8 sets both the gap below the title row and the arrangement between Less, the
         // slider and More.
         float spacing = 8;
         b1_2.a(w.y0_2.o(modifier, n2.h_2.r(spacing)), composer, 6);
         // The label is read fresh on each pass. Because the label lambda reads the same slider
         // state the slider writes, the text follows the current position.
         String labelText = EditGoalDialog.getGoalLabel(this.goalLabel);
         g0_2 labelStyle = AppTheme.typography(composer, 0).getBody();
         u1_2.b(labelText, null, AppTheme.colors(composer, 0).getTextPrimary(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, labelStyle, composer, 0, 0, 65530);
         v0.b_2.c_2 sliderRowAlignment = alignment.h();
         w.c_2.f_2 sliderRowArrangement = w.c_2.a_2.a.a(n2.h_2.r(spacing));
         composer.e(693286680);
         h0_2 sliderRowPolicy = u0_2.a(sliderRowArrangement, sliderRowAlignment, composer, 54);
         composer.e(-1323940314);
         n2.e_2 sliderRowDensity = composer.C(y0_2.e());
         r_2 sliderRowDirection = composer.C(y0_2.j());
         e4_2 sliderRowConfiguration = composer.C(y0_2.m());
         kotlin.jvm.functions.Function0<p1.g_2> sliderRowFactory = uiNode.a();
         kotlin.jvm.functions.Function3<t1_2<p1.g_2>, j0.l_2, Integer, Unit> sliderRowContent = w_2.a(modifier);
         if (!(composer.u() instanceof j0.f_2)) {
            j0.i_2.c();
         }

         composer.r();
         if (composer.m()) {
            composer.P(sliderRowFactory);
         } else {
            composer.G();
         }

         composer.t();
         j0.l_2 sliderRowUpdater = p2_2.a(composer);
         p2_2.b(sliderRowUpdater, sliderRowPolicy, uiNode.d());
         p2_2.b(sliderRowUpdater, sliderRowDensity, uiNode.b());
         p2_2.b(sliderRowUpdater, sliderRowDirection, uiNode.c());
         p2_2.b(sliderRowUpdater, sliderRowConfiguration, uiNode.f());
         composer.h();
         sliderRowContent.invoke(t1_2.a(t1_2.b(composer)), composer, 0);
         composer.e(2058660585);
         g0_2 lessStyle = AppTheme.typography(composer, 0).getBody();
         u1_2.b("Less", null, AppTheme.colors(composer, 0).getTextPrimary(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, lessStyle, composer, 6, 0, 65530);
         // The slider shows the shared position and writes new positions back through
         // SliderChangeAction, so there is no local copy to keep in sync.
         float sliderValue = EditGoalDialog.getSliderValue(this.slider);
         // The range runs from step to maxValue, which is 1.0 to 10.0 as EditGoalDialog passes
         // them. The 10.0 end is the no-limit position.
         kotlin.ranges.ClosedFloatingPointRange sliderRange = kotlin.ranges.RangesKt.rangeTo(this.step, this.maxValue);
         e1_2 sliderDefaults = e1_2.a;
         long thumbColor = AppTheme.colors(composer, 0).getAccent();
         long activeTrackColor = AppTheme.colors(composer, 0).getAccent();
         long inactiveTrackColor = AppTheme.colors(composer, 0).getMuted();
         long inactiveTickColor = AppTheme.colors(composer, 0).getMuted();
         // Thumb, active track and the seventh color slot use the accent color, while the inactive
         // track and inactive tick use the muted color. The remaining slots are left as 0L.
         d1_2 sliderColors = sliderDefaults.a(thumbColor, 0L, activeTrackColor, inactiveTrackColor, 0L, 0L, AppTheme.colors(composer, 0).getAccent(), inactiveTickColor, 0L, 0L, composer, 0, e1_2.b, 818);
         v0.h_2 sliderModifier = l0_2.m(v0_2.a(rowScope, modifier, 1.0F, false, 2, null), 0.0F, n2.h_2.r(2), 0.0F, 0.0F, 13, null);
         composer.e(1157296644);
         boolean sliderChanged = composer.O(this.slider);
         Object onSliderChange = composer.f();
         // The change callback is rebuilt only when the slider state object itself differs or
         // nothing is stored yet.
         if (sliderChanged || onSliderChange == j0.l_2.a.a()) {
            onSliderChange = new SliderChangeAction(this.slider);
            composer.H(onSliderChange);
         }

         composer.L();
         // NoOpAction fills a callback slot that needs no work here. Being a singleton, it adds no
         // allocation per pass.
         g1_2.b(sliderValue, (kotlin.jvm.functions.Function1) onSliderChange, sliderModifier, false, sliderRange, 8, NoOpAction.INSTANCE, null, sliderColors, composer, 1769472, 136);
         g0_2 moreStyle = AppTheme.typography(composer, 0).getBody();
         u1_2.b("More", null, AppTheme.colors(composer, 0).getTextPrimary(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, moreStyle, composer, 6, 0, 65530);
         composer.L();
         composer.M();
         composer.L();
         composer.L();
         // A gap of padding 16 separates the slider row from the explanation.
         b1_2.a(w.y0_2.o(modifier, n2.h_2.r(padding)), composer, 6);
         v0.h_2 scrollModifier = s.u0_2.d(w.y0_2.q(modifier, 0.0F, n2.h_2.r(250), 1, null), s.u0_2.a(0, composer, 0, 1), false, null, false, 14, null);
         v0.b_2.b_3 explanationAlignment = alignment.f();
         composer.e(-483455358);
         h0_2 explanationPolicy = w.o_2.a(arrangement.g(), explanationAlignment, composer, 48);
         composer.e(-1323940314);
         n2.e_2 explanationDensity = composer.C(y0_2.e());
         r_2 explanationDirection = composer.C(y0_2.j());
         e4_2 explanationConfiguration = composer.C(y0_2.m());
         kotlin.jvm.functions.Function0<p1.g_2> explanationFactory = uiNode.a();
         kotlin.jvm.functions.Function3<t1_2<p1.g_2>, j0.l_2, Integer, Unit> explanationContent = w_2.a(scrollModifier);
         if (!(composer.u() instanceof j0.f_2)) {
            j0.i_2.c();
         }

         composer.r();
         if (composer.m()) {
            composer.P(explanationFactory);
         } else {
            composer.G();
         }

         composer.t();
         j0.l_2 explanationUpdater = p2_2.a(composer);
         p2_2.b(explanationUpdater, explanationPolicy, uiNode.d());
         p2_2.b(explanationUpdater, explanationDensity, uiNode.b());
         p2_2.b(explanationUpdater, explanationDirection, uiNode.c());
         p2_2.b(explanationUpdater, explanationConfiguration, uiNode.f());
         composer.h();
         explanationContent.invoke(t1_2.a(t1_2.b(composer)), composer, 0);
         composer.e(2058660585);
         g0_2 explanationStyle = AppTheme.typography(composer, 0).getCaption();
         // The explanation text comes from EditGoalDialog, where it was resolved from a string
         // resource, and uses caption typography.
         u1_2.b(this.explanation, null, AppTheme.colors(composer, 0).getTextPrimary(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, explanationStyle, composer, 0, 0, 65530);
         composer.e(1466243439);
         // The group opened just above is closed right after this if, whether or not the link is
         // emitted, so both outcomes leave the groups matched.
         if (BuildToggles.isOptionC()) {
            g0_2 linkStyle = AppTheme.typography(composer, 0).getCaption();
            long linkColor = AppTheme.colors(composer, 0).getLink();
            // A new OpenGuideAction is created on every pass and attached through the link's
            // modifier. It uses the stored Context to start the guide.
            u1_2.b("How do flashcards work?", s.l_2.e(l0_2.k(modifier, 0.0F, n2.h_2.r(padding), 1, null), false, null, null, new OpenGuideAction(this.context), 7, null), linkColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, linkStyle, composer, 6, 0, 65528);
         }

         composer.L();
         composer.L();
         composer.M();
         composer.L();
         composer.L();
         // A gap of padding 16 separates the explanation from the Save button.
         b1_2.a(w.y0_2.o(modifier, n2.h_2.r(padding)), composer, 6);
         ButtonSize size = ButtonSize.Normal;
         // The save callback depends on four inputs. If any of them changes, or nothing is stored
         // yet, SaveGoalAction is rebuilt so it captures the current range top, callback and
         // states.
         Object[] keys = new Object[]{this.slider, this.maxValue, this.onGoalChanged, this.show};
         boolean keysChanged = false;
         composer.e(-568225417);

         // Because |= on booleans does not short-circuit, the check runs for all four keys even
         // after one has reported a change.
         for (int index = 0; index < 4; index++) {
            keysChanged |= composer.O(keys[index]);
         }

         Object onSave = composer.f();
         if (keysChanged || onSave == j0.l_2.a.a()) {
            onSave = new SaveGoalAction(this.maxValue, this.onGoalChanged, this.show, this.slider);
            composer.H(onSave);
         }

         composer.L();
         // Save runs SaveGoalAction, which reports the goal through onGoalChanged and then sets
         // show to false.
         ButtonsKt.ActionButton(null, "Save", null, size, false, (kotlin.jvm.functions.Function0) onSave, composer, 3120, 21);
         composer.L();
         composer.M();
         composer.L();
         composer.L();
         if (j0.n_2.O()) {
            j0.n_2.Y();
         }

      }
   }

   @Override
   public Object invoke(Object composerArg, Object changedArg) {
      // The incoming flags arrive boxed and are unboxed through Number before content is called.
      content((j0.l_2) composerArg, ((Number) changedArg).intValue());
      return Unit.INSTANCE;
   }
}
