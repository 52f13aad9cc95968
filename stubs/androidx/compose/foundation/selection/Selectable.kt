// Stands in for Jetpack Compose (foundation selectable): the selection and its handler are kept on the modifier element.
@file:JvmName("SelectableKt")

package androidx.compose.foundation.selection

import androidx.compose.ui.Modifier
import androidx.compose.ui.element
import androidx.compose.ui.semantics.Role

fun Modifier.selectable(selected: Boolean, enabled: Boolean = true, role: Role? = null, onClick: () -> Unit): Modifier =
    element("selectable", selected, enabled, role, onClick)
