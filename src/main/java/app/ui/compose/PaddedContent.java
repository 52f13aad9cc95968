/*
 * A shared composable body for a padded content area. Given the PaddingValues from its host, it
 * emits an empty Box whose modifier applies that padding and then fills the remaining area with
 * the theme background. The Box is aligned top-start and has no children, so it draws only the
 * background. NavigationSingletons exposes it as lambda6.
 */
package app.ui.compose;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;

import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.Updater;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.platform.ViewConfiguration;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

import dictionaryviews.AppTheme;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PaddedContent extends Lambda implements Function3 {
   public static final PaddedContent INSTANCE = new PaddedContent();

   PaddedContent() {
      super(3);
   }

   public final void invoke(PaddingValues paddingValues, Composer $composer, int $changed) {
      // The null check runs before any group opens.
      Intrinsics.checkNotNullParameter(paddingValues, "paddingValues");
      int $dirty = $changed;
      // When the caller did not report the padding's state, the composer compares it with the last
      // value and records changed or same in $dirty.
      if (($changed & 14) == 0) {
         $dirty |= $composer.changed(paddingValues)
            ? 4
            : 2;
      }

      // The body runs unless the padding is known unchanged and skipping is allowed; otherwise the
      // previous Box is kept.
      if (($dirty & 91) != 18 || !$composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1200932396, $changed, -1, "org.pridara.duchinese.ui.views.common.compose.ComposableSingletons$NavigationKt.lambda-6.<anonymous> (Navigation.kt:114)");
         }
         // Padding comes before background in the chain, so the background covers only the inner
         // area; with 56 dp of top padding, the top 56 dp stay uncovered.
         Modifier modifier = BackgroundKt.background$default(
            PaddingKt.padding(Modifier.Companion, paddingValues), AppTheme.colors($composer, 0).getBackground(), null, 2, null
         );
         // Each start from here has a matching end, in reverse order, after the node is closed.
         $composer.startReplaceableGroup(733328855);
         // With no children, the top-start alignment has no visible effect.
         MeasurePolicy measurePolicy = BoxKt.rememberBoxMeasurePolicy(Alignment.Companion.getTopStart(), false, $composer, 0);
         $composer.startReplaceableGroup(-1323940314);
         // These locals are written onto the node so it measures and draws with the current
         // density, direction and configuration.
         Density localDensity = $composer.consume(CompositionLocalsKt.getLocalDensity());
         LayoutDirection localLayoutDirection = $composer.consume(CompositionLocalsKt.getLocalLayoutDirection());
         ViewConfiguration localViewConfiguration = $composer.consume(CompositionLocalsKt.getLocalViewConfiguration());
         ComposeUiNode.Companion composeUiNodeCompanion = ComposeUiNode.Companion;
         Function0<ComposeUiNode> factory = composeUiNodeCompanion.getConstructor();
         Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> materializerOf = LayoutKt.materializerOf(modifier);
         if (!($composer.getApplier() instanceof Applier)) {
            ComposablesKt.invalidApplier();
         }

         $composer.startReusableNode();
         // A new node is created when inserting for the first time; on recomposition the existing
         // node is reused.
         if ($composer.getInserting()) {
            $composer.createNode(factory);
         } else {
            $composer.useNode();
         }

         // Node properties are written with reusing turned off, and Updater.set writes only values
         // that differ from the stored ones.
         $composer.disableReusing();
         Composer composer = Updater.constructor($composer);
         Updater.set(composer, measurePolicy, composeUiNodeCompanion.getSetMeasurePolicy());
         Updater.set(composer, localDensity, composeUiNodeCompanion.getSetDensity());
         Updater.set(composer, localLayoutDirection, composeUiNodeCompanion.getSetLayoutDirection());
         Updater.set(composer, localViewConfiguration, composeUiNodeCompanion.getSetViewConfiguration());
         $composer.enableReusing();
         // Applies the padding-then-background modifier to the node.
         materializerOf.invoke(SkippableUpdater.skippableUpdater(SkippableUpdater.updaterOf($composer)), $composer, 0);
         $composer.startReplaceableGroup(2058660585);
         BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
         // Closes the empty content group, then the node, the node-setup group and the Box group.
         $composer.endReplaceableGroup();
         $composer.endNode();
         $composer.endReplaceableGroup();
         $composer.endReplaceableGroup();
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         $composer.skipToGroupEnd();
      }
   }

   @Override
   public Object invoke(Object padding, Object composer, Object changed) {
      // Unboxes the flags and casts the arguments for the typed body.
      this.invoke((PaddingValues)padding, (Composer)composer, ((Number)changed).intValue());
      return Unit.INSTANCE;
   }
}
