// Stands in for activity-compose: setContent shows a ComposeView that runs the content once.
@file:JvmName("ComponentActivityKt")

package androidx.activity.compose

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionContext
import androidx.compose.ui.platform.ComposeView


fun Activity.setContent(parent: CompositionContext? = null, content: @Composable () -> Unit) {
    setContentView(ComposeView(this).also { it.setContent(content) })
}

fun setContent(activity: Activity, parent: CompositionContext?, content: Function2<Composer, Int, Unit>, mask: Int, marker: Any?) {
    activity.setContentView(ComposeView(activity).also { it.setContent(content) })
}
