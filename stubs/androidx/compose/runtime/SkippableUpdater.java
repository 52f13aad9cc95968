// Stands in for Jetpack Compose (runtime).
package androidx.compose.runtime;

/**
 * Wraps a composer; updaterOf casts it to Composer.
 */
public class SkippableUpdater<T> extends j0.t1_2<T> {
    public SkippableUpdater(j0.l_2 composer) {
        super(composer);
    }

    public static Composer updaterOf(j0.l_2 composer) {
        return (Composer) composer;
    }

    public static <T> SkippableUpdater<T> skippableUpdater(j0.l_2 composer) {
        return new SkippableUpdater<>(composer);
    }
}
