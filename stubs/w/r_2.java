// Stands in for Jetpack Compose (foundation-layout ColumnScopeInstance, under the shipped build's name).
package w;

public interface r_2 {
    r_2 a = androidx.compose.foundation.layout.ColumnScopeInstance.INSTANCE;
}
