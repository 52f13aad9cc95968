/*
 * Draws a tappable chevron that flips between pointing up and pointing down, and animates the
 * flip. Chevron turns the expanded flag into a target vertical scale of 1 or -1 and animates it
 * over 200 ms. It then hosts a Box holding a Canvas whose cached draw lambda reads the animated
 * value through rotationOf and strokes the outline built by chevronPath. Only the vertical scale
 * changes; the outline, colour and touch area stay fixed. The caller owns the expanded state, and
 * a tap only calls onToggle.
 */
package app.ui.compose;

import androidx.compose.animation.core.AnimateAsStateKt;
import androidx.compose.animation.core.AnimationSpecKt;

import androidx.compose.foundation.CanvasKt;
import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;

import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.State;
import androidx.compose.runtime.Updater;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.Size;
import androidx.compose.ui.graphics.AndroidPath_androidKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.Path;
import androidx.compose.ui.graphics.drawscope.DrawContext;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.graphics.drawscope.DrawScopeDefaults;
import androidx.compose.ui.graphics.drawscope.Stroke;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.platform.ViewConfiguration;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.LayoutDirection;

import dictionaryviews.AppTheme;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ChevronView {
   /**
    * expanded picks the direction, onToggle runs on each tap, and modifier goes on the outer
    * clickable box. The last two ints are the change flags and the default-argument mask; when the
    * modifier is marked as defaulted, Modifier.Companion is used instead.
    */
   public static final void Chevron(boolean expanded,
         final Function0<Unit> onToggle,
         Modifier modifier,
         Composer composer,
         final int changed,
         final int defaults) {
      Modifier resolvedModifier;
      // The null check throws before any group is opened, so a failing call leaves no group
      // unbalanced.
      Intrinsics.checkNotNullParameter(onToggle, "onToggle");
      // Opens the restart group that endRestartGroup closes at the end; every path below, skipping
      // or not, must reach that call.
      Composer restartComposer = composer.startRestartGroup(-1013731277);
      // dirty starts from the caller's flags; for each parameter whose state the caller left
      // unknown, it gains a mark saying whether that parameter changed since the last composition.
      int dirty = changed;
      if ((defaults & 1) != 0) {
         dirty |= 6;
      } else if ((changed & 14) == 0) {
         dirty |= restartComposer.changed(expanded)
               ? 4
               : 2;
      }
      if ((defaults & 2) != 0) {
         dirty |= 48;
      } else if ((changed & 112) == 0) {
         // Lambdas are compared with changedInstance, by identity, so a new lambda object on each
         // composition counts as a change and defeats skipping.
         dirty |= restartComposer.changedInstance(onToggle)
               ? 32
               : 16;
      }
      if ((defaults & 4) != 0) {
         dirty |= 384;
         resolvedModifier = modifier;
      } else {
         resolvedModifier = modifier;
         if ((changed & 896) == 0) {
            dirty |= restartComposer.changed(resolvedModifier)
                  ? 256
                  : 128;
         }
      }
      // The body runs unless every parameter is known unchanged and the composer allows skipping;
      // otherwise skipToGroupEnd keeps the previous output.
      if ((dirty & 731) != 146 || !restartComposer.getSkipping()) {
         // The default Modifier is substituted only in this branch, so the restart lambda may
         // capture either the caller's value or Modifier.Companion; the defaults mask passed along
         // again makes both give the same result.
         if ((defaults & 4) != 0) {
            resolvedModifier = Modifier.Companion;
         }
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1013731277, changed, -1, "org.pridara.duchinese.ui.views.common.compose.ChevronView (ChevronView.kt:22)");
         }
         // The target is -1 when expanded and 1 when collapsed. The 200 ms tween sweeps the scale
         // through 0 on each toggle, where the chevron briefly flattens into a horizontal line.
         final State<Float> rotationState = AnimateAsStateKt.animateFloatAsState(
               expanded
                     ? -1.0F
                     : 1.0F, AnimationSpecKt.tween$default(200, 0, null, 6, null), 0.0F, null, null, restartComposer, 48, 28);
         // The accent colour is read from the theme on each run of the body, so a theme change
         // reaches both the tint key and the draw lambda.
         final long color = AppTheme.colors(restartComposer, 0).getAccent();
         Alignment center = Alignment.Companion.getCenter();
         // clickable comes before padding, so the whole padded area reacts to taps: a 16 dp canvas
         // plus 16 dp on each side gives a 48 dp square target.
         Modifier modifierClick = ClickableKt.clickable$default(resolvedModifier, false, null, null, onToggle, 7, null);
         // The same 16 serves as the padding on each side and as the canvas size.
         float paddingValues = 16;
         Modifier modifier1 = PaddingKt.padding(modifierClick, Dp.of(paddingValues));
         // Groups opened from here must close in reverse order; the endReplaceableGroup and
         // endNode calls further down mirror these starts.
         restartComposer.startReplaceableGroup(733328855);
         // Centre alignment keeps the canvas in the middle of the padded area.
         MeasurePolicy measurePolicy = BoxKt.rememberBoxMeasurePolicy(center, false, restartComposer, 6);
         restartComposer.startReplaceableGroup(-1323940314);
         // Density, layout direction and view configuration come from composition locals and are
         // written onto the layout node below.
         Density localDensity1 = restartComposer.consume(CompositionLocalsKt.getLocalDensity());
         LayoutDirection localLayoutDirection = restartComposer.consume(CompositionLocalsKt.getLocalLayoutDirection());
         ViewConfiguration localViewConfiguration = restartComposer.consume(CompositionLocalsKt.getLocalViewConfiguration());
         ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
         Function0<ComposeUiNode> factory = nodeCompanion.getConstructor();
         Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> materializerOf = LayoutKt.materializerOf(modifier1);
         // Checks that the composer drives a UI node tree before a node is emitted.
         if (!(restartComposer.getApplier() instanceof Applier)) {
            ComposablesKt.invalidApplier();
         }

         restartComposer.startReusableNode();
         // On first composition a new layout node is built from the factory; on recomposition the
         // existing node is reused.
         if (restartComposer.getInserting()) {
            restartComposer.createNode(factory);
         } else {
            restartComposer.useNode();
         }

         // Reusing is off while the node properties are written and back on afterwards;
         // Updater.set writes a property only when it differs from the stored value.
         restartComposer.disableReusing();
         Composer updaterComposer = Updater.constructor(restartComposer);
         Updater.set(updaterComposer, measurePolicy, nodeCompanion.getSetMeasurePolicy());
         Updater.set(updaterComposer, localDensity1, nodeCompanion.getSetDensity());
         Updater.set(updaterComposer, localLayoutDirection, nodeCompanion.getSetLayoutDirection());
         Updater.set(updaterComposer, localViewConfiguration, nodeCompanion.getSetViewConfiguration());
         restartComposer.enableReusing();
         // Applies the outer modifier chain, clickable then padding, to the node.
         materializerOf.invoke(SkippableUpdater.skippableUpdater(SkippableUpdater.updaterOf(restartComposer)), restartComposer, 0);
         restartComposer.startReplaceableGroup(2058660585);
         BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
         // The canvas asks for a 16 dp square; chevronPath receives its actual size in pixels at
         // draw time.
         Modifier modifier2 = SizeKt.size(Modifier.Companion, Dp.of(paddingValues));
         final Color tint = Color.ofLong(color);
         restartComposer.startReplaceableGroup(511388516);
         // The draw lambda is rebuilt only when the animated state object or the tint changes, or
         // when nothing has been remembered yet. The state object stays the same while it
         // animates, so every frame reuses one lambda and reads the current value at draw time.
         boolean invalid = restartComposer.changed(rotationState) | restartComposer.changed(tint);
         Object remembered = restartComposer.rememberedValue();
         if (invalid || remembered == Composer.Companion.getEmpty()) {
            final class DrawChevron extends Lambda implements Function1 {
               DrawChevron() {
                  super(1);
               }

               /**
                * Runs on each draw of the canvas. Because the state is read here, the canvas
                * redraws as the animation advances without recomposing Chevron.
                */
               public final void invoke(DrawScope $this$Canvas) {
                  Intrinsics.checkNotNullParameter($this$Canvas, "$this$Canvas");
                  float angle = ChevronView.rotationOf(rotationState);
                  long tintColor = color;
                  long pivot = $this$Canvas.getCenter();
                  DrawContext drawContext = $this$Canvas.getDrawContext();
                  // Size and canvas state are saved so the flip does not leak into anything drawn
                  // after this lambda.
                  long previousSize = drawContext.getSize();
                  drawContext.getCanvas().save();
                  // Flips the chevron vertically around the centre by scaling the y axis.
                  drawContext.getTransform().scale(1.0F, angle, pivot);
                  DrawScopeDefaults.drawPath($this$Canvas, ChevronView.chevronPath(Size.width($this$Canvas.getSize()), Size.height($this$Canvas.getSize()))
                     , tintColor, 0.0F, new Stroke($this$Canvas.toPx(Dp.of(2)), 0.0F, 0, 0, null, 30, null), null, 0, 52, null);
                  drawContext.getCanvas().restore();
                  // The size saved before the transform is put back after restore.
                  drawContext.setSize(previousSize);
               }

               @Override
               public Object invoke(Object drawScope) {
                  this.invoke((DrawScope)drawScope);
                  return Unit.INSTANCE;
               }
            }
            // Stored so later compositions reuse this instance until the keys above change.
            remembered = new DrawChevron();
            restartComposer.updateRememberedValue(remembered);
         }

         restartComposer.endReplaceableGroup();
         CanvasKt.Canvas(modifier2, (Function1)remembered, restartComposer, 6);
         // Closing order mirrors the opening: content group, layout node, node-setup group, then
         // the Box group.
         restartComposer.endReplaceableGroup();
         restartComposer.endNode();
         restartComposer.endReplaceableGroup();
         restartComposer.endReplaceableGroup();
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         restartComposer.skipToGroupEnd();
      }

      // A non-null scope lets the runtime recompose this call on its own later; the lambda
      // registered with it repeats the call with the same arguments.
      ScopeUpdateScope scope = restartComposer.endRestartGroup();
      if (scope != null) {
         final Modifier modifierCopy = resolvedModifier;
         final class RestartChevron extends Lambda implements Function2 {
            RestartChevron() {
               super(2);
            }

            public final void invoke(Composer $composer, int $changed) {
               // The original flags go through updateChangedFlags with the lowest bit set, and the
               // defaults mask is passed unchanged so defaulted arguments resolve the same way.
               ChevronView.Chevron(expanded, onToggle, modifierCopy, $composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
            }

            @Override
            public Object invoke(Object composer, Object changedFlags) {
               this.invoke((Composer)composer, ((Number)changedFlags).intValue());
               return Unit.INSTANCE;
            }
         }
         scope.updateScope(new RestartChevron());
      }

   }

   private static final float currentFloat(State<Float> state) {
      return ((Number)state.getValue()).floatValue();
   }

   /**
    * The draw lambda reads the current scale through this public wrapper, which takes a raw State
    * and unboxes its value as a Number.
    */
   public static final float rotationOf(State state) {
      return currentFloat(state);
   }

   /**
    * Builds an open two-segment path that is not closed, so the stroke draws a V without a base.
    */
   public static final Path chevronPath(float width, float height) {
      Path path = AndroidPath_androidKt.Path();
      // mid is three quarters of the height. For a 16 by 16 area the points are (0,12), (8,4) and
      // (16,12), an upward chevron with its apex a quarter of the way down. Scaling y by -1 around
      // the centre maps them to (0,4), (8,12) and (16,4), which points down.
      float mid = height * 3 / (float)4;
      path.moveTo(0.0F, mid);
      path.lineTo(width / (float)2, height / (float)4);
      path.lineTo(width, mid);
      return path;
   }
}
