// Stands in for activity-compose: setContent shows a ComposeView that runs the content once.
@file:JvmName("ComponentActivityKt")

package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionContext
import androidx.compose.ui.platform.ComposeView

fun ComponentActivity.setContent(parent: CompositionContext? = null, content: @Composable () -> Unit) {
    setContentView(ComposeView(this).also { it.setContent(content) })
}

/** The compiled form Java calls, content taking (Composer, changed). */
fun setContent(activity: ComponentActivity, parent: CompositionContext?, content: Function2<Composer, Int, Unit>) {
    activity.setContentView(ComposeView(activity).also { it.setCompiledContent(content) })
}

/** The compiled default-argument form. */
fun setContent(activity: ComponentActivity, parent: CompositionContext?, content: Function2<Composer, Int, Unit>, mask: Int, marker: Any?) =
    setContent(activity, parent, content)
