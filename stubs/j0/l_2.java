// Stands in for Jetpack Compose (runtime Composer, under the shipped build's name).
package j0;

import androidx.compose.runtime.CompositionLocal;
import kotlin.jvm.functions.Function0;

public interface l_2 {
    a_2 a = new a_2();

    final class a_2 {
        public Object a() {
            return androidx.compose.runtime.Composer.Companion.getEmpty();
        }
    }

    l_2 p(int key);
    boolean s();
    void A();
    <T> T C(CompositionLocal<T> local);
    void e(int key);
    void L();
    Object f();
    void H(Object value);
    r1_2 w();
    Object u();
    void r();
    boolean m();
    void P(Function0 factory);
    void G();
    void t();
    void h();
    void M();
    boolean O(Object value);
    boolean i(int value);
    boolean j(long value);
    boolean l(Object value);
    void o();
    boolean F();
    void N();
    void q(int key, Object dataKey);
    void K();
}
