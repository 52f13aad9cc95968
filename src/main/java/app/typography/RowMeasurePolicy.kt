/*
 * Layout policy for exactly three children, stacked by offsets.
 */
package app.typography

import n1.a1_2
import n1.f0_2
import n1.h0_2
import n1.i0_2
import n1.j0_2
import n1.k0_2

private object RowMeasurePolicy : h0_2 {
    override fun c(localMeasureScope: k0_2, measurables: List<f0_2>, constraints: Long): i0_2 {
        // The list must hold at least three children, or indexing throws.
        val eyes = measurables[0].A(constraints)
        val title = measurables[1].A(constraints)

        // Third child gets the first child's width; height bounds stay as given
        val secondaryConstraints = n2.b_2.e(constraints, eyes.X0(), eyes.X0())
        val secondary = measurables[2].A(secondaryConstraints)

        // Height is the sum of the three S0 values. For S0 values 10, 20 and 30, the height is 60
        // and the offsets are 0, 10 and 30.
        return j0_2.b(localMeasureScope, eyes.X0(), eyes.S0() + title.S0() + secondary.S0()) {
            a1_2.a_2.r(this, eyes, 0, 0)
            a1_2.a_2.r(this, title, 0, eyes.S0())
            a1_2.a_2.r(this, secondary, 0, eyes.S0() + title.S0())
        }
    }
}
