// Stands in for Jetpack Compose (runtime tracing; no tracing is done).
package androidx.compose.runtime;

public class ComposerKt {
    public static boolean isTraceInProgress() {
        return false;
    }

    public static void traceEventStart(int key, int dirty1, int dirty2, String info) {
    }

    public static void traceEventEnd() {
    }
}
