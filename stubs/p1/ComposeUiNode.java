// Stands in for Jetpack Compose (ui-node ComposeUiNode, real name in a shipped-build package).
package p1;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public class ComposeUiNode extends g_2 {
    public static final Companion Companion = new Companion();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class Companion {
        public Function0<ComposeUiNode> getConstructor() {
            return androidx.compose.ui.node.ComposeUiNode::new;
        }

        public Function2<ComposeUiNode, Object, Unit> getSetDensity() {
            return (Function2) m.b();
        }

        public Function2<ComposeUiNode, Object, Unit> getSetLayoutDirection() {
            return (Function2) m.c();
        }

        // Only stores the value here; in Compose, setting a node's measure policy also requests
        // remeasurement.
        public Function2<ComposeUiNode, Object, Unit> getSetMeasurePolicy() {
            return (Function2) m.d();
        }

        public Function2<ComposeUiNode, Object, Unit> getSetViewConfiguration() {
            return (Function2) m.f();
        }
    }
}
