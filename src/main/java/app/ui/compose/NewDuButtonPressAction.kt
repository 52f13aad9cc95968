/*
 * Builds a press handler that sets pressed while the gesture lasts and calls onClick only after a
 * genuine release. A disabled button ignores the press entirely.
 */
package app.ui.compose

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import java.util.concurrent.CancellationException

internal fun newDuButtonPressAction(
    pressed: MutableState<Boolean>,
    onClick: () -> Unit,
    enabled: MutableState<Boolean>,
): suspend PressGestureScope.(Offset) -> Unit = press@{
    val isEnabled = enabled.value
    // The enabled flag is checked only at press start, so disabling mid-press still lets a release
    // call onClick.
    if (!isEnabled) return@press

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
        pressed.value = false
    }
}
