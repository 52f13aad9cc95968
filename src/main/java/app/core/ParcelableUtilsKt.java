/*
 * Reads Parcelable values from an Intent or Bundle on every API level. Each helper picks the typed
 * lookup on Android 13 and later, and the untyped one on earlier versions.
 */
package app.core;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

public final class ParcelableUtilsKt {
   public static final <T extends Parcelable> T getParcelableExtraCompat(Intent $this$getParcelableExtraCompat, String key, Class<T> m_class) {
      T result;
      // API 33 added the overload that checks the class. Below 33, m_class is ignored and the
      // value is cast unchecked to T. A missing key yields null either way.
      if (Build.VERSION.SDK_INT >= 33) {
         result = $this$getParcelableExtraCompat.getParcelableExtra(key, m_class);
      } else {
         result = $this$getParcelableExtraCompat.getParcelableExtra(key);
      }

      return result;
   }

   public static final <T extends Parcelable> T getParcelableCompat(Bundle $this$getParcelableCompat, String key, Class<T> m_class) {
      T result;
      if (Build.VERSION.SDK_INT >= 33) {
         result = $this$getParcelableCompat.getParcelable(key, m_class);
      } else {
         result = $this$getParcelableCompat.getParcelable(key);
      }

      return result;
   }
}
