package pager

import fling.ReportingFlingBehavior
import gestures.FlingBehavior
import gestures.ScrollScope

/**
 * Wraps a ReportingFlingBehavior so the pager state learns the remaining offset; the fling's
 * returned velocity is the wrapped behavior's.
 */
internal class PagerWrapperFlingBehavior(
    private val originalFlingBehavior: ReportingFlingBehavior,
    val pagerState: PagerState
) : FlingBehavior {
    override suspend fun ScrollScope.performFling(initialVelocity: Float): Float {
        return with(originalFlingBehavior) {
            // Each offset reported during the fling is passed on to the pager state.
            performFling(initialVelocity) { pagerState.updateRemainingScrollOffset(it) }
        }
    }
}
