// Stands in for Jetpack Compose (ui-text FontKt, under the shipped build's name).
package a2;

public final class r_2 {
    /** Font(resId, weight, style) with default arguments: mask bit 1 weight, 2 style, 3 loading strategy. */
    public static k_2 b(int resId, c0_2 weight, int style, int loadingStrategy, int mask, Object marker) {
        return new k_2(resId, (mask & 2) != 0 ? c0_2.w.e() : weight, (mask & 4) != 0 ? 0 : style);
    }
}
