// Stands in for Jetpack Compose (runtime Updater, real name in a shipped-build package; updates are not applied).
package j0;

import kotlin.jvm.functions.Function2;

public final class Updater {
    public static Composer a(Composer composer) {
        return composer;
    }

    public static void b(Composer composer, Object value, Function2 block) {
    }
}
