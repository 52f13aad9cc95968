// Stands in for Jetpack Compose (ui semantics properties, under the shipped build's name).
package t1;

import androidx.compose.ui.semantics.SemanticsModifierKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

public final class v_2 {
    public static void a(x_2 receiver, boolean value) {
        SemanticsModifierKt.setTestTagsAsResourceId((SemanticsPropertyReceiver) receiver, value);
    }
}
