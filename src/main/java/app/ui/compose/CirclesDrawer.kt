/*
 * Draws 15 nested rounded-rectangle outlines with a 1px black stroke. Each ring steps inward and
 * fades, from opaque at the edge toward transparent further in.
 */
package app.ui.compose

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

object CirclesDrawer : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        scope.drawCircles()
    }

    private fun DrawScope.drawCircles() {
        val w = size.width
        val h = size.height
        val numCircles = 15
        val decayRate = 0.08f

        for (i in 0 until numCircles) {
            // 1. 不透明度の決定 (外側ほど濃い)
            // i=0(一番外側)が 1.0f、i が増えるごとに decayRate ずつ薄くなる
            val alpha = (1f - (i * decayRate)).coerceAtLeast(0f)

            val alphaColor = Color.Black.copy(alpha = alpha)

            // 2. 内側へ 1px ずつ縮める
            val inset = i * 2f
            val rectWidth = (w - inset).coerceAtLeast(0f)
            val rectHeight = (h - inset).coerceAtLeast(0f)
            // Half the inset goes on each side, so each ring stays centred: i=5 shrinks the size
            // by 10 and moves the top-left to (5, 5).
            val offset = inset / 2

            // 3. 角丸矩形の描画
            drawRoundRect(
                color = alphaColor,
                topLeft = Offset(x = offset, y = offset),
                size = Size(width = rectWidth, height = rectHeight),
                cornerRadius = CornerRadius(size.height / 2),
                style = Stroke(width = 1f)
            )
        }
    }
}
