/*
 * Draws an animated, tappable pie chart with one wedge per value. toSliceAngles turns the values
 * into start and end angles in degrees, and buildSlice turns each pair into a wedge path filled
 * with a theme colour. A tap finds the angle from the centre, looks up the wedge covering it and
 * toggles that index in the caller-owned selectedSlice state. The selected wedge springs to 110%
 * scale and loses its outline, and nothing is drawn when no value is positive.
 */
package app.piechart

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import dictionaryviews.AppTheme
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

@Composable
fun PieChart(data: List<Double>, selectedSlice: MutableState<Int?>) {

    // Builds a wedge from the centre out to the arc, with radius center.x across and center.y down
    // so the arc touches the canvas edges. Angles run clockwise from the positive x-axis because
    // screen y grows downward.
    fun buildSlice(startAngle: Double, endAngle: Double, center: Offset): Path {
        val path = Path()
        val startAngleRad = Math.toRadians(startAngle)

        // Point where the wedge meets the circle; for example, a start of 90° on a 200×200 canvas
        // gives (100, 200), the bottom centre.
        val startOffset = Offset(
            center.x + (center.x * cos(startAngleRad)).toFloat(),
            center.y + (center.y * sin(startAngleRad)).toFloat()
        )

        path.apply {
            moveTo(center.x, center.y)
            lineTo(startOffset.x, startOffset.y)
            arcTo(
                rect = Rect(
                    left = center.x - center.x * 1f,
                    top = center.y - center.y * 1f,
                    right = center.x + center.x * 1f,
                    bottom = center.y + center.y * 1f
                ),
                startAngleDegrees = startAngle.toFloat(),
                sweepAngleDegrees = (endAngle - startAngle).toFloat(),
                forceMoveTo = false
            )
            // Returning to the centre closes the wedge so the fill covers all of it.
            lineTo(center.x, center.y)
        }

        return path
    }


    fun createSlice(
        slice: PieSlice,
        center: Offset,
        color: Color
    ): Pair<Path, Color> {
        val path = buildSlice(slice.startAngle, slice.endAngle, center)
        return path to color
    }

    val colors = AppTheme.colors
    val slices = toSliceAngles(data)

    // One animated scale per entry, springing to 1.1 for the selected index and back to 1.0 for
    // the others.
    val sliceScales = data.indices.map { index ->
        animateFloatAsState(
            if (selectedSlice.value == index) 1.1f else 1.0f, animationSpec = spring(), label = ""
        )
    }

    Box(
        modifier = Modifier
            .size(180.dp)
            .aspectRatio(1f)
            .pointerInput(data) {
                // The gesture block is keyed on data, so it restarts with fresh slices when the
                // values change.
                detectTapGestures { offset ->
                    val touchedAngle =
                        atan2(
                            y = offset.y - size.height / 2,
                            x = offset.x - size.width / 2
                        ) * (180f / Math.PI)
                    // atan2 yields -180..180; adding 360 and taking the remainder maps it into
                    // 0..360. For example, a tap straight above the centre gives -90, which
                    // becomes 270.
                    val adjustedAngle = (touchedAngle + 360) % 360
                    // indexOfFirst returns -1 when no wedge covers the angle; on a shared boundary
                    // the earlier wedge matches first.
                    val pos =
                        slices.indexOfFirst { it.startAngle <= adjustedAngle && adjustedAngle <= it.endAngle }
                    // Tapping the already selected wedge clears the selection.
                    selectedSlice.value =
                        if (selectedSlice.value == pos) null else pos
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // When no value is positive the canvas is skipped, though the box still handles taps.
        val anyValueNotZeroAtAll = data.any{it > 0.0}
        if (anyValueNotZeroAtAll) {
            Canvas(modifier = Modifier.size(180.dp).aspectRatio(1f)) {
                val center = Offset(size.width / 2, size.height / 2)

                data.forEachIndexed { index, _ ->
                    val color = when (index) {
                        0 -> colors.slice1
                        1 -> colors.slice2
                        2 -> colors.slice3
                        else -> colors.slice1
                    }

                    val (path, fillColor) = createSlice(
                        slices[index], center, color
                    )

                    val scale = sliceScales[index]

                    // Scaling about the centre makes the selected wedge grow outward from the
                    // middle of the chart.
                    withTransform({
                        scale(
                            scaleX = scale.value, scaleY = scale.value, pivot = center
                        )
                    }) {
                        drawPath(path = path, color = fillColor)
                        // Only unselected wedges get the thin border.
                        if (selectedSlice.value != index) {
                            drawPath(
                                path, color = colors.sliceBorder, style = Stroke(
                                    width = 1.dp.toPx()
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}




private fun toSliceAngles(data: List<Double>): List<PieSlice> {
    val total = data.sum()
    // All-zero data maps to empty 0..0 wedges, so slice indices still line up with data indices.
    if (total == 0.0) return data.map { PieSlice(0.0, 0.0) }

    val proportions = data.map { it / total }
    // Each wedge is capped just under a full turn; for example, data [1, 3] gives 90 and 270,
    // which become wedges 0–90 and 90–360.
    val angles = proportions.map { min(it * 360, 359.9) } // prevent full 360

    var startAngle = 0.0
    // Wedges are laid end to end from 0°, each one starting where the previous one ended.
    return angles.map {
        val endAngle = startAngle + it
        val slice = PieSlice(startAngle, endAngle)
        startAngle = endAngle
        slice
    }
}
