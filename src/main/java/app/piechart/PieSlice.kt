/*
 * Holds one pie wedge's start and end angles in degrees.
 */
package app.piechart

data class PieSlice(val startAngle: Double, val endAngle: Double)
