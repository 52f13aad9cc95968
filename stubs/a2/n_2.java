// Stands in for Jetpack Compose (ui-text FontFamilyKt, under the shipped build's name).
package a2;

public final class n_2 {
    public static l_2 a(k_2[] fonts) {
        return new l_2(fonts);
    }
}
