// Stands in for Jetpack Compose (foundation ClickableKt, under the shipped build's name).
package s;

import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function0;

public final class l_2 {
    public static v0.Modifier e(Modifier modifier, boolean enabled, String onClickLabel, androidx.compose.ui.semantics.Role role,
                                Function0 onClick, int mask, Object marker) {
        return (v0.Modifier) androidx.compose.foundation.ClickableKt.clickable$default(modifier, enabled, onClickLabel, role, onClick, mask, marker);
    }
}
