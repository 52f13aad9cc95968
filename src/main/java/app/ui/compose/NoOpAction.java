package app.ui.compose;

import nd.c0_2;

/**
 * Shared instance with no state, used as the slider callback that does nothing.
 */
final class NoOpAction extends ae.o_2 implements zd.a_2 {
   public static final NoOpAction INSTANCE = new NoOpAction();

   NoOpAction() {
      super(0);
   }

   @Override
   public Object E() {
      doNothing();
      return c0_2.a;
   }

   public final void doNothing() {
   }
}
