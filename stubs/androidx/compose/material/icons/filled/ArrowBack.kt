// Stands in for Jetpack Compose (material icons): the filled ArrowBack icon, a named vector.
@file:JvmName("ArrowBackKt")

package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.vector.ImageVector

private val arrowBack = ImageVector("Filled.ArrowBack")

val Icons.Filled.ArrowBack: ImageVector get() = arrowBack
