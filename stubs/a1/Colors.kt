// Stands in for Jetpack Compose (ui-graphics Color, ColorKt; under the shipped build's names).
package a1

import androidx.compose.ui.graphics.Color as RealColor

/** Color.Companion under the shipped build's name. */
class f2_2 {
    companion object b {
        fun e(): Long = RealColor.Transparent.value
    }
}

/** Color.Companion, real class name in a shipped-build package. */
class Color {
    companion object {
        fun e(): Long = RealColor.Transparent.value
        fun g(): Long = RealColor.Unspecified.value
    }
}

/** ColorKt: Color(argb) packs an ARGB long. */
class h2_2 {
    companion object {
        @JvmStatic
        fun c(argb: Long): Long = RealColor(argb and 0xFFFFFFFFL).value
    }
}
