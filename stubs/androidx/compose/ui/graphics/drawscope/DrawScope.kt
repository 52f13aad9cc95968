// Stands in for Jetpack Compose (ui-graphics drawscope): the drawing interface; nothing is drawn here.
@file:JvmName("DrawScopeKt")

package androidx.compose.ui.graphics.drawscope

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.Density

interface DrawTransform {
    fun scale(scaleX: Float, scaleY: Float, pivot: Offset)

    /** The compiled form Java calls, with the pivot as its packed value. */
    fun scale(scaleX: Float, scaleY: Float, pivot: Long) = scale(scaleX, scaleY, Offset(pivot))
}

interface DrawContext {
    var size: Size
    val canvas: Canvas
    val transform: DrawTransform

    fun getSize(): Long = size.packedValue
    fun setSize(size: Long) {
        this.size = Size(size)
    }
}

sealed class DrawStyle

object Fill : DrawStyle()

/**
 * Compose's Stroke also keeps a join and a path effect; here the compiled constructor drops both.
 */
class Stroke(val width: Float = 0f, val miter: Float = 4f) : DrawStyle() {
    var cap: StrokeCap = StrokeCap.Butt
        private set

    /** The compiled default-argument form Java calls (mask bit 1 miter, 2 cap). */
    constructor(width: Float, miter: Float, cap: Int, join: Int, pathEffect: Any?, mask: Int, marker: Any?) :
        this(width, if (mask and 2 != 0) 4f else miter) {
        if (mask and 4 == 0) this.cap = StrokeCap(cap)
    }
}

interface DrawScope : Density {
    val drawContext: DrawContext
    val size: Size get() = drawContext.size
    val center: Offset get() = size.center

    fun getSize(): Long = size.packedValue
    fun getCenter(): Long = center.packedValue

    fun drawPath(path: Path, color: Color, alpha: Float = 1f, style: DrawStyle = Fill, colorFilter: ColorFilter? = null)
    fun drawRoundRect(
        color: Color,
        topLeft: Offset = Offset.Zero,
        size: Size = this.size,
        cornerRadius: CornerRadius = CornerRadius(0f),
        style: DrawStyle = Fill,
        alpha: Float = 1f
    )
    fun drawCircle(color: Color, radius: Float = size.minDimension / 2f, center: Offset = this.center, alpha: Float = 1f, style: DrawStyle = Fill)
    fun drawLine(color: Color, start: Offset, end: Offset, strokeWidth: Float = 0f, cap: StrokeCap = StrokeCap.Butt)
}

interface ContentDrawScope : DrawScope, c1.c_2 {
    fun drawContent()

    override fun M0() = drawContent()
}

inline fun DrawScope.drawIntoCanvas(block: (Canvas) -> Unit) = block(drawContext.canvas)

inline fun DrawScope.withTransform(transformBlock: DrawTransform.() -> Unit, drawBlock: DrawScope.() -> Unit) {
    drawContext.canvas.save()
    try {
        drawContext.transform.transformBlock()
        drawBlock()
    } finally {
        // Compose also restores the draw size afterwards; here only the canvas state is restored.
        drawContext.canvas.restore()
    }
}

/** The compiled default-argument forms Java calls. */
object DrawScopeDefaults {
    /**
     * The blend mode is dropped here, while Compose's drawPath applies it.
     */
    @JvmStatic
    fun drawPath(scope: DrawScope, path: Path, color: Long, alpha: Float, style: DrawStyle, colorFilter: ColorFilter?, blendMode: Int, mask: Int, marker: Any?) =
        scope.drawPath(
            path,
            Color(color),
            if (mask and 4 != 0) 1f else alpha,
            if (mask and 8 != 0) Fill else style,
            if (mask and 16 != 0) null else colorFilter
        )
}
