/*
 * Returns a Context whose configuration uses the Japanese locale, and also makes Japanese the
 * JVM-wide default locale as a side effect for the whole process.
 */
package app.review2;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import java.util.Locale;

public final class JapaneseContextWrapper {
    public static final JapaneseContextWrapper INSTANCE = new JapaneseContextWrapper();

    private JapaneseContextWrapper() {
    }

    @kotlin.jvm.JvmStatic
    public static final Context wrap(Context context) {
        Locale locale = Locale.JAPANESE;
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.setLocale(locale);
        // On API 24 and later, a new derived Context is returned and the argument is left
        // unchanged. On older versions, the argument's own resources are updated in place and the
        // same Context is returned.
        if (Build.VERSION.SDK_INT >= 24) {
            Context createConfigurationContext = context.createConfigurationContext(configuration);
            return createConfigurationContext;
        }
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        return context;
    }
}
