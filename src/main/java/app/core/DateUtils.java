/*
 * Converts between epoch seconds and dates in the default time zone and locale. One method formats
 * seconds as a date string, and the other truncates a millisecond time to local midnight and
 * returns it in seconds.
 */
package app.core;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {
   public static final DateUtils INSTANCE = new DateUtils();

   @kotlin.jvm.JvmStatic
   public static final String formatDate(long timeInSec) {
      DateFormat dateFormat = DateFormat.getDateInstance();
      // Converts seconds to milliseconds for Date; for example, 1700000000 becomes 1700000000000.
      long time = timeInSec * 1000;
      return dateFormat.format(new Date(time));
   }

   @kotlin.jvm.JvmStatic
   public static final long startOfDaySeconds(long milliSeconds) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(milliSeconds);
      calendar.set(11, 0);
      calendar.set(12, 0);
      calendar.set(13, 0);
      calendar.set(14, 0);
      // Integer division drops to whole seconds; the result is the local midnight of that day as
      // epoch seconds.
      return calendar.getTimeInMillis() / 1000;
   }

    private DateUtils() {
   }
}
