// Stands in for Jetpack Compose (runtime): state holders keep their values.
@file:JvmName("SnapshotStateKt")

package androidx.compose.runtime

import kotlin.reflect.KProperty

/**
 * State holders are plain fields: writes notify no one and the policy is ignored, and
 * derivedStateOf recomputes on every read, unlike Compose, which caches it until its inputs
 * change.
 */
interface SnapshotMutationPolicy<T>

private object StructuralEqualityPolicy : SnapshotMutationPolicy<Any?>

@Suppress("UNCHECKED_CAST")
fun <T> structuralEqualityPolicy(): SnapshotMutationPolicy<T> = StructuralEqualityPolicy as SnapshotMutationPolicy<T>

internal class SnapshotMutableStateImpl<T>(private var held: T) : MutableState<T> {
    override fun getValue(): T = held
    override fun setValue(value: T) {
        held = value
    }
}

private class DerivedState<T>(private val calculation: () -> T) : State<T> {
    override fun getValue(): T = calculation()
}

fun <T> mutableStateOf(value: T, policy: SnapshotMutationPolicy<T> = structuralEqualityPolicy()): MutableState<T> =
    SnapshotMutableStateImpl(value)

fun <T> derivedStateOf(calculation: () -> T): State<T> = DerivedState(calculation)

@Composable
fun <T> rememberUpdatedState(newValue: T): State<T> = remember { mutableStateOf(newValue) }.apply { value = newValue }

fun <T> mutableStateListOf(vararg elements: T): androidx.compose.runtime.snapshots.SnapshotStateList<T> =
    androidx.compose.runtime.snapshots.SnapshotStateList<T>().also { it.addAll(elements) }

operator fun <T> State<T>.getValue(thisObj: Any?, property: KProperty<*>): T = value

operator fun <T> MutableState<T>.setValue(thisObj: Any?, property: KProperty<*>, value: T) {
    this.value = value
}
