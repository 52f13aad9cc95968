/*
 * Shows a loading flag while awaiting scope.f0(). It calls onFilterSelected with the stored filter
 * type and index only when f0 returns true, and a CancellationException counts as false.
 */
package app.typography

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import org.pridara.duchinese.ui.fragments.wordList.WordListFragment
import t.u_2

private class BadgeClickCoroutine(
    private val isLoading: MutableState<Boolean>,
    private val onFilterSelected: (WordListFragment.FilterType, Int) -> Unit,
    private val filterType: WordListFragment.FilterType,
    private val index: Int
) {
    suspend fun invokeWithScope(scope: u_2, capturedValue: Long) {
        isLoading.value = true
        val released = try {
            scope.f0()
        } catch (_: CancellationException) {
            // Cancelled: don't select
            false
        }
        // The flag is cleared on both the true and the false path, before the callback runs, so
        // the callback sees isLoading as false.
        isLoading.value = false
        // Select only when the press ended with a release
        if (released) {
            onFilterSelected(filterType, index)
        }
    }
}
