// Stands in for Jetpack Compose (ui semantics): the properties are collected on the modifier.
@file:JvmName("SemanticsModifierKt")

package androidx.compose.ui.semantics

import androidx.compose.ui.Modifier
import androidx.compose.ui.element

interface SemanticsPropertyReceiver : t1.x_2 {
    operator fun set(key: String, value: Any?)
}

class SemanticsConfiguration : SemanticsPropertyReceiver {
    val values = LinkedHashMap<String, Any?>()

    override fun set(key: String, value: Any?) {
        values[key] = value
    }
}

/**
 * Runs properties at once into a string-keyed map; Compose defers it, with typed keys.
 */
fun Modifier.semantics(mergeDescendants: Boolean = false, properties: SemanticsPropertyReceiver.() -> Unit): Modifier =
    element("semantics", mergeDescendants, SemanticsConfiguration().apply(properties).values)

var SemanticsPropertyReceiver.testTagsAsResourceId: Boolean
    get() = throw UnsupportedOperationException("semantics properties are write-only")
    set(value) {
        this["TestTagsAsResourceId"] = value
    }
