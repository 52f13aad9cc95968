// Stands in for Jetpack Compose (ui-unit Constraints, TextUnit, TextUnitKt; under the shipped build's names).
package n2

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit

/** Constraints boxed; the statics work on the packed value. */
class b_2(private val value: Long) {
    fun s(): Long = value

    companion object {
        @JvmStatic
        fun n(constraints: Long): Int = Constraints(constraints).maxWidth

        @JvmStatic
        fun e(constraints: Long, minWidth: Int, maxWidth: Int): Long =
            Constraints(constraints).copy(minWidth = minWidth, maxWidth = maxWidth).value

        /** copy with default arguments: a set mask bit keeps that field of the original. */
        @JvmStatic
        fun e(constraints: Long, minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int, mask: Int, marker: Any?): Long {
            val c = Constraints(constraints)
            return c.copy(
                if (mask and 1 != 0) c.minWidth else minWidth,
                if (mask and 2 != 0) c.maxWidth else maxWidth,
                if (mask and 4 != 0) c.minHeight else minHeight,
                if (mask and 8 != 0) c.maxHeight else maxHeight
            ).value
        }
    }
}

/** TextUnit boxed. */
class s_2(val packed: Long) {
    companion object {
        @JvmStatic
        fun b(packed: Long): s_2 = s_2(packed)

        @JvmStatic
        fun f(packed: Long): Long = TextUnit(packed).type

        @JvmStatic
        fun h(packed: Long): Float = TextUnit(packed).value
    }
}

/** TextUnitKt. */
open class t_2 {
    companion object {
        @JvmStatic
        fun b(packed: Long) = require(!TextUnit(packed).isUnspecified) { "Cannot perform operation for Unspecified type." }

        @JvmStatic
        fun e(value: Int): Long = TextUnit(value.toFloat(), 1L).packedValue

        @JvmStatic
        fun f(packed: Long): Boolean = TextUnit(packed).isUnspecified

        @JvmStatic
        fun g(type: Long, value: Float): Long = TextUnit(value, type).packedValue
    }
}

class TextUnitKt : t_2()
