// Stands in for Jetpack Compose (foundation PagerState, under the shipped build's package): keeps the fling's remaining offset.
package pager

class PagerState {
    var remainingScrollOffset: Float = 0f
        private set

    fun updateRemainingScrollOffset(offset: Float) {
        remainingScrollOffset = offset
    }
}
