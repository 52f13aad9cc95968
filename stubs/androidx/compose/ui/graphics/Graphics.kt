// Stands in for Jetpack Compose (ui-graphics): plain value types; nothing is drawn.
package androidx.compose.ui.graphics

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.Modifier
import androidx.compose.ui.element
import androidx.compose.ui.unit.Density

/** An ARGB colour held in the low 32 bits. */
@JvmInline
value class Color(val value: Long) {
    /**
     * Channels are read from the low 32 bits, unlike Compose, which keeps an sRGB colour's ARGB in
     * the high 32 bits of the long, so packed longs from real Compose code read differently here.
     */
    val alpha: Float get() = ((value ushr 24) and 0xFF) / 255f
    val red: Float get() = ((value ushr 16) and 0xFF) / 255f
    val green: Float get() = ((value ushr 8) and 0xFF) / 255f
    val blue: Float get() = (value and 0xFF) / 255f

    fun copy(alpha: Float = this.alpha, red: Float = this.red, green: Float = this.green, blue: Float = this.blue): Color =
        Color(red, green, blue, alpha)

    companion object {
        val Black = Color(0xFF000000L)
        val White = Color(0xFFFFFFFFL)
        val Gray = Color(0xFF888888L)
        val LightGray = Color(0xFFCCCCCCL)
        val Red = Color(0xFFFF0000L)
        val Transparent = Color(0x00000000L)
        // Unspecified and Transparent are both zero here, while Compose gives Unspecified a value
        // of its own, so a check for Unspecified also matches Transparent.
        val Unspecified = Color(0x00000000L)

        @JvmStatic
        @JvmName("ofLong")
        fun ofLong(value: Long): Color? = Color(value)

        /** The packed colour Java passes where a caller leaves the colour to the style. */
        fun getDefault(): Long = Unspecified.value
    }
}

fun Color(color: Int): Color = Color(color.toLong() and 0xFFFFFFFFL)

fun Color(red: Float, green: Float, blue: Float, alpha: Float = 1f): Color {
    fun c(v: Float) = (v.coerceIn(0f, 1f) * 255f + 0.5f).toLong()
    return Color((c(alpha) shl 24) or (c(red) shl 16) or (c(green) shl 8) or c(blue))
}

fun Color.toArgb(): Int = value.toInt()

class ColorFilter(val color: Color) : a1.g2_2 {
    companion object {
        fun tint(color: Color): ColorFilter = ColorFilter(color)

        /** The compiled default-argument form Java calls (the blend mode is not modelled). */
        fun `tint$default`(companion: Companion, color: Long, blendMode: Int, mask: Int, marker: Any?): ColorFilter =
            ColorFilter(Color(color))
    }
}

class Brush(val colors: List<Color>) {
    companion object {
        /**
         * The start and end positions are dropped; the brush keeps only its colours.
         */
        fun verticalGradient(colors: List<Color>, startY: Float = 0f, endY: Float = Float.POSITIVE_INFINITY): Brush = Brush(colors)
        fun horizontalGradient(colors: List<Color>, startX: Float = 0f, endX: Float = Float.POSITIVE_INFINITY): Brush = Brush(colors)
    }
}

@JvmInline
value class StrokeCap(val value: Int) {
    companion object {
        val Butt = StrokeCap(0)
        val Round = StrokeCap(1)
        val Square = StrokeCap(2)
    }
}

/** A path; Path() makes one over the platform path. */
interface Path {
    fun moveTo(x: Float, y: Float)
    fun lineTo(x: Float, y: Float)
    fun quadraticBezierTo(x1: Float, y1: Float, x2: Float, y2: Float)
    fun close()
    fun arcTo(rect: Rect, startAngleDegrees: Float, sweepAngleDegrees: Float, forceMoveTo: Boolean)
    fun addRoundRect(roundRect: RoundRect)
}

class Paint {
    private val framework = android.graphics.Paint()
    fun asFrameworkPaint(): android.graphics.Paint = framework
}

/** A canvas over the platform canvas. */
class Canvas(val nativeCanvas: android.graphics.Canvas) {
    fun save() = nativeCanvas.save()
    fun restore() = nativeCanvas.restore()
    fun translate(dx: Float, dy: Float) = nativeCanvas.translate(dx, dy)
    fun scale(sx: Float, sy: Float = sx) = nativeCanvas.scale(sx, sy)
    fun drawCircle(center: Offset, radius: Float, paint: Paint) =
        nativeCanvas.drawCircle(center.x, center.y, radius, paint.asFrameworkPaint())

    fun drawRoundRect(left: Float, top: Float, right: Float, bottom: Float, radiusX: Float, radiusY: Float, paint: Paint) =
        nativeCanvas.drawRoundRect(left, top, right, bottom, radiusX, radiusY, paint.asFrameworkPaint())
}

interface Shape

val RectangleShape: Shape = object : Shape {}

interface GraphicsLayerScope : Density, d_2 {
    var scaleX: Float
    var scaleY: Float
    var alpha: Float
    var translationX: Float
    var translationY: Float
    var rotationZ: Float
    var shadowElevation: Float
    var shape: Shape
    var clip: Boolean

    override fun k0(dp: Float): Float = dp * density
    override fun k(elevation: Float) {
        shadowElevation = elevation
    }
}

/** The layer block is kept on the modifier; no layer is drawn. */
fun Modifier.graphicsLayer(block: GraphicsLayerScope.() -> Unit): Modifier = element("graphicsLayer", block)

fun Modifier.graphicsLayer(
    scaleX: Float = 1f,
    scaleY: Float = 1f,
    alpha: Float = 1f,
    translationX: Float = 0f,
    translationY: Float = 0f,
    rotationX: Float = 0f,
    rotationY: Float = 0f,
    rotationZ: Float = 0f
): Modifier = element("graphicsLayer", scaleX, scaleY, alpha, translationX, translationY, rotationX, rotationY, rotationZ)

