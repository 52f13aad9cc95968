// Stands in for Jetpack Compose (runtime): a composable lambda that just calls its block.
package androidx.compose.runtime.internal;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

/**
 * Forwards each invoke to the wrapped block by arity, so a block of another arity throws
 * ClassCastException.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ComposableLambda implements Function2, Function3, Function4 {
    private final Object block;

    ComposableLambda(Object block) {
        this.block = block;
    }

    @Override
    public Object invoke(Object a, Object b) {
        return ((Function2) block).invoke(a, b);
    }

    @Override
    public Object invoke(Object a, Object b, Object c) {
        return ((Function3) block).invoke(a, b, c);
    }

    @Override
    public Object invoke(Object a, Object b, Object c, Object d) {
        return ((Function4) block).invoke(a, b, c, d);
    }
}
