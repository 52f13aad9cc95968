// Stands in for Jetpack Compose (runtime): composition locals read from the running composition.
package androidx.compose.runtime

/**
 * Locals read the running composer; an unprovided local reruns its factory on each read, unlike
 * Compose, which computes the default once.
 */
abstract class CompositionLocal<T>(private val defaultFactory: () -> T) {
    val defaultValue: T
        get() = defaultFactory()

    val current: T
        get() = ComposerImpl.current().consume(this)
}

open class ProvidableCompositionLocal<T>(defaultFactory: () -> T) : CompositionLocal<T>(defaultFactory) {
    infix fun provides(value: T): ProvidedValue<T> = ProvidedValue(this, value)
}

open class ProvidedValue<T>(val compositionLocal: CompositionLocal<T>, val value: T)

fun <T> compositionLocalOf(
    policy: SnapshotMutationPolicy<T> = structuralEqualityPolicy(),
    defaultFactory: () -> T
): ProvidableCompositionLocal<T> = ProvidableCompositionLocal(defaultFactory)

fun <T> staticCompositionLocalOf(defaultFactory: () -> T): ProvidableCompositionLocal<T> =
    ProvidableCompositionLocal(defaultFactory)

@Composable
fun CompositionLocalProvider(vararg values: ProvidedValue<*>, content: @Composable () -> Unit) {
    ComposerImpl.current().provide(values, content)
}
