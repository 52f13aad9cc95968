// Stands in for Jetpack Compose (foundation clickable): the click handler is kept on the modifier element.
@file:JvmName("ClickableKt")

package androidx.compose.foundation

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.element
import androidx.compose.ui.semantics.Role

interface Indication

@JvmName("clickableOf")
fun Modifier.clickable(enabled: Boolean = true, onClickLabel: String? = null, role: Role? = null, onClick: () -> Unit): Modifier =
    element("clickable", enabled, onClickLabel, role, onClick)

fun Modifier.clickable(
    interactionSource: MutableInteractionSource,
    indication: Indication?,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit
): Modifier = element("clickable", enabled, onClickLabel, role, onClick)

/** The compiled default-argument form: bits 1, 2, 4 of mask leave enabled, label and role at their defaults. */
@JvmName("clickable\$default")
fun clickableDefault(modifier: Modifier, enabled: Boolean, onClickLabel: String?, role: Role?, onClick: () -> Unit, mask: Int, marker: Any?): Modifier =
    modifier.clickable(mask and 1 != 0 || enabled, if (mask and 2 != 0) null else onClickLabel, if (mask and 4 != 0) null else role, onClick)
