// Stands in for Jetpack Compose (ui-node ComposeUiNode): a plain node holding what is set on it.
package androidx.compose.ui.node;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public class ComposeUiNode extends p1.ComposeUiNode {
    public static final Companion Companion = new Companion();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class Companion {
        public Function0<ComposeUiNode> getConstructor() {
            // Compose's constructor makes a layout node; this one makes a plain node.
            return ComposeUiNode::new;
        }

        public Function2<ComposeUiNode, Object, Unit> getSetDensity() {
            return (Function2) m.b();
        }

        public Function2<ComposeUiNode, Object, Unit> getSetLayoutDirection() {
            return (Function2) m.c();
        }

        public Function2<ComposeUiNode, Object, Unit> getSetMeasurePolicy() {
            return (Function2) m.d();
        }

        public Function2<ComposeUiNode, Object, Unit> getSetViewConfiguration() {
            return (Function2) m.f();
        }
    }
}
