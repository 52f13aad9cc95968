// Stands in for Jetpack Compose (foundation MutableInteractionSource, under the shipped build's name).
package v

import kotlinx.coroutines.flow.Flow

interface m_2 {
    fun a(interaction: j_2): Boolean
    fun b(): Flow<j_2>
    suspend fun c(interaction: j_2)
}
