// Stands in for Jetpack Compose (runtime Updater, under the shipped build's name; updates are not applied).
package j0;

import kotlin.jvm.functions.Function2;

public final class p2_2 {
    public static l_2 a(l_2 composer) {
        return composer;
    }

    public static void b(l_2 composer, Object value, Function2 block) {
    }
}
