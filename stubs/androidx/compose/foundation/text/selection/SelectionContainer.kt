// Stands in for Jetpack Compose (foundation text selection): runs its content.
@file:JvmName("SelectionContainerKt")

package androidx.compose.foundation.text.selection

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun SelectionContainer(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    content()
}
