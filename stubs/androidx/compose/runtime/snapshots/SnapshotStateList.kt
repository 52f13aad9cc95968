// Stands in for Jetpack Compose (runtime snapshots).
package androidx.compose.runtime.snapshots

class SnapshotStateList<T> : MutableList<T> by ArrayList()
