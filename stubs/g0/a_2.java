// Stands in for Jetpack Compose (material Icons, under the shipped build's name).
package g0;

public interface a_2 {
    a_2 a = androidx.compose.material.icons.Icons.INSTANCE;

    /** getDefault */
    a_3 a();

    /** Icons.Filled */
    interface a_3 {
        a_3 a = androidx.compose.material.icons.Icons.Filled.INSTANCE;
    }
}
