// Stands in for Jetpack Compose (runtime ScopeUpdateScope, under the shipped build's name).
package j0;

import kotlin.jvm.functions.Function2;

public interface r1_2 {
    void a(Function2 block);
}
