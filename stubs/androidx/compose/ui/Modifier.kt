// Stands in for Jetpack Compose (ui): modifiers are plain values, a chain of named elements.
package androidx.compose.ui

interface Modifier {
    infix fun then(other: Modifier): Modifier =
        if (other === Modifier) this else ModifierElement(this, "then", listOf(other))

    companion object : Modifier
}

/** One link of a modifier chain: the modifier it follows, its name and its arguments. */
class ModifierElement(val outer: Modifier, val name: String, val arguments: List<Any?>) : v0.Modifier

fun Modifier.element(name: String, vararg arguments: Any?): Modifier = ModifierElement(this, name, arguments.toList())

fun Modifier.composed(factory: @Composable Modifier.() -> Modifier): Modifier = factory()

fun Modifier.zIndex(zIndex: Float): Modifier = element("zIndex", zIndex)

@RequiresOptIn
annotation class ExperimentalComposeUiApi

private typealias Composable = androidx.compose.runtime.Composable
