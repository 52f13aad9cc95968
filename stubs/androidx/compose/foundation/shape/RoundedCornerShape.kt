// Stands in for Jetpack Compose (foundation shapes): shapes are plain values holding their corner sizes.
@file:JvmName("RoundedCornerShapeKt")

package androidx.compose.foundation.shape

import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

data class RoundedCornerShape(val topStart: Dp, val topEnd: Dp, val bottomEnd: Dp, val bottomStart: Dp) : Shape {
    constructor(size: Dp) : this(size, size, size, size)
}

object CircleShape : Shape {
    override fun toString() = "CircleShape"
}
