// Stands in for Jetpack Compose (ui-text FontStyle, under the shipped build's name): Normal 0, Italic 1.
package a2;

public final class x_2 {
    public static final a_2 b = new a_2();

    public static final class a_2 {
        public int a() {
            return 1;
        }
    }
}
