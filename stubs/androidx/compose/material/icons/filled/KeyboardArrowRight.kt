// Stands in for Jetpack Compose (material icons): the filled KeyboardArrowRight icon, a named vector.
@file:JvmName("KeyboardArrowRightKt")

package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.vector.ImageVector

private val keyboardArrowRight = ImageVector("Filled.KeyboardArrowRight")

val Icons.Filled.KeyboardArrowRight: ImageVector get() = keyboardArrowRight
