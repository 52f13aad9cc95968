/*
 * A shared no-argument callback that does nothing and returns Unit. GoalEditorContent passes its
 * INSTANCE to the slider call.
 */
package app.ui.compose;

import kotlin.Unit;

final class NoOpAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
   public static final NoOpAction INSTANCE = new NoOpAction();

   NoOpAction() {
      super(0);
   }

   @Override
   public Object invoke() {
      doNothing();
      return Unit.INSTANCE;
   }

   public final void doNothing() {
   }
}
