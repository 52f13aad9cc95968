// Stands in for Jetpack Compose (foundation-layout RowScopeInstance, under the shipped build's name).
package w;

public interface x0_2 extends w0_2 {
    x0_2 a = androidx.compose.foundation.layout.RowScopeInstance.INSTANCE;
}
