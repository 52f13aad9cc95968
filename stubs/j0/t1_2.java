// Stands in for Jetpack Compose (runtime SkippableUpdater, under the shipped build's name).
package j0;

public class t1_2<T> {
    private final l_2 composer;

    public t1_2(l_2 composer) {
        this.composer = composer;
    }

    public static l_2 b(l_2 composer) {
        return composer;
    }

    public static <T> t1_2<T> a(l_2 composer) {
        return new t1_2<>(composer);
    }
}
