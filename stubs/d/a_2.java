// Stands in for activity-compose (ComponentActivityKt, under the shipped build's name).
package d;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.CompositionContext;
import kotlin.jvm.functions.Function2;

public final class a_2 {
    @SuppressWarnings("unchecked")
    public static void b(ComponentActivity activity, CompositionContext parent, Function2 content, int mask, Object marker) {
        ComponentActivityKt.setContent(activity, parent, content, mask, marker);
    }
}
