/*
 * Static helpers that read resources through an Android Context: dimensions, colors, drawables and
 * the screen width. Each one passes straight through to Resources, ContextCompat or
 * ResourcesCompat, so they keep no state and need no call order.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

public final class ContextExtensionsKt {
   public static final float getDimension2(Context $this$dimension, int id) {
      // Returns the dimension already scaled to pixels for the current display as a float, not
      // rounded to an int.
      return $this$dimension.getResources().getDimension(id);
   }

   public static final int colorRes(int id, Context context) {
      // Same lookup as getColor below, with the resource id taken first and the context second.
      return ContextCompat.getColor(context, id);
   }

   public static final int getColor(Context $this$color, int id) {
      return ContextCompat.getColor($this$color, id);
   }

   public static final Drawable getDrawable(Context $this$drawable, int id) {
      // The context's theme is passed so that theme attributes inside the drawable resolve.
      return ResourcesCompat.getDrawable($this$drawable.getResources(), id, $this$drawable.getTheme());
   }

   /**
    * The display width in pixels.
    */
   public static final int getScreenWidth(Context context) {
      return context.getResources().getDisplayMetrics().widthPixels;
   }
}
