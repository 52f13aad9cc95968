// Stands in for Jetpack Compose (foundation-layout BoxScopeInstance, real name in a shipped-build package).
package w;

public interface BoxScopeInstance {
    BoxScopeInstance INSTANCE = androidx.compose.foundation.layout.BoxScopeInstance.INSTANCE;
}
