/*
 * Draws one context-menu bubble button: a shadowed rounded rectangle, a bubble background tinted
 * by blending a normal and an active fill color, a border in some cases, then an icon and a label.
 * The setters only store hovered, selected and progress, and the next draw reads them, recomputing
 * colors and sizes from resources each time. setHovered and setSelected report whether the value
 * changed, and nothing here invalidates the drawable itself.
 */
package app.ui

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import app.core.AppUtils
import org.pridara.yomuyomu.R

class ContextMenuBubbleDrawable(
    private val context: Context,
    private val type: BubbleButton
) : Drawable() {

    companion object {}

    private var hovered = false
    private var selected = false
    /**
     * Drives both color blends: 0 gives the normal colors, 1 the active ones, and values in
     * between mix them.
     */
    private var progress = 0F

    private val bubbleDrawable = ContextCompat.getDrawable(context, R.drawable.context_menu_bubble)
    private val bounds = RectF()

    private val colorEvaluator = ArgbEvaluator()

    private val textPaint = createTextPaint()

    private val normalColor = type.getFillColor(context, false)
    private val activeColor = type.getFillColor(context, true)

    private fun getDimension(res: Int) = context.resources.getDimension(res)

    private fun createTextPaint(): Paint {
        val paint = Paint().apply {
            isAntiAlias = true

            // 16dp truncated to whole pixels, for example 16 × 2.625 = 42.0.
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16.0f,
                context.resources.displayMetrics
            ).toInt().toFloat()

            textAlign = Paint.Align.LEFT
        }

        val typedValue = TypedValue()
        // The platform fontFamily attribute is used on Android Q and later and the app attribute
        // before that. If the theme does not resolve it, the paint keeps its default typeface.
        val attr = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            android.R.attr.fontFamily
        else
            R.attr.fontFamily

        if (context.theme.resolveAttribute(attr, typedValue, true))
            paint.typeface = ResourcesCompat.getFont(context, typedValue.resourceId)

        return paint
    }

    /**
     * Returns true only when the value changed. The hovered state selects the icon and the label
     * variant used in draw.
     */
    fun setHovered(hovered: Boolean): Boolean {
        if (this.hovered == hovered)
            return false

        this.hovered = hovered
        return true
    }

    fun setProgress(progress: Float) {
        this.progress = progress
    }

    override fun draw(canvas: Canvas) {
        val darkMode = AppUtils.isDarkModeEnabled(context)
        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setShadowLayer(
                getDimension(R.dimen.context_menu_shadow_radius).toInt().toFloat(),
                0f,
                getDimension(R.dimen.context_menu_shadow_y_offset).toInt().toFloat(),
                Color.argb(66, 0, 0, 0)
            )

            color = if (darkMode) Color.BLACK else Color.TRANSPARENT
        }

        val corners = getDimension(R.dimen.context_menu_bubble_corner_radius).toInt()

        bounds.set(getBounds())
        canvas.drawRoundRect(bounds, corners.toFloat(), corners.toFloat(), shadowPaint)

        val normalColor = type.getFillColor(context, false)
        val activeColor = type.getFillColor(context, true)

        // With progress 0.5 the fill lies halfway between normalColor and activeColor.
        val fillColor =
            colorEvaluator.evaluate(progress, normalColor, activeColor) as Int

        // SRC_ATOP paints the fill color only over the bubble's own opaque pixels, so its shape
        // and edges keep their alpha.
        bubbleDrawable!!.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            fillColor,
            BlendModeCompat.SRC_ATOP
        )

        // Sized to the drawable's width and height but placed at the canvas origin, unlike the
        // shadow, which uses the full bounds rectangle.
        bubbleDrawable.setBounds(0, 0, getBounds().width(), getBounds().height())

        bubbleDrawable.draw(canvas)

        // A border is drawn only for dark mode with selected, or light mode with not selected.
        if (darkMode && selected || !darkMode && !selected) {
            // Two thirds of the border dimension, truncated: a 3px dimension gives 2.01, which
            // becomes 2.
            val borderThickness = (getDimension(R.dimen.context_menu_border_width) * 0.67).toInt()

            val borderColor = type.getAccentColor(context, selected)

            val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = borderColor
                style = Paint.Style.STROKE
                strokeWidth = borderThickness.toFloat()
            }

            val borderInset = RectF(bounds)
            val borderHalfWidth = borderThickness.toFloat() / 2f

            // A stroke is centered on its path, so insetting by half its width keeps the whole
            // border inside the bounds; a 2px stroke gets a 1px inset.
            borderInset.inset(borderHalfWidth, borderHalfWidth)
            canvas.drawRoundRect(borderInset, corners.toFloat(), corners.toFloat(), borderPaint)
        }

        val horizontalOffset = getDimension(R.dimen.context_menu_bubble_horizontal_padding).toInt()
        val verticalOffset = getDimension(R.dimen.context_menu_bubble_vertical_padding).toInt()

        val iconSize = getDimension(R.dimen.context_menu_bubble_icon_size).toInt()

        val icon = type.getIcon(context, hovered)

        icon.setTint(type.getAccentColor(context, selected))

        icon.setBounds(
            horizontalOffset,
            verticalOffset,
            horizontalOffset + iconSize,
            verticalOffset + iconSize
        )

        icon.draw(canvas)

        val textFrom = type.getTextColor(context, false)
        val textTo = type.getTextColor(context, true)

        val textColor = colorEvaluator.evaluate(progress, textFrom, textTo) as Int

        textPaint.color = textColor

        // The x position leaves the same padding right of the icon as left of it: padding 12 and
        // icon 24 give x = 48. The y position centers the text: height 40, ascent −30 and descent
        // 8 give 20 − (−11) = 31.
        canvas.drawText(
            type.getLabel(hovered),
            (horizontalOffset * 2 + iconSize).toFloat(),
            (getBounds().height() shr 1) - (textPaint.ascent() + textPaint.descent()) / 2,
            textPaint
        )
    }

    /**
     * Alpha and color filters from outside are ignored, because setAlpha and setColorFilter below
     * do nothing.
     */
    override fun getOpacity() = PixelFormat.OPAQUE

    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    /**
     * Returns true only when the value changed. The selected state picks the accent color of the
     * border and icon, and helps decide whether the border is drawn.
     */
    fun setSelected(selected: Boolean): Boolean {
        if (this.selected == selected)
            return false

        this.selected = selected
        return true
    }
}
