// Stands in for Jetpack Compose (runtime): node updates are not applied, nothing is drawn.
package androidx.compose.runtime;

import kotlin.jvm.functions.Function2;

public class Updater {
    public static Composer constructor(j0.l_2 composer) {
        return (Composer) composer;
    }

    public static void set(j0.l_2 composer, Object value, Function2 block) {
    }
}
