/*
 * Date helpers for day-level arithmetic and English-locale formatting. daysBetween builds on
 * startOfDay so that the time of day does not affect the count. The formatting helpers share
 * newFormatter, which pins the locale.
 */
package app.core;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class DateExtensionsKt {
   public static final long daysBetween(Date $this$daysBetween, Date other) {
      long timeDiff = startOfDay($this$daysBetween).getTime() - startOfDay(other).getTime();
      // Rounding absorbs daylight-saving days: a 23-hour span gives 0.958 and rounds to 1, where
      // truncation would give 0. The result is negative when the receiver is earlier than other.
      return Math.round((double) timeDiff / TimeUnit.DAYS.toMillis(1));
   }

   public static final Date startOfDay(Date $this$startOfDay) {
      Calendar cal = Calendar.getInstance();
      cal.setTime($this$startOfDay);
      // Fields 11 through 14 are Calendar's hour-of-day, minute, second and millisecond, so this
      // gives midnight in the default time zone.
      cal.set(11, 0);
      cal.set(12, 0);
      cal.set(13, 0);
      cal.set(14, 0);
      return cal.getTime();
   }

   @SuppressLint({"SimpleDateFormat"})
   private static final SimpleDateFormat newFormatter(String pattern) {
      // Locale.ENGLISH keeps names such as "Mon" the same whatever the device language is.
      return new SimpleDateFormat(pattern, Locale.ENGLISH);
   }

   public static final String dayOfWeekName(Date $this$dayOfWeekName) {
      // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
      // callers.
      SimpleDateFormat sdf = newFormatter("EEE");
      return sdf.format($this$dayOfWeekName);
   }

   public static final String formatWithPattern(Date $this$formatWithPattern, String format) {
      SimpleDateFormat sdf = newFormatter(format);
      sdf.applyPattern(format);
      return sdf.format($this$formatWithPattern);
   }
}
