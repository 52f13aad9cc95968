// Stands in for Jetpack Compose (material TextField): composes its label; nothing is drawn.
@file:JvmName("TextFieldKt")

package androidx.compose.material

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun TextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: @Composable (() -> Unit)? = null
) {
    label?.invoke()
}
