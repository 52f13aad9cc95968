/*
 * Implements c0_2 so that f() unregisters the current view model's sync receiver from the stored
 * context.
 */
package app.typography

import android.content.Context
import androidx.compose.runtime.MutableState
import app.review.ProgressViewModel
import j0.c0_2

class RefreshCallback(
    private val context: Context,
    private val viewModelState: MutableState<ProgressViewModel>
) : c0_2 {
    override fun f() {
        viewModelState.value.unregisterSyncReceiver(context)
    }
}
