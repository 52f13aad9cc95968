// Stands in for Jetpack Compose (material icons): the filled Edit icon, a named vector.
@file:JvmName("EditKt")

package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.vector.ImageVector

private val edit = ImageVector("Filled.Edit")

val Icons.Filled.Edit: ImageVector get() = edit
