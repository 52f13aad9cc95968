// Stands in for Jetpack Compose (foundation gestures FlingBehavior, ScrollScope; under the shipped build's package).
package gestures

interface ScrollScope

interface FlingBehavior {
    suspend fun ScrollScope.performFling(initialVelocity: Float): Float
}
