// Stands in for Jetpack Compose (runtime SkippableUpdater, real name in a shipped-build package).
package j0;

public final class SkippableUpdater<T> extends t1_2<T> {
    public SkippableUpdater(l_2 composer) {
        super(composer);
    }

    public static Composer b(Composer composer) {
        return composer;
    }

    public static <T> SkippableUpdater<T> a(Composer composer) {
        return new SkippableUpdater<>(composer);
    }
}
