// Stands in for Jetpack Compose (foundation gestures): no pointer events arrive, so the detectors wait for none.
@file:JvmName("TapGestureDetectorKt")

package androidx.compose.foundation.gestures

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

interface PressGestureScope : t.u_2 {
    suspend fun tryAwaitRelease(): Boolean
    override suspend fun f0(): Boolean = tryAwaitRelease()
}

interface FlingBehavior

suspend fun PointerInputScope.detectTapGestures(
    onDoubleTap: ((Offset) -> Unit)? = null,
    onLongPress: ((Offset) -> Unit)? = null,
    onPress: suspend PressGestureScope.(Offset) -> Unit = {},
    onTap: ((Offset) -> Unit)? = null
) {
}
