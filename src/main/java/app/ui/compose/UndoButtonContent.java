/*
 * A shared composable body for a button's content. Inside the RowScope the button supplies, it
 * emits its own Row holding the text "Undo" followed by a 20 dp undo image. The two are spaced 8
 * dp apart and centred vertically. The row is built node by node through the composer, and each
 * opened group is closed in reverse order at the end. NavigationSingletons exposes it as lambda3.
 */
package app.ui.compose;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SizeKt;

import androidx.compose.material.TextKt;

import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.Updater;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.platform.ViewConfiguration;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.LayoutDirection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class UndoButtonContent extends Lambda implements Function3 {
   public static final UndoButtonContent INSTANCE = new UndoButtonContent();

   UndoButtonContent() {
      super(3);
   }

   public final void invoke(RowScope $this$Button, Composer $composer, int $changed) {
      // The receiver scope must be non-null, even though the body lays out its own Row and does
      // not use it.
      Intrinsics.checkNotNullParameter($this$Button, "$this$Button");
      // Skips when the flags mark the scope unchanged and skipping is allowed; the content has no
      // other inputs.
      if (($changed & 81) == 16 && $composer.getSkipping()) {
         $composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-288310489, $changed, -1, "org.pridara.duchinese.ui.views.common.compose.ComposableSingletons$NavigationKt.lambda-3.<anonymous> (Navigation.kt:80)");
         }
         Alignment.Vertical vertical = Alignment.Companion.getCenterVertically();
         // spacedBy puts 8 dp between neighbouring children only, not at the row's edges, so the
         // text and the icon end up 8 dp apart.
         Arrangement.HorizontalOrVertical horizontal = Arrangement.INSTANCE.spacedBy(Dp.of(8));
         // Groups opened here close after the node in reverse order: content group, node,
         // node-setup group, then the row group.
         $composer.startReplaceableGroup(693286680);
         Modifier.Companion modifierCompanion = Modifier.Companion;
         // The measure policy combines the 8 dp spacing with vertical centring for this row.
         MeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(horizontal, vertical, $composer, 54);
         $composer.startReplaceableGroup(-1323940314);
         // Density, direction and configuration come from composition locals and are written onto
         // the row node.
         Density localDensity = $composer.consume(CompositionLocalsKt.getLocalDensity());
         LayoutDirection localLayoutDirection = $composer.consume(CompositionLocalsKt.getLocalLayoutDirection());
         ViewConfiguration localViewConfiguration = $composer.consume(CompositionLocalsKt.getLocalViewConfiguration());
         ComposeUiNode.Companion composeUiNodeCompanion = ComposeUiNode.Companion;
         Function0<ComposeUiNode> factory = composeUiNodeCompanion.getConstructor();
         // Modifier.Companion adds no modifier elements, so the row's size comes from its children
         // within the constraints the button gives.
         Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> materializerOf = LayoutKt.materializerOf(modifierCompanion);
         if (!($composer.getApplier() instanceof Applier)) {
            ComposablesKt.invalidApplier();
         }

         $composer.startReusableNode();
         // A fresh row node is created on first composition; the existing one is reused on later
         // compositions.
         if ($composer.getInserting()) {
            $composer.createNode(factory);
         } else {
            $composer.useNode();
         }

         // Properties are written with reusing disabled, and Updater.set writes only changed
         // values.
         $composer.disableReusing();
         Composer composer = Updater.constructor($composer);
         Updater.set(composer, measurePolicy, composeUiNodeCompanion.getSetMeasurePolicy());
         Updater.set(composer, localDensity, composeUiNodeCompanion.getSetDensity());
         Updater.set(composer, localLayoutDirection, composeUiNodeCompanion.getSetLayoutDirection());
         Updater.set(composer, localViewConfiguration, composeUiNodeCompanion.getSetViewConfiguration());
         $composer.enableReusing();
         materializerOf.invoke(SkippableUpdater.skippableUpdater(SkippableUpdater.updaterOf($composer)), $composer, 0);
         $composer.startReplaceableGroup(2058660585);
         RowScopeInstance rowScope = RowScopeInstance.INSTANCE;
         // The text is emitted first, so in a left-to-right layout it sits to the left of the
         // icon.
         TextKt.Text("Undo", null, Color.Companion.getDefault(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 390, 0, 131066);
         // The image is loaded from the undo drawable resource through painterResource.
         Painter painterResource = PainterResources_androidKt.painterResource(org.pridara.yomuyomu.R.drawable.undo, $composer, 0);
         ColorFilter tint = ColorFilter.Companion.tint$default(ColorFilter.Companion, Color.Companion.getDefault(), 0, 2, null);
         // A null content description leaves the image without spoken text; the "Undo" label
         // beside it names the action. The image is sized to a 20 dp square.
         ImageKt.Image(
            painterResource,
            null,
            SizeKt.size(Modifier.Companion, Dp.of(20)),
            null,
            null,
            0.0F,
            tint,
            $composer,
            1573304,
            56
         );
         // Closing order mirrors the opening: content group, node, node-setup group, then the row
         // group.
         $composer.endReplaceableGroup();
         $composer.endNode();
         $composer.endReplaceableGroup();
         $composer.endReplaceableGroup();
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }

      }
   }

   @Override
   public Object invoke(Object scope, Object composer, Object changed) {
      // Unboxes the flags and casts the arguments for the typed body.
      this.invoke((RowScope)scope, (Composer)composer, ((Number)changed).intValue());
      return Unit.INSTANCE;
   }
}
