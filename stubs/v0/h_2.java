// Stands in for Jetpack Compose (ui Modifier, under the shipped build's name).
package v0;

public interface h_2 extends androidx.compose.ui.Modifier {
    a_2 t_3 = new a_2();

    final class a_2 implements Modifier {
    }
}
