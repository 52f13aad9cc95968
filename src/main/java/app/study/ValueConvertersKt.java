/*
 * Converts nullable stored values into a Boolean or a PlaybackSpeed, returning null for values out
 * of range.
 */
package app.study;

import app.audio.playback.PlaybackSpeed;

public final class ValueConvertersKt {
  public static final Boolean byteToBoolean(Byte value) {
    return byteToBooleanOrNull(value);
  }

  public static final PlaybackSpeed intToLevel(Integer value) {
    return intToLevelOrNull(value);
  }

  /**
   * Only 0 and 1 map to false and true; null and any other byte, such as 2, give null.
   */
  private static final Boolean byteToBooleanOrNull(Byte b) {
    if (b != null && b.byteValue() == 0) {
      return Boolean.FALSE;
    } else {
      return b != null && b.byteValue() == 1 ? Boolean.TRUE : null;
    }
  }

  private static final PlaybackSpeed intToLevelOrNull(Integer num) {
    // Codes at or above the enum's size give null; the rest go to fromCode.
    if (num != null && num.intValue() < PlaybackSpeed.values().length) {
      return PlaybackSpeed.fromCode(num.intValue());
    } else {
      return null;
    }
  }
}
