// Stands in for Jetpack Compose (foundation gestures PressGestureScope, under the shipped build's name).
package t

interface u_2 {
    suspend fun f0(): Boolean
}
