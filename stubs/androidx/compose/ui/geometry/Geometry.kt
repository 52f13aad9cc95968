// Stands in for Jetpack Compose (ui-geometry): plain value types.
package androidx.compose.ui.geometry

/**
 * Each value type packs two floats into one long, as Compose does, the first in the high 32 bits
 * and the second in the low: Offset(1f, 2f) holds the bits of 1f in the high half and those of 2f
 * in the low half.
 */
@JvmInline
value class Offset(val packedValue: Long) {
    val x: Float get() = Float.fromBits((packedValue ushr 32).toInt())
    val y: Float get() = Float.fromBits(packedValue.toInt())
    operator fun plus(other: Offset) = Offset(x + other.x, y + other.y)
    operator fun minus(other: Offset) = Offset(x - other.x, y - other.y)

    companion object {
        val Zero = Offset(0f, 0f)
    }
}

/**
 * Masking y's bits stops a negative y, whose sign bit spreads through toLong, from overwriting x
 * in the high half.
 */
fun Offset(x: Float, y: Float): Offset = Offset((x.toBits().toLong() shl 32) or (y.toBits().toLong() and 0xFFFFFFFFL))

@JvmInline
value class Size(val packedValue: Long) {
    val width: Float get() = Float.fromBits((packedValue ushr 32).toInt())
    val height: Float get() = Float.fromBits(packedValue.toInt())
    val minDimension: Float get() = minOf(width, height)
    val center: Offset get() = Offset(width / 2f, height / 2f)

    companion object {
        val Zero = Size(0f, 0f)

        @JvmStatic
        fun width(packed: Long): Float = Size(packed).width

        @JvmStatic
        fun height(packed: Long): Float = Size(packed).height
    }
}

fun Size(width: Float, height: Float): Size = Size((width.toBits().toLong() shl 32) or (height.toBits().toLong() and 0xFFFFFFFFL))

@JvmInline
value class CornerRadius(val packedValue: Long) {
    val x: Float get() = Float.fromBits((packedValue ushr 32).toInt())
    val y: Float get() = Float.fromBits(packedValue.toInt())
}

fun CornerRadius(x: Float, y: Float = x): CornerRadius = CornerRadius((x.toBits().toLong() shl 32) or (y.toBits().toLong() and 0xFFFFFFFFL))

data class Rect(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    constructor(offset: Offset, size: Size) : this(offset.x, offset.y, offset.x + size.width, offset.y + size.height)
    constructor(center: Offset, radius: Float) : this(center.x - radius, center.y - radius, center.x + radius, center.y + radius)

    val width: Float get() = right - left
    val height: Float get() = bottom - top
    val center: Offset get() = Offset((left + right) / 2f, (top + bottom) / 2f)
}

data class RoundRect(val rect: Rect, val topLeft: CornerRadius, val topRight: CornerRadius, val bottomRight: CornerRadius, val bottomLeft: CornerRadius)

fun RoundRect(rect: Rect, cornerRadius: CornerRadius): RoundRect = RoundRect(rect, cornerRadius, cornerRadius, cornerRadius, cornerRadius)

fun RoundRect(
    rect: Rect,
    topLeft: CornerRadius = CornerRadius(0f),
    topRight: CornerRadius = CornerRadius(0f),
    bottomRight: CornerRadius = CornerRadius(0f),
    bottomLeft: CornerRadius = CornerRadius(0f),
    @Suppress("UNUSED_PARAMETER") unused: Unit = Unit
): RoundRect = RoundRect(rect, topLeft, topRight, bottomRight, bottomLeft)
