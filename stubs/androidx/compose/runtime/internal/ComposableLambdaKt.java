// Stands in for Jetpack Compose (runtime).
package androidx.compose.runtime.internal;

/**
 * Wraps the block and ignores key and tracking.
 */
public class ComposableLambdaKt {
    public static ComposableLambda composableLambda(j0.l_2 composer, int key, boolean tracked, Object block) {
        return new ComposableLambda(block);
    }

    public static ComposableLambda composableLambdaInstance(int key, boolean tracked, Object block) {
        return new ComposableLambda(block);
    }
}
