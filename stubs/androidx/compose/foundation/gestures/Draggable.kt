// Stands in for Jetpack Compose (foundation draggable): the drag handlers are kept on the modifier element.
@file:JvmName("DraggableKt")

package androidx.compose.foundation.gestures

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.element
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope

enum class Orientation { Vertical, Horizontal }

/** Passes each drag delta to its handler. */
class DraggableState(private val onDelta: (Float) -> Unit) {
    fun dispatchRawDelta(delta: Float) = onDelta(delta)
}

/**
 * This stub keeps the first onDelta forever, while Compose always calls the latest lambda passed
 * in.
 */
@Composable
fun rememberDraggableState(onDelta: (Float) -> Unit): DraggableState = remember { DraggableState(onDelta) }

/**
 * Here reverseDirection is dropped, so deltas are never inverted, and no drag ever reaches the
 * handlers, unlike Compose.
 */
fun Modifier.draggable(
    state: DraggableState,
    orientation: Orientation,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource? = null,
    startDragImmediately: Boolean = false,
    onDragStarted: suspend CoroutineScope.(startedPosition: Offset) -> Unit = {},
    onDragStopped: suspend CoroutineScope.(velocity: Float) -> Unit = {},
    reverseDirection: Boolean = false
): Modifier = element("draggable", state, orientation, enabled, onDragStarted, onDragStopped)
