// Stands in for Jetpack Compose (ui-layout measure and place types, under the shipped build's names).
package n1

import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints

/** MeasureScope. */
interface k0_2 : n2.e_2

/** SubcomposeMeasureScope: j0 composes the slot's content and gives its measurables. */
interface j1_2 : k0_2 {
    fun j0(slotId: Any?, content: Function2<*, *, *>): List<f0_2>
}

/** Measurable. */
interface f0_2 {
    fun A(constraints: Long): a1_2
}

/** MeasureResult. */
interface i0_2 {
    fun placeChildren()
}

/** Placeable. */
abstract class a1_2 {
    abstract fun X0(): Int
    abstract fun S0(): Int

    /** PlacementScope; placing records nothing, since nothing is drawn. */
    open class a_2 {
        open fun place(placeable: a1_2, x: Int, y: Int) {
        }

        companion object {
            @JvmStatic
            fun n(scope: a_2, placeable: a1_2, x: Int, y: Int) = scope.place(placeable, x, y)

            @JvmStatic
            fun n(scope: a_2, placeable: a1_2, x: Int, y: Int, zIndex: Float, mask: Int, marker: Any?) = scope.place(placeable, x, y)

            @JvmStatic
            fun r(scope: a_2, placeable: a1_2, x: Int, y: Int) = scope.place(placeable, x, y)
        }
    }
}

/** MeasureScope.layout. */
object j0_2 {
    @JvmStatic
    fun b(scope: k0_2, width: Int, height: Int, placementBlock: a1_2.a_2.() -> Unit): i0_2 =
        PlainMeasureResult(width, height, placementBlock)

    @JvmStatic
    fun b(scope: k0_2, width: Int, height: Int, alignmentLines: Map<*, *>?, placementBlock: a1_2.a_2.() -> Unit, mask: Int, marker: Any?): i0_2 =
        PlainMeasureResult(width, height, placementBlock)
}

class PlainMeasureResult(val width: Int, val height: Int, private val placementBlock: a1_2.a_2.() -> Unit) : i0_2 {
    override fun placeChildren() = a1_2.a_2().placementBlock()
}

/**
 * SubcomposeLayout: measured once against the screen's size, so each slot's content is composed
 * once; every slot measures as one zero-sized child and the result is placed at once.
 */
object h1_2 {
    @JvmStatic
    fun b(modifier: androidx.compose.ui.Modifier, measurePolicy: Function2<Any, Any, Any?>, composer: j0.l_2, changed: Int, defaults: Int) {
        val context = composer.C(androidx.compose.ui.platform.LocalContext)
        val metrics = context.resources.displayMetrics
        val density = composer.C(LocalDensity)
        val scope = object : j1_2 {
            override fun A0(dp: Float): Int = density.A0(dp)
            override fun j0(slotId: Any?, content: Function2<*, *, *>): List<f0_2> {
                (composer as ComposerImpl).provide(emptyArray<androidx.compose.runtime.ProvidedValue<*>>(), content)
                return listOf(object : f0_2 {
                    override fun A(constraints: Long): a1_2 = object : a1_2() {
                        override fun X0() = 0
                        override fun S0() = 0
                    }
                })
            }
        }
        val result = measurePolicy.invoke(scope, n2.b_2(Constraints(maxWidth = metrics.widthPixels, maxHeight = metrics.heightPixels).value))
        (result as? i0_2)?.placeChildren()
    }
}

/** ContentScale; the values are the real-named ContentScale's. */
open class f_2 protected constructor(val name: String) {
    class a_2 {
        fun a(): f_2 = androidx.compose.ui.layout.ContentScale.Crop
        fun b(): f_2 = androidx.compose.ui.layout.ContentScale.FillWidth
        fun d(): f_2 = androidx.compose.ui.layout.ContentScale.Fit
    }

    override fun toString() = name

    companion object {
        @JvmField
        val a = a_2()
    }
}
