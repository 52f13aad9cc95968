// Stands in for Jetpack Compose (foundation-layout RowScopeInstance, real name in a shipped-build package).
package w;

public interface RowScopeInstance extends x0_2 {
    RowScopeInstance INSTANCE = androidx.compose.foundation.layout.RowScopeInstance.INSTANCE;
}
