/*
 * A shared zero-argument callback with an empty action, passed to TopBar by ProgressLabelContent;
 * the generic invoke returns Unit.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ProgressLabelAction extends Lambda implements Function0 {
   public static final ProgressLabelAction INSTANCE = new ProgressLabelAction();

   ProgressLabelAction() {
      super(0);
   }

   public final void perform() {
   }

   @Override
   public Object invoke() {
      this.perform();
      return Unit.INSTANCE;
   }
}
