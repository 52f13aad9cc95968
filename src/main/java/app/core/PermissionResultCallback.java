/*
 * Receives the permission prompt's boolean result and forwards it to the callback that
 * PermissionHelper currently holds.
 */
package app.core;

import androidx.activity.result.ActivityResultCallback;

final class PermissionResultCallback implements ActivityResultCallback<Boolean> {
   public static final PermissionResultCallback INSTANCE = new PermissionResultCallback();

   @Override
   public final void onActivityResult(Boolean result) {
      // The callback is read when the result arrives, so it goes to the latest requester. If the
      // activity was destroyed in the meantime, the callback is null and the result is dropped.
      kotlin.jvm.functions.Function1 callback = PermissionHelper.getCallback();
      if (callback != null) {
         callback.invoke(result);
      }
   }

    PermissionResultCallback() {
   }
}
