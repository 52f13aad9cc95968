// Stands in for Jetpack Compose (ui-unit): plain value types.
package androidx.compose.ui.unit

@JvmInline
value class Dp(val value: Float) : Comparable<Dp> {
    operator fun plus(other: Dp) = Dp(value + other.value)
    operator fun minus(other: Dp) = Dp(value - other.value)
    operator fun times(other: Float) = Dp(value * other)
    operator fun times(other: Int) = Dp(value * other)
    operator fun div(other: Float) = Dp(value / other)
    operator fun div(other: Int) = Dp(value / other)
    operator fun unaryMinus() = Dp(-value)
    override fun compareTo(other: Dp) = value.compareTo(other.value)

    companion object {
        @JvmStatic
        @JvmName("of")
        fun of(value: Float): Dp = Dp(value)
    }
}

inline val Int.dp: Dp get() = Dp(toFloat())
inline val Float.dp: Dp get() = Dp(this)
inline val Double.dp: Dp get() = Dp(toFloat())

/** Packed as (type shl 32) or (float bits); type 1 = sp, 2 = em, 0 = unspecified. */
@JvmInline
value class TextUnit(val packedValue: Long) {
    val value: Float get() = Float.fromBits(packedValue.toInt())
    val type: Long get() = packedValue ushr 32
    val isUnspecified: Boolean get() = type == 0L
    // Unspecified multiplies into unspecified here; Compose throws for arithmetic on it.
    operator fun times(other: Float) = TextUnit((type shl 32) or (value * other).toBits().toLong().and(0xFFFFFFFFL))

    companion object {
        // Its value reads 0 here, where Compose packs NaN.
        val Unspecified = TextUnit(0L)
    }
}

fun TextUnit(value: Float, type: Long): TextUnit = TextUnit((type shl 32) or value.toBits().toLong().and(0xFFFFFFFFL))

inline val Int.sp: TextUnit get() = TextUnit(toFloat(), 1L)
inline val Float.sp: TextUnit get() = TextUnit(this, 1L)
inline val Double.sp: TextUnit get() = TextUnit(toFloat(), 1L)

interface Density : n2.Density {
    val density: Float
    val fontScale: Float

    fun Dp.toPx(): Float = value * density
    fun Dp.roundToPx(): Int = Math.round(toPx())
    // Any unit type converts here, em and unspecified included; Compose accepts only sp.
    fun TextUnit.toPx(): Float = value * density * fontScale
    fun Int.toDp(): Dp = Dp(this / density)
    fun Float.toDp(): Dp = Dp(this / density)

    /** The compiled form Java calls, with the Dp as its float value. */
    fun toPx(dp: Float): Float = dp * density
    override fun A0(dp: Float): Int = Math.round(dp * density)
}

fun Density(density: Float, fontScale: Float = 1f): Density = object : Density {
    override val density = density
    override val fontScale = fontScale
}

enum class LayoutDirection : n2.LayoutDirection { Ltr, Rtl }

/** Packed as four 16-bit fields: minWidth, maxWidth, minHeight, maxHeight; 0xFFFF means Infinity. */
@JvmInline
value class Constraints(val value: Long) {
    val minWidth: Int get() = field(0)
    val maxWidth: Int get() = field(16)
    val minHeight: Int get() = field(32)
    val maxHeight: Int get() = field(48)
    val hasBoundedWidth: Boolean get() = maxWidth != Infinity
    val hasBoundedHeight: Boolean get() = maxHeight != Infinity

    private fun field(shift: Int): Int = ((value ushr shift) and 0xFFFF).toInt().let { if (it == 0xFFFF) Infinity else it }

    fun copy(minWidth: Int = this.minWidth, maxWidth: Int = this.maxWidth, minHeight: Int = this.minHeight, maxHeight: Int = this.maxHeight) =
        Constraints(minWidth, maxWidth, minHeight, maxHeight)

    companion object {
        const val Infinity = Int.MAX_VALUE

        fun fixed(width: Int, height: Int): Constraints = Constraints(width, width, height, height)
    }
}

fun Constraints(minWidth: Int = 0, maxWidth: Int = Constraints.Infinity, minHeight: Int = 0, maxHeight: Int = Constraints.Infinity): Constraints {
    // Values clamp silently into 0..65534, so 70000 and 65535 both become 65534, and a min above
    // its max is kept; Compose rejects negative or inverted bounds.
    fun pack(v: Int): Long = if (v == Constraints.Infinity) 0xFFFFL else v.toLong().coerceIn(0L, 0xFFFEL)
    return Constraints(pack(minWidth) or (pack(maxWidth) shl 16) or (pack(minHeight) shl 32) or (pack(maxHeight) shl 48))
}

@JvmInline
value class IntSize(val packedValue: Long) {
    val width: Int get() = (packedValue shr 32).toInt()
    val height: Int get() = packedValue.toInt()
}

fun IntSize(width: Int, height: Int): IntSize = IntSize((width.toLong() shl 32) or (height.toLong() and 0xFFFFFFFFL))
