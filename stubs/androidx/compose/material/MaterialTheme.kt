// Stands in for Jetpack Compose (material theme): the default material type scale.
package androidx.compose.material

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

class Typography(
    val body1: TextStyle = TextStyle(fontSize = 16.sp),
    val caption: TextStyle = TextStyle(fontSize = 12.sp)
) {
    /** body1, under the shipped build's name. */
    fun a(): TextStyle = body1
}

object MaterialTheme {
    val typography: Typography = Typography()
}
