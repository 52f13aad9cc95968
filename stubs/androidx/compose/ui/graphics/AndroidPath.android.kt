// Stands in for Jetpack Compose (ui-graphics): a path over the platform path.
@file:JvmName("AndroidPath_androidKt")

package androidx.compose.ui.graphics

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect

/**
 * Path() gives an AndroidPath, which forwards each call to the platform path; addRoundRect passes
 * the corner radii as x,y pairs, clockwise from the top left.
 */
fun Path(): Path = AndroidPath()

class AndroidPath(val internalPath: android.graphics.Path = android.graphics.Path()) : Path {
    override fun moveTo(x: Float, y: Float) = internalPath.moveTo(x, y)
    override fun lineTo(x: Float, y: Float) = internalPath.lineTo(x, y)
    override fun quadraticBezierTo(x1: Float, y1: Float, x2: Float, y2: Float) = internalPath.quadTo(x1, y1, x2, y2)
    override fun close() = internalPath.close()

    override fun arcTo(rect: Rect, startAngleDegrees: Float, sweepAngleDegrees: Float, forceMoveTo: Boolean) =
        internalPath.arcTo(android.graphics.RectF(rect.left, rect.top, rect.right, rect.bottom), startAngleDegrees, sweepAngleDegrees, forceMoveTo)

    override fun addRoundRect(roundRect: RoundRect) {
        val r = roundRect.rect
        val radii = floatArrayOf(
            roundRect.topLeft.x, roundRect.topLeft.y, roundRect.topRight.x, roundRect.topRight.y,
            roundRect.bottomRight.x, roundRect.bottomRight.y, roundRect.bottomLeft.x, roundRect.bottomLeft.y
        )
        internalPath.addRoundRect(android.graphics.RectF(r.left, r.top, r.right, r.bottom), radii, android.graphics.Path.Direction.CW)
    }
}
