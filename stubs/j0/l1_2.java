// Stands in for Jetpack Compose (runtime RecomposeScopeImplKt, under the shipped build's name).
package j0;

public final class l1_2 {
    public static int a(int flags) {
        return flags;
    }
}
