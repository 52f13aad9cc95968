/*
 * Parses strings into Byte, Short, Int or Long, returning null instead of throwing when the text
 * is empty, has an invalid character or is out of range. The byte and short versions parse as Int
 * and then reject values outside the narrower type. The decimal int and long versions delegate to
 * Kotlin's toIntOrNull and toLongOrNull. The radix versions build the value as a negative number
 * and check each multiply and subtract before doing it.
 */
package mivilix;

class StringNumbers extends StringNumbersBase {
    public static Byte parseByte(String $this$toByteOrNull, int radix) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$toByteOrNull, "<this>");
        Integer value = kotlin.text.StringsKt.toIntOrNull($this$toByteOrNull, radix);
        if (value != null) {
            int i = value;
            // For example, "200" in radix 10 parses as an Int but is outside byte range, so the
            // result is null.
            if (i >= -128 && i <= 127) {
                return (byte) i;
            }
        }
        return null;
    }

    public static Integer parseInt(String $this$toIntOrNull) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$toIntOrNull, "<this>");
        return kotlin.text.StringsKt.toIntOrNull($this$toIntOrNull, 10);
    }

    // Digits are accumulated as a negative number so that the minimum value still fits;
    // -59652323 is Integer.MIN_VALUE / 36 and is replaced by limit / radix once it is exceeded.
    public static Integer parseIntRadix(String $this$toIntOrNull, int radix) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$toIntOrNull, "<this>");
        kotlin.text.CharsKt.checkRadix(radix);
        int length = $this$toIntOrNull.length();
        // An empty string has no digits, so it is rejected before charAt(0) is read.
        if (length == 0) {
            return null;
        }
        int result = 0;
        char charAt = $this$toIntOrNull.charAt(0);
        // Any first character below '0' is taken as a possible sign. Only '-' or '+' are accepted,
        // and a lone sign returns null.
        int compare = kotlin.jvm.internal.Intrinsics.compare(charAt, 48);
        // The lowest allowed accumulated value is −Integer.MAX_VALUE for positive results, widened
        // to Integer.MIN_VALUE for negative ones. So "-2147483648" parses while "2147483648" does
        // not.
        int limit = -2147483647;
        int start;
        boolean z;
        if (compare < 0) {
            start = 1;
            if (length == 1) {
                return null;
            }
            if (charAt == '-') {
                limit = Integer.MIN_VALUE;
                z = true;
            } else if (charAt == '+') {
                z = false;
            } else {
                return null;
            }
        } else {
            z = false;
            start = 0;
        }
        int multmin = -59652323;
        for (int i = start; i < length; i++) {
            int digit = kotlin.text.CharsKt.digitOf($this$toIntOrNull.charAt(i), radix);
            if (digit < 0) {
                return null;
            }
            // A second drop below the recomputed bound means the next multiply would overflow. In
            // radix 10 with a positive limit, multmin becomes -214748364, so a result of
            // -214748365 is rejected.
            if (result < multmin) {
                if (multmin != -59652323) {
                    return null;
                }
                multmin = limit / radix;
                if (result < multmin) {
                    return null;
                }
            }
            int scaled = result * radix;
            // Keeps scaled minus digit at or above the limit. For "2147483648", scaled is
            // -2147483640 and limit + 8 is -2147483639, so the result is null. With a leading '-',
            // limit + 8 is -2147483640, so the value MIN_VALUE is accepted.
            if (scaled < limit + digit) {
                return null;
            }
            result = scaled - digit;
        }
        // z is set only for a leading '-'; otherwise the negative accumulator is negated.
        if (z) {
            return Integer.valueOf(result);
        }
        return Integer.valueOf(-result);
    }

    public static Long parseLong(String $this$toLongOrNull) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$toLongOrNull, "<this>");
        return kotlin.text.StringsKt.toLongOrNull($this$toLongOrNull, 10);
    }

    // Same scheme as parseIntRadix; -256204778801521550 is Long.MIN_VALUE / 36.
    public static Long parseLongRadix(String $this$toLongOrNull, int radix) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$toLongOrNull, "<this>");
        kotlin.text.CharsKt.checkRadix(radix);
        int length = $this$toLongOrNull.length();
        if (length == 0) {
            return null;
        }
        int i = 0;
        char charAt = $this$toLongOrNull.charAt(0);
        int compare = kotlin.jvm.internal.Intrinsics.compare(charAt, 48);
        long limit = -9223372036854775807L;
        boolean z;
        // Same sign handling as the int version, written the other way round: z starts true and is
        // cleared for '+'.
        if (compare < 0) {
            z = true;
            if (length == 1) {
                return null;
            }
            if (charAt == '-') {
                limit = Long.MIN_VALUE;
                i = 1;
            } else if (charAt != '+') {
                return null;
            } else {
                i = 1;
                z = false;
            }
        } else {
            z = false;
        }
        long result = 0L;
        long multmin = -256204778801521550L;
        for (; i < length; i++) {
            int digit = kotlin.text.CharsKt.digitOf($this$toLongOrNull.charAt(i), radix);
            if (digit < 0) {
                return null;
            }
            if (result < multmin) {
                if (multmin != -256204778801521550L) {
                    return null;
                }
                multmin = limit / radix;
                if (result < multmin) {
                    return null;
                }
            }
            long scaled = result * radix;
            long digitValue = digit;
            // Same overflow check as the int version, done in long arithmetic on the widened
            // digit.
            if (scaled < limit + digitValue) {
                return null;
            }
            result = scaled - digitValue;
        }
        if (z) {
            return Long.valueOf(result);
        }
        return Long.valueOf(-result);
    }

    public static Short parseShort(String $this$toShortOrNull, int radix) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$toShortOrNull, "<this>");
        Integer value = kotlin.text.StringsKt.toIntOrNull($this$toShortOrNull, radix);
        if (value != null) {
            int i = value;
            // Same narrowing as parseByte, using the short range −32768 to 32767.
            if (i >= -32768 && i <= 32767) {
                return (short) i;
            }
        }
        return null;
    }
}
