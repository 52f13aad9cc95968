// Stands in for Jetpack Compose (foundation interaction): a source that passes on the interactions it is given.
package androidx.compose.foundation.interaction

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

interface Interaction : v.j_2

interface MutableInteractionSource : v.m_2

fun MutableInteractionSource(): MutableInteractionSource = object : MutableInteractionSource {
    private val flow = MutableSharedFlow<v.j_2>(extraBufferCapacity = 16)
    override fun a(interaction: v.j_2): Boolean = flow.tryEmit(interaction)
    override fun b(): Flow<v.j_2> = flow
    override suspend fun c(interaction: v.j_2) = flow.emit(interaction)
}
