/*
 * Runs runtime-permission requests through state held in static fields. register stores the
 * activity and a result launcher and clears both when that activity is destroyed.
 * requestPermission stores the caller's callback and either answers it at once when the permission
 * is already held, or launches the system prompt. The prompt's answer arrives in
 * PermissionResultCallback, which reads the callback through getCallback. register must therefore
 * run before any request.
 */
package app.core;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

public final class PermissionHelper {
   /**
    * Only one callback is kept, so a second request made before the first one answers replaces the
    * first caller's callback.
    */
   private static kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> callback;
   private static ActivityResultLauncher<String> requestLauncher;
   private static AppCompatActivity compatActivity;
   public static final PermissionHelper INSTANCE = new PermissionHelper();
   public static final int $stable = 8;

   public static final kotlin.jvm.functions.Function1 getCallback() {
      return callback;
   }

   private final boolean isGranted(String $this$isGranted) {
      // This needs compatActivity, which only register sets.
      return ContextCompat.checkSelfPermission(compatActivity, $this$isGranted) == PackageManager.PERMISSION_GRANTED;
   }

   @kotlin.jvm.JvmStatic
   public static final void register(AppCompatActivity activity) {
      // The activity is held statically until the next register call or until it is destroyed.
      compatActivity = activity;
      activity.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
         // The owner check stops the destruction of an older activity from clearing state that a
         // newer activity has since registered.
         if (event == Lifecycle.Event.ON_DESTROY && compatActivity == owner) {
            compatActivity = null;
            requestLauncher = null;
            callback = null;
         }
      });
      // AndroidX requires registerForActivityResult to be called before the activity is started,
      // so register belongs early in the activity's lifecycle, such as onCreate.
      ActivityResultLauncher launcher = activity.registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), PermissionResultCallback.INSTANCE);
      requestLauncher = launcher;
   }

   @kotlin.jvm.JvmStatic
   public static final void requestPermission(String permission, kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> resultCallback) {
      // Calling this before register, or after the registered activity is destroyed, throws.
      if (requestLauncher == null) {
         throw sneakyThrow(new Exception("requestPermissionLauncher is not set"));
      } else {
         // The callback is stored before the grant check, so the result callback can find it once
         // the prompt returns.
         callback = resultCallback;
         if (INSTANCE.isGranted(permission)) {
            if (resultCallback != null) {
               // When the permission is already granted, the callback runs synchronously with true
               // and no prompt is shown.
               resultCallback.invoke(Boolean.TRUE);
            }
         } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(compatActivity, permission)) {
               requestLauncher.launch(permission);
            } else {
               requestLauncher.launch(permission);
            }
         }
      }
   }

   private PermissionHelper() {
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
      // RuntimeException return type lets callers write "throw sneakyThrow(...)".
      throw (T) thrown;
   }
}
