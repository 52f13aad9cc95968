// Stands in for Jetpack Compose (material icons): icons are named vectors.
package androidx.compose.material.icons

object Icons : g0.a_2 {
    val Default = Filled

    override fun a(): Filled = Default

    object Filled : g0.a_2.a_3
}
