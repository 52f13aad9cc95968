// Stands in for Jetpack Compose (material icons): the filled Close icon, a named vector.
@file:JvmName("CloseKt")

package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.vector.ImageVector

private val close = ImageVector("Filled.Close")

val Icons.Filled.Close: ImageVector get() = close
