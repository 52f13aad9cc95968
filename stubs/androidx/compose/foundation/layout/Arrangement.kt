// Stands in for Jetpack Compose (foundation-layout): arrangements are plain values.
package androidx.compose.foundation.layout

import androidx.compose.ui.unit.Dp

object Arrangement {
    interface Horizontal : w.Arrangement.Horizontal
    interface Vertical
    interface HorizontalOrVertical : Horizontal, Vertical, w.Arrangement.HorizontalOrVertical, w.c_2.f_2

    private class Named(val name: String, val space: Dp = Dp(0f)) : HorizontalOrVertical {
        override fun toString() = name
    }

    val Start: Horizontal = Named("Start")
    val End: Horizontal = Named("End")
    val Top: Vertical = Named("Top")
    val Bottom: Vertical = Named("Bottom")
    val Center: HorizontalOrVertical = Named("Center")
    val SpaceBetween: HorizontalOrVertical = Named("SpaceBetween")
    val SpaceEvenly: HorizontalOrVertical = Named("SpaceEvenly")
    val SpaceAround: HorizontalOrVertical = Named("SpaceAround")

    /**
     * Two calls with the same space give unequal values here, unlike Compose, whose spaced
     * arrangements compare equal.
     */
    @JvmName("spacedBy")
    fun spacedBy(space: Dp): HorizontalOrVertical = Named("spacedBy", space)
}
