/*
 * Builds a press handler that shows the pressed state during the gesture and calls onClick only
 * when the press is released rather than cancelled.
 */
package app.ui.compose

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import java.util.concurrent.CancellationException

internal fun panelButtonPressAction(
    pressed: MutableState<Boolean>,
    onClick: () -> Unit,
): suspend PressGestureScope.(Offset) -> Unit = {
    pressed.value = true
    val released = try {
        // Wait for the release; false when the press is cancelled
        tryAwaitRelease()
    } catch (e: CancellationException) {
        false
    }
    if (released) {
        pressed.value = false
        onClick()
    } else {
        // Clearing pressed here as well means a cancelled gesture also leaves the button
        // unpressed.
        pressed.value = false
    }
}
