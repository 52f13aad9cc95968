// Stands in for Jetpack Compose (ui-node ComposeUiNode, under the shipped build's name): a plain node holding what is set on it.
package p1;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public class g_2 {
    public static final a_2 m = new a_2();

    Object measurePolicy;
    Object density;
    Object layoutDirection;
    Object viewConfiguration;

    public static class a_2 {
        public Function0<g_2> a() {
            return androidx.compose.ui.node.ComposeUiNode::new;
        }

        public Function2<g_2, Object, Unit> b() {
            return (node, value) -> { node.density = value; return Unit.INSTANCE; };
        }

        public Function2<g_2, Object, Unit> c() {
            return (node, value) -> { node.layoutDirection = value; return Unit.INSTANCE; };
        }

        public Function2<g_2, Object, Unit> d() {
            return (node, value) -> { node.measurePolicy = value; return Unit.INSTANCE; };
        }

        public Function2<g_2, Object, Unit> f() {
            return (node, value) -> { node.viewConfiguration = value; return Unit.INSTANCE; };
        }
    }
}
