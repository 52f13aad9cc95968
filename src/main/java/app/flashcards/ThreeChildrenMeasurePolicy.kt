package app.flashcards

import n1.a1_2
import n1.f0_2
import n1.h0_2
import n1.i0_2
import n1.j0_2
import n1.k0_2

// Sizes the layout to its middle child and stacks all three children at the origin.
private object ThreeChildrenMeasurePolicy : h0_2 {
    /**
     * Needs at least three measurables, and fewer throws. Any beyond the third are never measured
     * or placed.
     */
    override fun c(
        measureScope: k0_2,
        measurables: List<f0_2>,
        constraints: Long
    ): i0_2 {
        // The middle child is measured first; its size decides the layout's size
        val indicator = measurables[1].A(constraints)

        // The other two children are limited to the middle child's height
        val halfConstraints = n2.b_2.e(constraints, 0, 0, 0, indicator.S0(), 7, null)
        val leftButton = measurables[0].A(halfConstraints)
        val rightButton = measurables[2].A(halfConstraints)

        // Layout takes the middle child's width and height
        val totalWidth = indicator.X0()
        val totalHeight = indicator.S0()

        // All three are placed at (0, 0), so the side children overlap the middle one.
        return j0_2.b(measureScope, totalWidth, totalHeight, null, {
            a1_2.a_2.n(this, leftButton, 0, 0)
            a1_2.a_2.n(this, indicator, 0, 0)
            a1_2.a_2.n(this, rightButton, 0, 0)
        }, 4, null)
    }
}
