// Stands in for Jetpack Compose (foundation pager's reporting fling behavior, under the shipped build's package).
package fling

import gestures.ScrollScope

interface ReportingFlingBehavior {
    suspend fun ScrollScope.performFling(initialVelocity: Float, onRemainingDistanceUpdated: (Float) -> Unit): Float
}
