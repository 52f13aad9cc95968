// Stands in for Jetpack Compose (runtime).
@file:JvmName("ComposablesKt")

package androidx.compose.runtime

val currentComposer: Composer
    get() = ComposerImpl.current()

fun invalidApplier(): Nothing = throw IllegalStateException("Invalid applier")
