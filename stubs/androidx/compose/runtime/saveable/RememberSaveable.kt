// Stands in for Jetpack Compose (runtime-saveable): kept for the composition, nothing is saved.
package androidx.compose.runtime.saveable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun <T : Any> rememberSaveable(vararg inputs: Any?, init: () -> T): T = remember(init)
