package app.core;

import java.util.Locale;

import kotlin.jvm.JvmStatic;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class CaseUtils {

    public static final CaseUtils INSTANCE = new CaseUtils();

    private CaseUtils() {
    }

    /**
     * Example: "DueDate" becomes "Due_Date" after the regex, then "due_date" after lowercasing.
     */
    @JvmStatic
    public static final String toSnakeCase(String string) {
        // insert an underscore between a lowercase letter and the following uppercase run
        String separated = new Regex("([a-z])([A-Z]+)")
            .replace(string, "$1_$2");
        // Locale.ROOT keeps the lowercasing the same whatever the device's language setting is.
        String s = StringsKt.replace(separated, " ", "_", false).toLowerCase(Locale.ROOT);
        return s;
    }

}
