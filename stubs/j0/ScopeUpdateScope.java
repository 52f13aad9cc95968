// Stands in for Jetpack Compose (runtime ScopeUpdateScope, real name in a shipped-build package).
package j0;

import kotlin.jvm.functions.Function2;

public interface ScopeUpdateScope extends r1_2 {
    void updateScope(Function2 block);
}
