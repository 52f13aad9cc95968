// Stands in for Jetpack Compose (ui): the composition locals a composition provides.
@file:JvmName("CompositionLocalsKt")

package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

val LocalContext: ProvidableCompositionLocal<Context> = staticCompositionLocalOf { error("CompositionLocal LocalContext not present") }

/**
 * Compose throws when no density, layout direction or view configuration is provided; here each
 * falls back to a default.
 */
val LocalDensity: ProvidableCompositionLocal<Density> = staticCompositionLocalOf {
    Density(LocalContext.current.resources.displayMetrics.density, LocalContext.current.resources.configuration.fontScale)
}

val LocalLayoutDirection: ProvidableCompositionLocal<LayoutDirection> = staticCompositionLocalOf { LayoutDirection.Ltr }

val LocalViewConfiguration: ProvidableCompositionLocal<ViewConfiguration> = staticCompositionLocalOf {
    val configuration = android.view.ViewConfiguration.get(LocalContext.current)
    object : ViewConfiguration {
        override val longPressTimeoutMillis = android.view.ViewConfiguration.getLongPressTimeout().toLong()
        override val touchSlop = configuration.scaledTouchSlop.toFloat()
    }
}

interface ViewConfiguration : e4_2 {
    val longPressTimeoutMillis: Long
    val touchSlop: Float
}
