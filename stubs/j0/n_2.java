// Stands in for Jetpack Compose (runtime tracing, under the shipped build's name; no tracing is done).
package j0;

public final class n_2 {
    public static boolean O() {
        return false;
    }

    public static void Z(int key, int dirty1, int dirty2, String info) {
    }

    public static void Y() {
    }
}
