// Stands in for Jetpack Compose (ui-layout): layouts run their content; nothing is measured or placed.
@file:JvmName("LayoutKt")

package androidx.compose.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.ui.Modifier
import androidx.compose.ui.element
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density

abstract class Placeable : n1.a1_2() {
    abstract val width: Int
    abstract val height: Int

    override fun X0() = width
    override fun S0() = height

    open class PlacementScope : n1.a1_2.a_2() {
        fun Placeable.place(x: Int, y: Int) = place(this, x, y)
        fun Placeable.placeRelative(x: Int, y: Int) = place(this, x, y)
    }
}

interface Measurable : n1.f0_2 {
    fun measure(constraints: Constraints): Placeable
    fun maxIntrinsicWidth(height: Int): Int

    override fun A(constraints: Long): n1.a1_2 = measure(Constraints(constraints))
}

interface MeasureResult : n1.i0_2 {
    val width: Int
    val height: Int
}

interface MeasureScope : n1.k0_2, Density {
    fun layout(width: Int, height: Int, alignmentLines: Map<Any, Int> = emptyMap(), placementBlock: Placeable.PlacementScope.() -> Unit): MeasureResult =
        object : MeasureResult {
            override val width = width
            override val height = height
            override fun placeChildren() = Placeable.PlacementScope().placementBlock()
        }
}

fun interface MeasurePolicy : n1.MeasurePolicy {
    fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult

    @Suppress("UNCHECKED_CAST")
    override fun c(measureScope: n1.k0_2, measurables: List<n1.f0_2>, constraints: Long): n1.i0_2 =
        (measureScope as MeasureScope).measure(measurables as List<Measurable>, Constraints(constraints))
}

/** Runs the content once; the measure policy is kept unused, since nothing is measured. */
@Composable
fun Layout(content: @Composable () -> Unit, modifier: Modifier = Modifier, measurePolicy: MeasurePolicy) {
    content()
}

/** Modifiers are plain values here, so materializing them changes nothing. */
@Suppress("UNCHECKED_CAST") // callers pass renamed updaters and composers too: the lambda takes any
fun materializerOf(modifier: Modifier): Function3<SkippableUpdater<ComposeUiNode>, Composer, Int, Unit> =
    { _: Any?, _: Any?, _: Any? -> } as Function3<SkippableUpdater<ComposeUiNode>, Composer, Int, Unit>

/** Kept on the modifier; no layout pass reports positions here. */
fun Modifier.onGloballyPositioned(onGloballyPositioned: (Any) -> Unit): Modifier = element("onGloballyPositioned", onGloballyPositioned)

class ContentScale private constructor(name: String) : n1.f_2(name) {
    companion object {
        val Crop = ContentScale("Crop")
        val FillWidth = ContentScale("FillWidth")
        val Fit = ContentScale("Fit")
    }
}
