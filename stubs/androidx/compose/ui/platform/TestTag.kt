// Stands in for Jetpack Compose (ui): the test tag is kept on the modifier.
@file:JvmName("TestTagKt")

package androidx.compose.ui.platform

import androidx.compose.ui.Modifier
import androidx.compose.ui.element

fun Modifier.testTag(tag: String): Modifier = element("testTag", tag)
