// Stands in for Jetpack Compose (material Scaffold): composes the top bar, then the content with no inner padding.
@file:JvmName("ScaffoldKt")

package androidx.compose.material

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class ScaffoldState

@Composable
fun rememberScaffoldState(): ScaffoldState = remember { ScaffoldState() }

@Composable
fun Scaffold(
    modifier: Modifier = Modifier,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    backgroundColor: Color = Color.White,
    contentColor: Color = Color.Black,
    content: @Composable (PaddingValues) -> Unit
) {
    topBar()
    content(PaddingValues())
    bottomBar()
}
